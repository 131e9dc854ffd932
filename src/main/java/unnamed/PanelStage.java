package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

/**
 * The panel on stage: the canvas's current panel, set by setPanel.
 */
public final class PanelStage {
	public static ContentPanel root;

	/** After a panel is shown: its commands go on the canvas. */
	public static void update() {
		GekkoMIDlet.getCanvas().addCommands();
	}

	/** Before a panel leaves: its commands come off the canvas. */
	public static void clear() {
		GekkoMIDlet.getCanvas().removeCommands();
	}
}

package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends AbstractWidget {
	/**
	 * Constructor
	 */
	public ListScreen(String label, String action, int index, TiledImage thumbnail) {
		this(label, action, index);
		this.children = new LayoutElement[] {
			new IconItem(thumbnail),
			new TextItem(label),
		};
		this.children[1].alignment = Graphics.VCENTER | Graphics.LEFT;
		this.children[1].setMargins(0, 0, GekkoMIDlet.getSpacing() / 2, 0);
		// Sets the padding again, as the three-argument constructor did before the children were
		// replaced above.
		this.setDefaultPadding();
	}

	public ListScreen(String label, String action, int index) {
		this.action = action;
		this.itemIndex = index;
		this.children = new LayoutElement[] {
			new TextItem(label),
		};
		this.setDefaultPadding();
	}
}

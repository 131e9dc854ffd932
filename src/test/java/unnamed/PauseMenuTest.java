package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

/** The options menu the app offers when it comes back from a pause: Resume, Exit (QUIT) and Cancel. */
public class PauseMenuTest {

	private static void pauseAndResume() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		access.pauseApp();
		access.startApp();
		AppDriver.settle();
		assertTrue(GekkoMIDlet.hasOverlay());
	}

	@Test
	public void resumeAndCancelCloseTheMenuAndQuitEndsTheApp() throws Exception {
		AppDriver.start();
		pauseAndResume();
		// keys go to the menu, not to the panel under it
		AppDriver.press(AppDriver.FIRE);
		assertFalse(GekkoMIDlet.hasOverlay());
		assertTrue(PanelStage.root.isPanel("info1"));

		pauseAndResume();
		AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.FIRE);
		assertFalse(GekkoMIDlet.hasOverlay());
		assertTrue(PanelStage.root.isPanel("info1"));

		pauseAndResume();
		AppDriver.press(AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitFor("the app to end", new AppDriver.Check() {
			public boolean ok() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof MIDlet);
			}
		});
	}
}

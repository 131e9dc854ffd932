package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.veltenia.vodafonemclaren.MIDlet;

/** The start: splash, first-run page, main menu and its headings, and back to quit. */
public class StartTest {

	@Test
	public void firstRunShowsInfoThenTheMainMenuWhoseHeadingsOpenTheirLists() throws Exception {
		MIDlet midlet = AppDriver.start();
		AppDriver.waitForPanel("info1");
		assertTrue(AppDriver.screenText().indexOf("Introduction") >= 0);

		// the first run left one record per cache key, the version record holding this version
		byte[][] records = midlet.loadRecords();
		assertEquals(midlet.newsFeed.cacheKeys.length, records.length);
		int version = new DataInputStream(new ByteArrayInputStream(records[midlet.newsFeed.indexOf("midletVersion")])).readInt();
		assertEquals(100, version);

		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("start");
		ScrollContainer menu = (ScrollContainer) PanelStage.root;
		StringBuffer headings = new StringBuffer(menu.focusedItem.text);
		for (int i = 1; i < 6; i++) {
			AppDriver.press(AppDriver.DOWN);
			headings.append('|').append(menu.focusedItem.text);
		}
		assertEquals("NEWS|RACES|TEAM & DRIVERS|LIVE TELEMETRY|RESULTS|OPTIONS", headings.toString());

		// OPTIONS opens its list, and FIRE again closes it
		AppDriver.press(AppDriver.FIRE);
		assertTrue(AppDriver.screenText().indexOf("TELL A FRIEND") >= 0);
		AppDriver.press(AppDriver.FIRE);
		assertTrue(AppDriver.screenText().indexOf("TELL A FRIEND") < 0);

		// back from the main menu quits
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitFor("the app to end", new AppDriver.Check() {
			public boolean ok() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof MIDlet);
			}
		});
	}

	/** The font file is read through ReadAheadInputStream; an empty one is a read failure, so the app falls back to its fonts. */
	@Test
	public void anEmptyFontFileFailsAsARead() throws Exception {
		try {
			new ResourceFile(new ByteArrayInputStream(new byte[0])).read();
			fail("read an empty font file");
		} catch (EOFException expected) {
		}
	}
}

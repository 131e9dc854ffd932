package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.veltenia.midlet.GekkoMIDlet;

/** Tell a friend (contacts and SMS), a video handed to the phone's player, and the new-version offer. */
public class ShareJobsTest {

	/** The host's messages; platformRequest in Headless reports its URL as one. */
	private static final Vector hostMessages = new Vector();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				hostMessages.addElement(text);
			}
		});
	}

	private static void waitForHostRequest(final String url) throws Exception {
		AppDriver.waitFor("platformRequest of " + url, new AppDriver.Check() {
			public boolean ok() {
				return hostMessages.contains("MIDlet requests that the device handle the following URL: " + url);
			}
		});
	}

	/** Opens a heading of the main menu. */
	private static void openHeading(String heading) throws Exception {
		AppDriver.focusHeading(heading);
		AppDriver.press(AppDriver.FIRE);
	}

	/** Types into the native TextBox the host shows and confirms it with the box's OK command. */
	private static void type(String text) throws Exception {
		final DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		AppDriver.waitFor("the TextBox", new AppDriver.Check() {
			public boolean ok() {
				return display.getCurrent() instanceof TextBox;
			}
		});
		TextBox box = (TextBox) display.getCurrent();
		box.setString(text);
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(box);
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (command.getCommandType() == Command.OK) {
				display.commandAction(command, box);
			}
		}
		AppDriver.waitFor("the canvas", new AppDriver.Check() {
			public boolean ok() {
				return !(display.getCurrent() instanceof TextBox);
			}
		});
		AppDriver.settle();
	}

	@Test
	public void tellFriendFindsContactsAndSendsTheInvitationToTheChosenOne() throws Exception {
		openHeading("OPTIONS");
		AppDriver.press(AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForPanel("tellfriend");

		// Search with no name: the app's error message
		AppDriver.press(AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForText(Constants.minCharsText);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("tellfriend");
		// the notice leaves the focus on the hidden contact list; Down moves on to the Number box.
		// The key goes to the screen as the canvas hands it on, so a fault in its handling fails here.
		synchronized (GekkoMIDlet.getCanvas()) {
			PanelStage.root.onKeyPress(AppDriver.DOWN, Canvas.DOWN);
		}
		assertSame(AppDriver.field(PanelStage.root, "numberField"), ((ScrollContainer) PanelStage.root).focusedItem);

		AppDriver.press(AppDriver.UP, AppDriver.UP, AppDriver.FIRE);
		type("zz");
		AppDriver.press(AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForText(Constants.noMatchesText);

		// "an" is a prefix of Anna (given name) and of Annette, not of Dan or of "Garage Dave"
		AppDriver.press(AppDriver.UP, AppDriver.FIRE);
		type("an");
		AppDriver.press(AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForText("Anna Lee - +447700900101\nAnnette Brown - +447700900103\n\n");

		AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.FIRE);
		assertTrue(AppDriver.screenText().indexOf("Number\n+447700900103\nSend") >= 0);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForText(Constants.messageSentText);
		AppDriver.press(AppDriver.LEFT_SOFT);
		AppDriver.waitForPanel("tellfriend");

		BufferedReader outbox = new BufferedReader(new InputStreamReader(new FileInputStream(
				System.getProperty("sms.outbox", "target/sms-outbox.txt")), "UTF-8"));
		String last = null;
		for (String line; (line = outbox.readLine()) != null;) {
			last = line;
		}
		outbox.close();
		assertEquals("+447700900103: " + Constants.shareMessage, last);
	}

	@Test
	public void circuitVideoGoesToThePhonesPlayer() throws Exception {
		openHeading("RACES");
		// ALL, then the first race
		AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForPanel("circuitList");
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("circuitDetails");
		AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForPanel("gekkoMessagePanel");
		assertTrue(AppDriver.screenText().indexOf("open your media player") >= 0);

		AppDriver.press(AppDriver.LEFT_SOFT);
		waitForHostRequest(RaceData.races[0].videoUrl);
		AppDriver.waitForPanel("video");
		// no player on this host: the left soft key does nothing, and back still works
		AppDriver.press(AppDriver.LEFT_SOFT, AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("circuitDetails");
	}

	@Test
	public void newerVersionIsOfferedAndOkOpensItsJad() throws Exception {
		AppDriver.server.settings.put("latestVersion", "101");
		try {
			// the front news reply is cached and replayed for All news, whose screen hears of the version
			openHeading("NEWS");
			AppDriver.waitForText("All news");
			AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.DOWN, AppDriver.DOWN, AppDriver.FIRE);
			AppDriver.waitForText(AppDriver.server.settings.get("updateInfo"));

			AppDriver.press(AppDriver.LEFT_SOFT);
			waitForHostRequest("http://download.example/app/app.jad");
			AppDriver.waitForPanel("generalNews");
		} finally {
			AppDriver.server.settings.put("latestVersion", "100");
		}
	}
}

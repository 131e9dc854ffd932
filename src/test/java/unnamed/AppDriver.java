package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

/**
 * Starts the app headless in this JVM, the way the host starts it, and drives it with key codes
 * through the host's display access. One app a JVM: the build forks a JVM per test class.
 */
public final class AppDriver {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	private static MIDlet midlet;
	/** The news server stand-in the app reaches as its HTTP proxy. */
	public static news.NewsServer server;

	/** Starts the app (once) and waits for the first screen after the splash. */
	public static synchronized MIDlet start() throws Exception {
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			System.setProperty("microedition.pim.version", "1.0");
			server = news.NewsServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad",
					"src/main/jad/app.jad", "com.veltenia.vodafonemclaren.MIDlet" });
			waitFor("the app", new Check() {
				public boolean ok() {
					return MIDletBridge.getCurrentMIDlet() instanceof MIDlet;
				}
			});
			midlet = (MIDlet) MIDletBridge.getCurrentMIDlet();
			waitFor("the start screen", new Check() {
				public boolean ok() {
					return !GekkoMIDlet.isBusy() && PanelStage.root != null
							&& !PanelStage.root.isPanel("splash");
				}
			});
		}
		return midlet;
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Waits until this panel is shown; the app swaps panels under the canvas lock, so the check takes it too. */
	public static void waitForPanel(final String name) throws Exception {
		waitFor("panel " + name, new Check() {
			public boolean ok() {
				synchronized (GekkoMIDlet.getCanvas()) {
					return PanelStage.root != null && PanelStage.root.isPanel(name);
				}
			}
		});
	}

	/** Goes back to the main menu from wherever the app is: OK on the first-run page, back elsewhere. */
	public static void home() throws Exception {
		for (int i = 0; i < 20 && !PanelStage.root.isPanel("start"); i++) {
			press(PanelStage.root.isPanel("info1") ? FIRE : RIGHT_SOFT);
		}
		waitForPanel("start");
	}

	/** Goes to the main menu and moves the focus to this heading. */
	public static void focusHeading(String heading) throws Exception {
		start();
		home();
		ScrollContainer menu = (ScrollContainer) PanelStage.root;
		for (int i = 0; i < 40 && !"NEWS".equals(menu.focusedItem.text); i++) {
			press(UP);
		}
		for (int i = 0; i < 40 && !heading.equals(menu.focusedItem.text); i++) {
			press(DOWN);
		}
	}

	/** Waits until the current panel shows this text. */
	public static void waitForText(final String text) throws Exception {
		waitFor("the screen to show " + text, new Check() {
			public boolean ok() throws Exception {
				settle();
				paint();
				return screenText().indexOf(text) >= 0;
			}
		});
	}

	/** How many requests ending in this name the news stand-in has served. */
	public static int served(String request) {
		int n = 0;
		synchronized (server.served) {
			for (int i = 0; i < server.served.size(); i++) {
				n += server.served.get(i).endsWith(request) ? 1 : 0;
			}
		}
		return n;
	}

	/** Points the host's HTTP at a closed port, so requests fail; returns the port to reconnect to. */
	public static String disconnect() throws Exception {
		String proxyPort = System.getProperty("http.proxyPort");
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		return proxyPort;
	}

	public static void reconnect(String proxyPort) {
		System.setProperty("http.proxyPort", proxyPort);
	}

	/** A private field of a screen or widget, for reading what it holds. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class c = owner.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Presses each key in turn, waits until the host has handled it, and paints the screen. */
	public static void press(int... keys) throws Exception {
		for (int key : keys) {
			DisplayAccess display = display();
			display.keyPressed(key);
			display.keyReleased(key);
			settle(display);
			if (MIDletBridge.getCurrentMIDlet() == midlet) {
				paint();
			}
		}
	}

	/** Waits until the host's event queue has handled everything posted before. */
	public static void settle() throws Exception {
		settle(display());
	}

	private static void settle(DisplayAccess display) throws Exception {
		final boolean[] done = new boolean[1];
		display.getDisplay().callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notify();
				}
			}
		});
		synchronized (done) {
			if (!done[0]) {
				done.wait(5000);
			}
		}
	}

	/** Paints the current screen into an image, as the host does; a failure in paint fails here. */
	public static Image paint() {
		Image image = Image.createImage(GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());
		display().paint(image.getGraphics());
		return image;
	}

	/** The texts the current panel shows: labels, headings, and the text of every visible list row. */
	public static String screenText() throws Exception {
		StringBuffer out = new StringBuffer();
		java.lang.reflect.Field field = ScrollContainer.class.getDeclaredField("items");
		field.setAccessible(true);
		Widget[] items = (Widget[]) field.get(PanelStage.root);
		for (int i = 0; items != null && i < items.length; i++) {
			Widget w = items[i];
			if (!w.visible) {
				continue;
			}
			if (w instanceof ItemList) {
				FormItem[] rows = ((ItemList) w).items;
				for (int r = 0; rows != null && r < rows.length; r++) {
					for (int c = 0; rows[r].visible && c < rows[r].children.length; c++) {
						LayoutElement child = rows[r].children[c];
						out.append(child instanceof TextItem ? ((TextItem) child).text
								: child instanceof TruncatedLabel ? ((TruncatedLabel) child).label : "").append('\n');
					}
				}
			} else {
				out.append(w.text).append('\n').append("DEFAULT".equals(w.label) ? "" : w.label).append('\n');
			}
		}
		return out.toString();
	}

	/** Saves what the screen shows, for a look while writing tests. */
	public static void screenshot(String path) throws Exception {
		Image image = paint();
		int w = image.getWidth(), h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		out.setRGB(0, 0, w, h, rgb, 0, w);
		ImageIO.write(out, "png", new File(path));
	}
}

package com.veltenia.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.ContentPanel;
import unnamed.AppCanvas;
import unnamed.FontCatalog;
import unnamed.MessagePanel;
import unnamed.Painter;
import unnamed.PanelNavigator;
import unnamed.PlatformWorkarounds;
import unnamed.ScrollContainer;
import unnamed.TextFont;
import unnamed.TextStyle;
import unnamed.TransparentImages;

/**
 * Framework base of the app: starts the display, the canvas and its tick thread, sets up fonts and
 * spacing, shows the splash while setup runs, then hands over to the start screen. It also holds
 * the app's one record store.
 */
public abstract class GekkoMIDlet extends MIDlet {
	public static Display display;
	/** After each request the display is set again, for phones that do not repaint after it. */
	public static boolean refreshDisplay = false;
	public static int messageIcon = 0;
	public static int accentColour = 0xcccccc;

	/** The app's one record store. */
	private static final String RECORD_STORE = "gekko";
	private static GekkoMIDlet instance;
	private static AppCanvas canvas;
	private static boolean busy = true;
	private static boolean messageActive;
	private static int spacing;
	/** One half-transparent black row, drawn down the panel area to dim it. */
	private static Image shade;
	private static int scrollbarWidth;

	public PanelNavigator navigator;
	public TextStyle labelStyle;
	public FontCatalog systemFonts;
	public String operatorName;

	private boolean useRecordStore;
	private boolean paused;
	private boolean setupDone;

	public GekkoMIDlet() {
		instance = this;
		navigator = new PanelNavigator(this);
	}

	protected void startApp() {
		if (display != null) {
			// back from pauseApp: offer the pause menu
			if (paused) {
				paused = false;
				openMenu();
			}
			return;
		}
		display = Display.getDisplay(this);
		canvas = new AppCanvas(this);
		display.setCurrent(canvas);
		new Thread(canvas).start();

		systemFonts = new FontCatalog();
		ScrollContainer.defaultMetrics = new TextStyle();
		ScrollContainer.defaultMetrics.factory = systemFonts;
		ScrollContainer.defaultMetrics.setFontSize(systemFonts.chooseHeightClass(getScreenWidth(), getScreenHeight()));
		int lineHeight = ScrollContainer.defaultMetrics.getNormalHeight();
		spacing = Math.max(2, lineHeight / 2);
		scrollbarWidth = Math.max(3, spacing / 2);
		PlatformWorkarounds.applyPlatformFixes(this, canvas);
		createStyles();

		navigator.showPanel(loadSplash());
		new Thread() {
			public void run() {
				setup();
				synchronized (GekkoMIDlet.this) {
					setupDone = true;
					GekkoMIDlet.this.notifyAll();
				}
			}
		}.start();
	}

	protected void pauseApp() {
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.setPaused(true);
		}
	}

	public abstract void setup();

	public abstract void createStyles();

	public abstract void paintLoading(Graphics g);

	public abstract String loadSplash();

	public abstract void showStartScreen();

	/** @return the offset to the end of the header */
	public abstract int paintHeader(Graphics g, ContentPanel screen);

	public abstract void paintBackground(Graphics g, int width, int height);

	/** @return the height of the footer */
	public abstract int paintFooter(Graphics g, String leftLabel, String rightLabel);

	public abstract void openMenu();

	/** Leaves the splash once setup is done; the splash is not kept in the history. */
	public final void startApplication() {
		synchronized (this) {
			while (!setupDone) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
		navigator.clearStack();
		busy = false;
		showStartScreen();
	}

	public final void goBack() {
		navigator.goBack();
	}

	public final void quit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public final void setPaused(boolean pause) {
		canvas.setPaused(pause);
	}

	public final void setMessageStyle(TextStyle style) {
		navigator.addPanel(new MessagePanel(this, style));
	}

	/** Dims the parent panel behind a message. */
	public final void dimBackground(Graphics g, ContentPanel parent) {
		int width = getScreenWidth();
		if (shade == null || shade.getWidth() != width) {
			int[] row = new int[width];
			for (int i = 0; i < width; i++) {
				row[i] = 0x80000000;
			}
			shade = Image.createRGBImage(row, width, 1, true);
		}
		for (int y = AppCanvas.viewTop; y < AppCanvas.viewBottom; y++) {
			g.drawImage(shade, 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** For phones whose left soft key does not repaint on its own. */
	public final void handleLeftSoftKey() {
		requestRepaint();
	}

	public final boolean supportsScaling() {
		return Painter.getGraphicsLevel() >= 4;
	}

	public final void setUseRecordStore(boolean use) {
		useRecordStore = use;
	}

	/** @return every record of the app's store, record i+1 at index i; empty on a first run */
	public final synchronized byte[][] loadRecords() {
		if (!useRecordStore) {
			return null;
		}
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			byte[][] records = new byte[store.getNumRecords()][];
			for (int i = 0; i < records.length; i++) {
				records[i] = store.getRecord(i + 1);
				if (records[i] == null) {
					records[i] = new byte[0];
				}
			}
			return records;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(store);
		}
	}

	/** @return how many records were written */
	public final synchronized int saveRecords(byte[][] records) {
		if (!useRecordStore) {
			return 0;
		}
		RecordStore store = null;
		int count = 0;
		try {
			store = RecordStore.openRecordStore(RECORD_STORE, true);
			for (; count < records.length; count++) {
				if (count < store.getNumRecords()) {
					store.setRecord(count + 1, records[count], 0, records[count].length);
				} else {
					store.addRecord(records[count], 0, records[count].length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
		return count;
	}

	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public static AppCanvas getCanvas() {
		return canvas;
	}

	public static void requestRepaint() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	public static String getPlatform() {
		String platform = System.getProperty("microedition.platform");
		return platform == null ? "" : platform;
	}

	public static void enablePlatformWorkaround() {
		refreshDisplay = true;
	}

	public static void reportError(String error) {
		System.err.println("Error: " + error);
	}

	public static boolean isTouchMode() {
		return canvas.hasPointerEvents();
	}

	public static boolean hasLeftSoftKeyQuirk() {
		return canvas.softKeyQuirk;
	}

	public static boolean isBackgroundDisabled() {
		return TransparentImages.isBuggyDevice();
	}

	/** The JAD can turn the phonebook search off with Contact-Search: false. */
	public static boolean isContactSearchDisabled() {
		return "false".equals(instance.getAppProperty("Contact-Search"));
	}

	public static boolean isBusy() {
		return busy;
	}

	public static boolean hasOverlay() {
		return canvas.hasMenu();
	}

	public static void setMessageActive(boolean active) {
		messageActive = active;
	}

	/** Shortens both labels so each fits its half of the footer. */
	public static String[] fitLabels(String left, String right, TextFont font) {
		String[] labels = { left == null ? "" : left, right == null ? "" : right };
		int max = getScreenWidth() / 2 - 8;
		for (int i = 0; i < 2; i++) {
			while (labels[i].length() > 1 && font.stringWidth(labels[i]) > max) {
				labels[i] = labels[i].substring(0, labels[i].length() - 1);
			}
		}
		return labels;
	}

	public static void drawScrollTrack(Graphics g, int top, int height) {
		g.setColor(0x404040);
		g.fillRect(getScreenWidth() - scrollbarWidth, top, scrollbarWidth, height);
	}

	public static void drawScrollThumb(Graphics g, int y, int length) {
		g.setColor(accentColour);
		g.fillRect(getScreenWidth() - scrollbarWidth, y, scrollbarWidth, length);
	}

	public static int getScrollbarWidth() {
		return scrollbarWidth;
	}

	public static int getScreenWidth() {
		return canvas.getWidth();
	}

	public static int getScreenHeight() {
		return canvas.getHeight();
	}

	public static int getMargin() {
		return spacing;
	}

	public static int getRightMargin() {
		return spacing;
	}

	public static int getSpacing() {
		return spacing;
	}

	public static int getMaxTextWidth() {
		return getScreenWidth();
	}
}

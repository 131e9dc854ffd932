/*
 * Sets up and draws a racing-themed mobile app on top of the GekkoMIDlet base. setup loads
 * screen-sized images into the shared ImageCache, registers widgets and screens with a new
 * Navigator, creates the news client, and then checks the stored version. createNewsFeed must run
 * before checkVersion, because the record store layout comes from that client's cache keys. The
 * paint methods draw the header, background and footer for every screen. The header adds a
 * scrolling "LIVE" ticker on the telemetry and commentary screens, and the scroll state it keeps
 * is read by nextUpdateTime to set the repaint rate. The update callbacks use the started and
 * allowed flags so that the update prompt is fetched at most once.
 */
package com.veltenia.vodafonemclaren;

import com.veltenia.midlet.GekkoMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ApiClient;
import unnamed.AbortCallback;
import unnamed.CommentaryScreen;
import unnamed.ContentPanel;
import unnamed.Constants;
import unnamed.EasingTimer;
import unnamed.FontManager;
import unnamed.AppCanvas;
import unnamed.ImageCache;
import unnamed.InfoScreen;
import unnamed.ItemList;
import unnamed.MainMenuScreen;
import unnamed.Navigator;
import unnamed.NewsScreen;
import unnamed.Painter;
import unnamed.RaceData;
import unnamed.ResultsPanel;
import unnamed.ScrollContainer;
import unnamed.ScrollableItem;
import unnamed.SplashScreen;
import unnamed.StringUtil;
import unnamed.TeamBrowserScreen;
import unnamed.TellFriendScreen;
import unnamed.TelemetryScreen;
import unnamed.TextBoxField;
import unnamed.TextFont;
import unnamed.TextStyle;
import unnamed.Tickable;
import unnamed.TiledImage;
import unnamed.ValueListener;
import unnamed.VideoPlayerScreen;
import unnamed.Widget;
import unnamed.CircuitScreen;

/**
 * The class registers itself as a Tickable in showStartScreen, so from then on its nextUpdateTime
 * drives the ticker repaints.
 */
public class MIDlet extends GekkoMIDlet implements ValueListener, Tickable {
	public String sessionId = null;
	/**
	 * Besides fetching news, this client's cacheKeys and indexOf("midletVersion") set how many
	 * records checkVersion and resetRms use and which slot holds the version.
	 */
	public ApiClient newsFeed;
	/**
	 * Entries are keyed by string ids, and the same cache is handed to several screens.
	 */
	public ImageCache images = new ImageCache();

	/**
	 * Set after the first update-info fetch so that onNewerVersion triggers the fetch only once.
	 */
	private boolean started = false;

	public TextStyle loadingStyle;
	public TextStyle menuStyle;
	public TextStyle titleStyle;
	public TextStyle textStyle;
	public TextStyle focusStyle;
	public TextStyle frameStyle;
	public TextStyle borderStyle;
	public TextStyle hintStyle;
	public TextStyle accentStyle;
	public TextStyle captionStyle;
	public TextStyle subtitleStyle;
	public TextStyle highlightStyle;
	
	/**
	 * Cleared when the user turns down the update prompt, which stops onNewerVersion from fetching
	 * again.
	 */
	public boolean allowed = true;
	
	private FontManager fonts;
	
	/**
	 * Holds the MIDlet-Version property with its dots removed and parsed as an int, so "1.0.2"
	 * becomes 102.
	 */
	public int appVersion = 1;
	/**
	 * True only when the record store came back empty; showStartScreen then opens "info1" instead
	 * of the main menu.
	 */
	private boolean firstRun = false;
	
	public MIDlet() {
		super();
		this.operatorName = "ACMETEL";
	}

	/**
	 * The news client has to exist before checkVersion runs, since checkVersion and resetRms call
	 * its indexOf and read its cacheKeys.
	 */
	public final void setup() {
		RaceData.initAppStrings();
		
		loadImages();
		registerComponents();
		
		SplashScreen.skipSplash();
		
		registerScreens();
		
		createNewsFeed();
		
		checkVersion();
	}
	
	
	public final void createStyles() {
		// A portrait 176x220 screen with a normal size of 24 is capped at 220/10 = 22.
		int fontSize = ScrollContainer.defaultMetrics.getNormalSize();
		// on portrait screens, cap the default size at a tenth of the screen height
		if (getScreenHeight() > getScreenWidth() && fontSize > getScreenHeight() / 10) {
			ScrollContainer.defaultMetrics.setFontSize(getScreenHeight() / 10);
		}

		ScrollContainer.defaultMetrics.setStyles(-1, 0, 0xff000000, 0);
		ScrollContainer.defaultMetrics.setBorderColors(-1, -1);
		ScrollContainer.defaultMetrics.setBackgroundColors(0xffff0000, -1);
		
		// The font manager wraps the system fonts, and /font.res is loaded into it with argument
		// 0.
		fonts = new FontManager(systemFonts);
		fonts.loadFont(getClass().getResourceAsStream("/font.res"), 0);
		
		TextStyle defaultStyle = new TextStyle(ScrollContainer.defaultMetrics);
		defaultStyle.setStyles(0xff000000, 0, 0xff000000, 0);
		defaultStyle.factory = fonts;
		// labelStyle is inherited from the base class, and paintFooter reads it for the soft-key
		// labels.
		labelStyle = defaultStyle;
		
		TextStyle msgStyle = new TextStyle(ScrollContainer.defaultMetrics);
		msgStyle.setBackgroundColors(0x00adadad, 0x00adadad);
		setMessageStyle(msgStyle);

		loadingStyle = new TextStyle(ScrollContainer.defaultMetrics);
		loadingStyle.setBackgroundColors(0x00e60000, -1);
		loadingStyle.setBorderColors(0xffff0000, 0x00e60000);
		
		menuStyle = new TextStyle(ScrollContainer.defaultMetrics);
		menuStyle.setAlternateStyles(0xff000000, 0, 0xff000000, 0);
		menuStyle.setBackgroundColors(0x00adadad, -1);
		menuStyle.setBorderColors(0x00e60000, 0x00adadad);
		
		borderStyle = new TextStyle(ScrollContainer.defaultMetrics);
		borderStyle.setBackgroundColors(0x00a1a1a1, 0x00a1a1a1);
		borderStyle.setBorderColors(0x007d7a7a, 0x007d7a7a);
		borderStyle.setStyles(0xff000000, 0, 0xff000000, 0);
		
		titleStyle = new TextStyle(ScrollContainer.defaultMetrics);
		titleStyle.setBackgroundColors(0x00e60000, 0x00adadad);
		titleStyle.setStyles(0xffffffff, 0, 0xff000000, 0);
		titleStyle.setAlternateStyles(0xffffffff, 0, 0xff000000, 0);
		titleStyle.setBorderColors(0, 0);
		titleStyle.factory = fonts;

		textStyle = new TextStyle(ScrollContainer.defaultMetrics);
		textStyle.setBackgroundColors(0, 0);
		textStyle.setBorderColors(0, 0);
		textStyle.setStyles(0xffffffff, 0, 0xff000000, 0);
		textStyle.factory = fonts;

		// The style is copied from textStyle, so it keeps textStyle's colours and font factory and
		// changes only its style colours.
		focusStyle = new TextStyle(textStyle);
		focusStyle.setStyles(0xffffffff, 0, 0xffffffff, 0);

		hintStyle = new TextStyle(ScrollContainer.defaultMetrics);
		hintStyle.setStyles(0xff000000, 0, 0xff000000, 0);
		hintStyle.factory = fonts;

		frameStyle = new TextStyle(ScrollContainer.defaultMetrics);
		// This is the only style here whose font factory is the system fonts rather than the
		// loaded font manager.
		frameStyle.factory = systemFonts;

		subtitleStyle = new TextStyle(ScrollContainer.defaultMetrics);
		subtitleStyle.factory = fonts;
		
		accentStyle = new TextStyle(ScrollContainer.defaultMetrics);
		accentStyle.setBackgroundColors(0x00adadad, 0x00adadad);
		accentStyle.setStyles(0xff000000, 0, 0xff000000, 0);
		
		captionStyle = new TextStyle(ScrollContainer.defaultMetrics);
		captionStyle.factory = fonts;
		
		highlightStyle = new TextStyle(ScrollContainer.defaultMetrics);
		highlightStyle.setStyles(0xffffffff, 0, 0xffffffff, 0);
		highlightStyle.factory = fonts;
		
		GekkoMIDlet.accentColour = 0xcccccc;
		
		fonts.releaseAll(new TextStyle[] {titleStyle, textStyle, focusStyle, hintStyle, subtitleStyle, highlightStyle, labelStyle});
	}

	public final void paintLoading(Graphics g) {
		g.setColor(0x00e60000);
		g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
		String label = "Loading…";
		Font font = g.getFont();
		g.setColor(-1);
		int width = font.stringWidth(label);
		// The text is centred on both axes, so on a 240-wide screen a 60-pixel label starts at x =
		// (240 - 60) / 2 = 90.
		g.drawString(label, (getScreenWidth() - width) / 2, (getScreenHeight() - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
	}

	private void createNewsFeed() {
		String url = "http://news.example/app/news.do?format=midlet";
		newsFeed = new ApiClient(this, url);
		// Turns on caching for the news client.
		newsFeed.cacheEnabled = true;
	}

	
	/**
	 * The size bucket is chosen by screen width: up to 128 gives 128 and sizeIndex 2, up to 176
	 * gives 176 and sizeIndex 1, and anything wider gives 240 and sizeIndex 0, so a 200-wide
	 * screen loads the 240 images.
	 */
	public final String loadSplash() {
		setUseRecordStore(true);

		String prefix = "/";
		int size;
		if (getScreenWidth() <= 128) {
			size = 128;
			SplashScreen.sizeIndex = 2;
		} else if (getScreenWidth() <= 176) {
			size = 176;
			SplashScreen.sizeIndex = 1;
		} else {
			size = 240;
			SplashScreen.sizeIndex = 0;
		}
		images.putImage("splashCar", prefix + "carProfile" + size + ".png");
		images.putImage("splashLights", prefix + "lights" + size + ".png");
		images.putImage("splashFooter", prefix + "splashFooter" + size + ".png");
		images.putImage("splashHeader", prefix + "splashHeader" + size + ".png");
		images.putImage("splashLitUp", prefix + "redLight" + size + ".png");
		images.putImage("splashBar", prefix + "lightBar" + size + ".png");
		// Screens narrower than 201 pixels get the small logo.
		if (getScreenWidth() < 201) {
			images.putImage("logo", prefix + "logo_s.png");
		}
		else {
			images.putImage("logo", prefix + "logo.png");
		}
		
		// The same "bg" key is registered again in loadImages, scaled to the screen where that is
		// supported.
		images.putImage("bg", prefix + "ML_backgrund_flag.png" );
		navigator.addPanel(new SplashScreen(this));
		return "splash";		
	}

	private void registerScreens() {
		// A fresh Navigator is set before the screens are added, and each screen receives this
		// MIDlet.
		AppCanvas.navigator = new Navigator();
		navigator.addPanel(new MainMenuScreen(this, images));
		navigator.addPanel(new NewsScreen(this, images));
		navigator.addPanel(new InfoScreen(this));
		navigator.addPanel(new ResultsPanel(this));
		navigator.addPanel(new TeamBrowserScreen(this));
		navigator.addPanel(new CircuitScreen(this, images));
		navigator.addPanel(new TellFriendScreen(this));
		navigator.addPanel(new CommentaryScreen(this));
		navigator.addPanel(new TelemetryScreen(this));
		navigator.addPanel(new VideoPlayerScreen(this));
	}

	/**
	 * Uses the same width buckets as loadSplash but leaves SplashScreen.sizeIndex alone. Flag,
	 * driver and principal images are keyed by their own ids and loaded from "/" + id + ".png".
	 */
	private void loadImages() {
		String prefix = "/";
		int size;
		if (getScreenWidth() <= 128) {
			size = 128;
		} else if (getScreenWidth() <= 176) {
			size = 176;
		} else {
			size = 240;
		}
		images.putImage("vmm", prefix + "vmm" + size + ".png");
		images.putImage("car", prefix + "car" + size + ".png");
		if (supportsScaling()) {
			images.putImage("bg", prefix + "ML_backgrund_flag.png", getScreenWidth(), getScreenHeight());
		}
		else {
			images.putImage("bg", prefix + "ML_backgrund_flag.png" );
		}
		images.putImage("vodafoneLogo", prefix + "vodafone.png");
		images.putImage("swisch", prefix + "swisch.png");
		images.putImage("videobutton_red", prefix + "videobutton_red.png");
		images.putImage("videobutton_gray", prefix + "videobutton_gray.png");
		images.putImage("kov", prefix + "kov.png");
		images.putImage("ham", prefix + "ham.png");
		int index;
		for (index = 0; index < RaceData.races.length; index++) {
			String id = RaceData.races[index].flagImage;
			images.putImage(id, prefix + id + ".png");
		}
		for (index = 0; index < RaceData.drivers.length; index++) {
			String id = RaceData.drivers[index].image;
			images.putImage(id, prefix + id + ".png");
		}
		for (index = 0; index < RaceData.principals.length; index++) {
			String id = RaceData.principals[index].image;
			images.putImage(id, prefix + id + ".png");
		}
	}

	public final void openMenu() {
		// The app is paused before the menu opens; the menu offers resume, quit and cancel labels.
		setPaused(true);
		AppCanvas.menu.show(Constants.RESUME_LABEL, Constants.quitLabel, Constants.cancelLabel, 4);
	}

	private static void registerComponents() {
		Widget[] components = new Widget[]{
				new TextBoxField(), 
				new ScrollableItem(), 
				new ItemList()
		};
		
        // The three widget prototypes are registered with the scroll container.
        ScrollContainer.registerComponents(components);
	}
	
	private void checkVersion() {
		byte[][] records = loadRecords();

		// If the property is missing, "1000" is used; a value that is not digits once the dots are
		// removed makes Integer.parseInt throw.
		String version = getAppProperty("MIDlet-Version");
		if (version == null) {
			version = "1000";
		}
		version = StringUtil.replace(version, ".", "");
		appVersion = Integer.parseInt(version);
		// An empty or missing record store marks the first run and is filled with fresh records.
		if (records == null || records.length == 0) {
			// first run
			System.err.println("New RMS");
			firstRun = true;
			resetRms();
		} else {
			// The stored version sits in the slot that the news client's keys assign to
			// "midletVersion". An equal or older app version keeps the records; only a newer one
			// resets them.
			int oldVersion = decodeInt(records[newsFeed.indexOf("midletVersion")]);
			System.err.println("Midlet version: " + oldVersion);
			if (appVersion > oldVersion) {
				// upgrade - reset the rms
				System.err.println("Resetting RMS due to upgrade");
				resetRms();
			}
		}
	}

	/**
	 * Builds one record per cache key. Each record is a single zero byte, except the version slot,
	 * which gets the 4-byte appVersion. If saveRecords reports a different count, a
	 * RuntimeException is thrown out of setup.
	 */
	private void resetRms() {
		int count = newsFeed.cacheKeys.length;
		byte[][] records = new byte[count][];
		int versionIndex = newsFeed.indexOf("midletVersion");
		for (int index = 0; index < records.length; index++) {
			records[index] = (index == versionIndex) 
					? encodeInt(appVersion) : new byte[] {0};
		}
		count = saveRecords(records);
		if (count != records.length) {
			throw new RuntimeException("Failed to init the RMS:  " + count);
		}
	}

	/**
	 * DataOutputStream writes the int big-endian, so 102 becomes {0, 0, 0, 102}.
	 */
	private static byte[] encodeInt(int number) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(number);
            return bytes.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

	/**
	 * Reads four big-endian bytes back. A record shorter than four bytes raises an IOException,
	 * which is rethrown as a RuntimeException.
	 */
	private static int decodeInt(byte[] bytes) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            return in.readInt();
        } catch (IOException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }
	
	public final void showStartScreen() {
		if (firstRun) {
			navigator.showPanel("info1", MainMenuScreen.initialState);
			// On the first run the info screen opens with the menu's initial state, and the stack
			// is trimmed with -1.
			navigator.trimStack(-1);
		}
		else {
			navigator.showPanel(MainMenuScreen.initialState);
		}
		
		getCanvas().addTickable(this);
	}

	/**
	 * Horizontal shift of the ticker text in pixels, kept between paints.
	 */
	private int scrollOffset = 0;
	/**
	 * Tells nextUpdateTime whether to poll fast (100 ms) or slowly (10 s).
	 */
	private boolean needsScroll = true;
	public EasingTimer scrollTimer;
	
	/**
	 * @return the offset to the end of the panel
	 */
	public final int paintHeader(Graphics g, ContentPanel screen) {
		TiledImage image;
		int top;

		int width;
		image = images.getImage("vmm");
		// The header is 1.5 times the logo height, with the logo drawn a third of its height from
		// the top. A 40-pixel logo gives a 60-pixel header.
		int panelHeight = image.getHeight() + image.getHeight() / 2;
		
		// background
		g.setColor(0xff000000);
		g.fillRect(0, 0, getScreenWidth(), panelHeight);
		
		image.draw(g, (getScreenWidth() - image.getWidth()) / 2, image.getHeight() / 3, Graphics.TOP | Graphics.LEFT);

		// The ticker appears only when the panel is the very same object the navigator returns for
		// these two ids.
		if (screen == navigator.findPanel("telemetry") 
				|| screen == navigator.findPanel("commentaries")) {
			top = image.getHeight() + image.getHeight() / 2;
			TextFont textFont = highlightStyle.getStyle(true);
			// The ticker strip is one font size plus a third of the margin.
			int tickerHeight = textFont.size + GekkoMIDlet.getMargin() / 3;
			
			g.setColor(0x00e60000);
			g.fillRect(0, top, getScreenWidth(), tickerHeight);
			
			if ((liveLabels() != null) && (liveLabels().length > 0)) {
				width = textFont.stringWidth(liveText());
				if (width + getMargin() > getScreenWidth()) {
					needsScroll = true;
					if (scrollTimer == null || scrollTimer.isFinished()) {
						// A new timer starts only when there is none or the last one has finished.
						// If the previous offset is positive, the new run starts from that offset
						// minus the text width instead of from zero.
						int start = scrollOffset > 0 ? scrollOffset - width : 0;
						scrollTimer = new EasingTimer(0, width * 60, start, width + getMargin());
						scrollTimer.start();
					}
					scrollOffset = scrollTimer.value();
				}
				else {
					needsScroll = false;
					// Text that fits is not scrolled and stays half a margin in from the left.
					scrollOffset =  getMargin() / 2;
				}
				// Clipping keeps the scrolling text inside the ticker strip.
				Painter.pushClip(g, 0, top, getScreenWidth(), tickerHeight);
				
				int textY = top + textFont.size / 2;
				
				// the text is drawn a second time behind the first so the ticker wraps around
				textFont.drawString(g, liveText(), 
						getMargin() / 2 - scrollOffset, 
						textY, Graphics.LEFT | Graphics.VCENTER);
				// The second copy is drawn once the first copy's right end has come onscreen. With
				// 300-pixel text on a 240-pixel screen, that happens when the offset passes 60.
				if (scrollOffset > width - getScreenWidth()) {
					textFont.drawString(g, liveText(), getMargin() / 2 - scrollOffset + width, 
							textY, Graphics.LEFT | Graphics.VCENTER);
				}
				
				Painter.popClip(g);
			}

			// When the ticker is shown, the returned height includes it.
			panelHeight = top + tickerHeight;
		}

		return panelHeight;
	}

	/**
	 * Always returns twelve identical labels, so the ticker text is never empty.
	 */
	private static String[] liveLabels() {
		return new String[] {"LIVE", "LIVE", "LIVE", "LIVE", "LIVE", 
				"LIVE", "LIVE", "LIVE", "LIVE", "LIVE", "LIVE", "LIVE"};
	}

	/**
	 * Each label is followed by " - ", including the last, so two copies placed side by side join
	 * with the same separator.
	 */
	private String liveText() {
		StringBuffer text = new StringBuffer("");
		String[] liveLabels = liveLabels();
		for (int index = 0; index < liveLabels.length; index++) {
			text.append(liveLabels[index]).append(" - ");
		}
		return text.toString();
	}

	/**
	 * Repaints the strip just below the header logo on every tick, whichever screen is open. The
	 * next tick is asked for 100 ms later while the text scrolls and 10 s later otherwise.
	 */
	public final long nextUpdateTime() {
		int top;

		TiledImage image = images.getImage("vmm");
		top = image.getHeight() + image.getHeight() / 2;
		getCanvas().repaintArea(0, top, getScreenWidth(),
				highlightStyle.getStyle(true).size + getMargin() / 2);
		requestRepaint();

		return System.currentTimeMillis() + (needsScroll ? 100 : 10000);
	}

	public final void paintBackground(Graphics g, int width, int height) {
		TiledImage bg = images.getImage("bg");

		// The screen is cleared to black first, so it stays black if the "bg" image is not in the
		// cache.
		g.setColor(0xff000000);
		g.fillRect(0, 0, getScreenWidth(), getScreenHeight());

		if(bg != null){
			bg.draw(g, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * The bar is 4/3 of the label height and made of two gradient halves meeting in the middle.
	 * Labels of 12 pixels give a 16-pixel bar with halves of 8 and 8, and 13-pixel labels give 17
	 * with halves of 8 and 9. The bar height is returned.
	 */
	public final int paintFooter(Graphics g, String leftLabel, String rightLabel) {
		TextFont mediumTextFont = labelStyle.getStyle(false);
		int labelHeight = mediumTextFont.size;
		int barHeight = labelHeight * 4 / 3;
		int middle = barHeight / 2;
		int bottom = middle + barHeight % 2;
		Painter.fillGradient(g, 0, getScreenHeight() - barHeight, getScreenWidth(), middle, 0x00c4bfbf, 0x00efeeee);
		Painter.fillGradient(g, 0, getScreenHeight() - bottom, getScreenWidth(), bottom, 0x00efeeee, 0x00c4bfbf);
		TiledImage logo = images.getImage("vodafoneLogo");
		// The logo is centred horizontally and rests on the bottom edge.
		logo.draw(g, getScreenWidth() / 2, getScreenHeight(), Graphics.HCENTER | Graphics.BOTTOM);
		
		String[] labels = GekkoMIDlet.fitLabels(leftLabel, rightLabel, mediumTextFont);
		// The labels are centred vertically in the bar and inset 4 pixels from each side.
		int textY = getScreenHeight() - barHeight + (barHeight - labelHeight) / 2;
		mediumTextFont.drawString(g, labels[0], 4, textY, Graphics.LEFT | Graphics.TOP);
		mediumTextFont.drawString(g, labels[1], getScreenWidth() - 4, textY, Graphics.RIGHT | Graphics.TOP);

		return barHeight;
	}

	public final void onUpdateInfo(String message, final String downloadUrl) {
		ContentPanel.showMessageWithCallback(message, Constants.OK_LABEL, 
				Constants.cancelLabel, new AbortCallback() {

			public final void onResult(int selection) {
				// On selection 1 the download URL is handed to platformRequest, and the app
				// destroys itself when that call returns true, as MIDP asks when the MIDlet must
				// exit first. If no connection is found, the method just returns and allowed stays
				// set.
				if (selection == 1) {
					// update
					try {
						System.err.println("Download from: " + downloadUrl);
						if (platformRequest(downloadUrl)) {
							destroyApp(true);
						}
						return;
					} catch (ConnectionNotFoundException e) {
						return;
					}
				}
				// Any other choice disables further update fetches.
				allowed = false;
			}
			
		}, null);
	}

	public final void onNewerVersion(int latestVersion, int requestId) {
		// Only the first notice, while updates are still allowed, fetches update info, passing the
		// navigator's transition count.
		if (!started && allowed) {
			newsFeed.fetchMidletUpdateInfo(this, navigator.transitionCount);
			started = true;
		}
	}

	public final void onFailure(String reason, int requestId) {
		// Failures are only logged, so nothing here retries.
		System.err.println("Error: " + reason);
	}

}

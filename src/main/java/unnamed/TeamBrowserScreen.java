/*
 * Serves several panels (driver, management and staff lists and their detail views) with one fixed
 * set of widgets: two ItemLists, a car panel, a detail text field and a tab bar. showPanel stores
 * pushState as entryIndex and popState as pendingIndex, then setStateShown shows, hides and
 * refills the widgets for the current panel name. Detail panels put a header row first in
 * primaryList, and its image comes from the cache or an asynchronous fetch. On the driver panel
 * the tabs switch between a stats text and a news list fetched from newsFeed. Each asynchronous
 * callback compares its requestId with navigator.transitionCount to drop results meant for a
 * screen no longer shown.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import javax.microedition.lcdui.Canvas;

public final class TeamBrowserScreen extends ScrollContainer implements ListListener, Tickable, ImageListener {
	private final ItemList primaryList;
	private final ItemList secondaryList;
	private final BarItem carPanel;
	private final ShadedTextField detailPanel;
	private final TabBar tabBar;

	/**
	 * Index into the RaceData array of the current detail panel; -1 when no pushState was given.
	 */
	private int entryIndex;
	/**
	 * The driver index the stored updates belong to; showItems reuses updates only while this
	 * matches or is negative.
	 */
	private volatile int cachedSelection;
	private NewsItem[] updates = new NewsItem[0];

	/**
	 * Id of the running news request, or -1; nextUpdateTime and the abort callback act only while
	 * it is set.
	 */
	private int updateId = -1;
	private final MIDlet midlet;
	/**
	 * Counts loading ticks so the message alternates between text and blank.
	 */
	private int loadingTicks;
	/**
	 * Selection to restore after the panel is rebuilt, taken from popState; -1 when none.
	 */
	private int pendingIndex = -1;

	public TeamBrowserScreen(MIDlet midlet) {
		super(midlet);
		this.midlet = midlet;
		
		
		this.getItem(NextRacePanel.class);
		this.carPanel = (BarItem) this.getItemWithStyle(BarItem.class, midlet.borderStyle);
		this.primaryList = (ItemList) this.getItemWithStyle(ItemList.class, midlet.textStyle);
		this.tabBar = (TabBar) this.getItemWithStyle(TabBar.class, midlet.hintStyle);
		this.secondaryList = (ItemList) this.getItemWithStyle(ItemList.class, midlet.frameStyle);
		this.detailPanel = (ShadedTextField) this.getItemWithStyle(ShadedTextField.class, midlet.borderStyle);
		
		this.rightLabel = Constants.backLabel;
		
		
		// The two arrays are paired by position, seven entries each.
		this.setPanelNames(new String[] {"listDrivers", "driver", "car", "listManagement", "management", "listTech", "tech"}, new String[] {"ld", "dd", "car", "lm", "dm", "lt", "dt"});
		this.itemGap = 0;
	}


	public final void activate() {
		super.activate();
		this.scrollY = 0;
	}

	/**
	 * popState and pushState must be Integers when present, because they are cast directly.
	 */
	public final void showPanel(String panelName, Object popState, Object pushState) {
		super.showPanel(panelName, popState, pushState);
		this.pendingIndex = -1;
		if (popState != null) {
			this.pendingIndex = (Integer) popState;
		}
		
		if (pushState == null) {
			this.entryIndex = -1;
		} else {
			this.entryIndex = (Integer) pushState;
		}
	}

	/**
	 * On the driver panel the news list's selection is the state, otherwise the main list's. It is
	 * boxed as an Integer, the form showPanel reads back from popState.
	 */
	public final Object getState() {
		return (this.isPanel("driver")) ? new Integer(this.secondaryList.focusIndex) : new Integer(this.primaryList.focusIndex);
	}

	public final void setStateShown() {
		super.setStateShown();
		int i;
		
		if (this.isPanel("listDrivers")) {
			FormItem[] items;
			items = new FormItem[RaceData.drivers.length];
			System.out.println(RaceData.drivers.length);
			for (i = 0; i < items.length; i++) {
				items[i] = new ListScreen("<nobr>" + RaceData.drivers[i].name + "</nobr>", "driver", i);
			}
			this.detailPanel.setVisible(false);
			this.tabBar.setVisible(false);
			this.primaryList.setItems(items);
			this.primaryList.font = this.midlet.textStyle;
			this.setFocus(this.primaryList);
			this.primaryList.paddingBottom = GekkoMIDlet.getSpacing() / 2;
			this.carPanel.setVisible(false);
		} else if (this.isPanel("driver")) {
			
			this.tabBar.labels = RaceData.driverTabs;
			FormItem[] items;
			HeaderRow row;
			String name;
			// Breaks the line at the first space. "A B" becomes "A<br> B", since substring(i)
			// keeps the space.
			if ((i = (name = (RaceData.drivers[this.entryIndex]).name).indexOf(" ")) > -1){
				name = name.substring(0, i) + "<br>" + name.substring(i);
			}
			items = new FormItem[]{row = new HeaderRow(name)};
			this.loadImage("http://download.example/team/drivers/" + (RaceData.drivers[this.entryIndex]).image, row);
			this.primaryList.setItems(items);
			this.primaryList.font = this.midlet.focusStyle;
			this.carPanel.setVisible(false);
			// The tab bar takes focus but is then disabled, so tab changes come only through
			// onKeyPress. showItems may move focus to the news list.
			this.setFocus(this.tabBar);
			this.showItems(this.tabBar.selectedTab);
			this.tabBar.enabled = false;
			
			
		} else if (this.isPanel("car")) {
			this.tabBar.setVisible(false);
			// The car image is taken from the image cache under the name "car" rather than
			// fetched.
			this.carPanel.content = this.midlet.images.getImage("car");
			this.carPanel.paddingTop = 10;
			this.carPanel.paddingBottom = 10;
			this.carPanel.setVisible(true);
			this.secondaryList.setVisible(false);
			this.primaryList.setVisible(false);
			this.setFocus(this.tabBar);
			this.tabBar.enabled = false;
			this.showCarSpecs();
			
			
		} else if (this.isPanel("listManagement")) {
			
			FormItem[] items = new FormItem[RaceData.principals.length];
			for (i = 0; i < items.length; i++) {
				items[i] = new ListScreen("<nobr>" + RaceData.principals[i].name + "</nobr>", "management", i);
			}
			
			this.detailPanel.setVisible(false);
			this.tabBar.setVisible(false);
			this.primaryList.setItems(items);
			this.setFocus(this.primaryList);
			this.primaryList.paddingBottom = GekkoMIDlet.getSpacing() / 2;
			this.carPanel.setVisible(false);
			
			
		} else if (this.isPanel("management")) {
			this.tabBar.setVisible(false);
			this.secondaryList.setVisible(false);
			this.detailPanel.setVisible(true);
			FormItem[] items;
			HeaderRow row;
			String name;
			if ((i = (name = (RaceData.principals[this.entryIndex]).name).indexOf(" ")) > -1){
				name = name.substring(0, i) + "<br>" + name.substring(i);
			}
			items = new FormItem[]{row = new HeaderRow(name)};
			this.loadImage("http://download.example/team/management/" + (RaceData.principals[this.entryIndex]).image, row);
			this.primaryList.setItems(items);
			this.primaryList.font = this.midlet.focusStyle;
			this.carPanel.setVisible(false);
			this.detailPanel.roundedTop = true;
			this.detailPanel.setLabel((RaceData.principals[this.entryIndex]).description);
			
			
		} else if (this.isPanel("listTech")) {
			
			FormItem[] items = new FormItem[RaceData.teamStaff.length];
			for (i = 0; i < items.length; i++) {
				items[i] = new ListScreen((RaceData.teamStaff[i]).name, "tech", i);
			}
			this.detailPanel.setVisible(false);
			this.tabBar.setVisible(false);
			this.primaryList.setItems(items);
			this.primaryList.paddingBottom = GekkoMIDlet.getSpacing() / 2;
			this.carPanel.setVisible(false);
			this.setFocus(this.primaryList);
			
			
		} else if (this.isPanel("tech")) {
			this.tabBar.setVisible(false);
			FormItem[] items;
			HeaderRow row;
			String name;
			// A staff member with an empty image string keeps an unbroken name; otherwise the name
			// is split at the first space as for drivers.
			if ("".equals((RaceData.teamStaff[this.entryIndex]).image) || (i = (name = (RaceData.teamStaff[this.entryIndex]).name).indexOf(" ")) <= -1){
				name = (RaceData.teamStaff[this.entryIndex]).name;
			} else {
				name = name.substring(0, i) + "<br>" + name.substring(i);
			}
			items = new FormItem[]{row = new HeaderRow(name)};
			// Without an image name, the header gets no image and nothing is fetched.
			if ((RaceData.teamStaff[this.entryIndex]).image == null || "".equals((RaceData.teamStaff[this.entryIndex]).image)) {
				row.setImage(null);
			} else {
				this.loadImage("http://download.example/team/tech/" + (RaceData.teamStaff[this.entryIndex]).image, row);
			}
			this.secondaryList.setVisible(false);
			this.primaryList.setItems(items);
			this.primaryList.font = this.midlet.focusStyle;
			this.carPanel.setVisible(false);
			this.tabBar.enabled = false;
			this.detailPanel.roundedTop = true;
			this.detailPanel.setLabel ((RaceData.teamStaff[this.entryIndex]).description);
			this.setFocus(this.tabBar);
		}

		// Runs after every branch, so a selection returning from popState is restored in whichever
		// list the panel filled.
		if (this.pendingIndex > -1) {
			this.primaryList.selectAndScroll(this.pendingIndex);
		}

		this.setCommands(null);
		this.layoutItems();
	}

	/**
	 * A cache hit sets the image at once. On a miss the row is registered as a tickable, a
	 * placeholder a third of the content width wide and high is set, and a fetch of the same size
	 * is tagged with transitionCount. For example, a width of 240 gives 80 by 80. onImageLoaded
	 * later stores and applies the bytes.
	 */
	private void loadImage(String url, HeaderRow row) {
		TiledImage image;
		if ((image = this.midlet.images.getImage(url)) == null) {
			GekkoMIDlet.getCanvas().addTickable(row);
			int margins = this.getContentWidth() / 3;
			int padding = this.getContentWidth() / 3;
			row.setPlaceholderWidth(margins);
			row.setPlaceholderHeight(padding);
			this.midlet.newsFeed.fetchImage(url, margins, padding, this, this.midlet.navigator.transitionCount);
		} else {
			row.setImage(image);
		}

	}

	/**
	 * Tab 0 shows driver stats in detailPanel. Any other tab shows the news list, either from
	 * stored updates or by starting a request, and focuses it. Either way the scroll resets to the
	 * top and the screen is laid out again.
	 */
	private void showItems(int tab) {
		FormItem[] items;
		if (tab == 0) {
			showDriverStats();
			this.secondaryList.setVisible(false);
			this.detailPanel.setVisible(true);
		} else {
			this.secondaryList.setVisible(true);
			this.detailPanel.setVisible(false);
			MessageLabel blankItem;
			int i;
			// Stored updates are reused only if there are some and they belong to this driver or
			// to no driver in particular.
			if (this.updates.length != 0 && (this.cachedSelection <= -1 || this.cachedSelection == this.entryIndex)) {
				items = new FormItem[this.updates.length];

				for (i = 0; i < items.length; ++i) {
					items[i] = new MessageLabel(this.updates[i], i);
					items[i].setMargins(0, 0, GekkoMIDlet.getSpacing() / 4, GekkoMIDlet.getSpacing() / 4);
					((AbstractWidget) items[i]).firstIndex = -1;
				}
			} else {
				// Set before the request, so that when onItemsChanged shows the news tab the
				// arriving updates pass the check above instead of requesting again.
				this.cachedSelection = this.entryIndex;
				this.updates = new NewsItem[0];
				this.requestDriverNews();
				(blankItem = new MessageLabel("<br><br><br><br>", "", 0)).setMargins(0, 0, GekkoMIDlet.getSpacing() / 4, GekkoMIDlet.getSpacing() / 4);
				blankItem.firstIndex = -1;
				blankItem.visible = false;
				items = new FormItem[]{blankItem};
			}
			this.secondaryList.setItems(items);
			if (this.pendingIndex > -1) {
				this.secondaryList.selectAndScroll(this.pendingIndex);
			}

			this.setFocus(this.secondaryList);
		}

		this.scrollY = 0;
		this.layoutItems();
		this.midlet.requestRepaint();
	}

	/**
	 * Builds the stats text from the first ten driver stat rows; appendRow drops empty ones.
	 */
	private void showDriverStats() {
		StringBuffer text = new StringBuffer();

		for (int i = 0; i < 10; ++i) {
			this.appendRow(text, i);
		}

		text.append("<br>");
		this.detailPanel.setLabel(text.toString());
	}

	private void showCarSpecs() {
		StringBuffer text;
		(text = new StringBuffer())
				.append("INTRODUCING THE MP4-24<br><br> While still retaining the distinctive family look established with both the MP4-22 and MP4-23, this year's car is visually very different from its predecessors as a result of two main factors:<br><br> Aerodynamics<br> <p>This year's aerodynamic regulations were framed by the FIA and the Overtaking Working Group (helmed by Northwind Racing engineering director Paddy Lowe, Ferrari's Rory Byrne and Renault's Pat Symonds) which met throughout 2007 in order to address the issues affecting passing in Formula 1.</p><br> <p>The OWG's influence can be most clearly seen around the front wing, which has been widened, and the rear wing \u2013 which is now more compact. Other"
						+ "factors affecting aerodynamics include the banning of ancillary appendages,"
						+ "the addition of driver-adjustable front-wing flaps and a heavily revised"
						+ "diffuser.</p><br><br>KERS<br><p>The MP4-24's KERS device has been developed in collaboration with Northwind"
						+ "and Harbor HighPerformanceEngines, which has been developing and"
						+ "refining the system for almost two years. The device enables the car to"
						+ "recover energy under braking, store the energy for a lap and release it when"
						+ "the driver presses a button on the steering wheel.</p><br><p>With a fully optimised KERS device's output capped at 400kJ (discharging80bhp boost for 6.7s per lap), the development team's primary focus hasalready shifted to further improving the unit's integration within thechassis in order to minimise performance loss elsewhere within the package.</p><br>An optimised KERS package can be expected to deliver a 0.3-0.5s gain per lap.<br><br>");
		// The index i carries across the three loops: rows 0 to 14 go under the first heading, 15
		// to 23 under the second, and the rest up to carSpecLabels.length under the third.
		appendLine(text, "Technical Info");

		int i;
		for (i = 0; i < 15; ++i) {
			this.appendRow(text, i);
		}

		appendLine(text, "Engine");

		for (; i < 24; ++i) {
			this.appendRow(text, i);
		}

		appendLine(text, "Transmission");

		for (; i < RaceData.carSpecLabels.length; ++i) {
			this.appendRow(text, i);
		}

		this.detailPanel.setLabel(text.toString());
	}

	/**
	 * Picks driver labels and fields on the driver panel and car spec arrays otherwise. A row is
	 * written as "label<br>value<br><br>", and only when the value is non-null and non-empty.
	 */
	private void appendRow(StringBuffer text, int index) {
		String label = this.isPanel("driver") ? RaceData.driverStatLabels[index] : RaceData.carSpecLabels[index];
		String stat;
		if ((stat = this.isPanel("driver") ? RaceData.drivers[this.entryIndex].getAllFields()[index]
				: RaceData.carSpecValues[index]) != null && stat.length() != 0) {
			text.append(label).append("<br>");
			text.append(stat).append("<br><br>");
		}

	}

	private static StringBuffer appendLine (StringBuffer output, String message) {
		return output.append(message).append("<br><br>");
	}

	/**
	 * requestId is compared with the active screen id. Updates are always stored but shown only if
	 * the requesting screen is still active.
	 */
	public final void onItemsChanged(NewsItem[] items, int page, int requestId) {
		// Loading stops whichever screen is current.
		this.stopLoading();
		this.updates = items;
		if (this.midlet.navigator.transitionCount == requestId) {
			this.showItems(this.tabBar.selectedTab);
			this.layoutItems();
			this.midlet.requestRepaint();
		}

	}

	/**
	 * Results tagged with another screen id are dropped. For the driver, management and tech panels the
	 * URL is rebuilt as in loadImage, so the bytes are cached under that key.
	 */
	public final void onImageLoaded(byte[] data, int requestId) {
		if (this.midlet.navigator.transitionCount != requestId) {
			return;
		}
		try {
			String  href = "";
			if (this.isPanel("driver")) {
				href = "http://download.example/team/drivers/" + RaceData.drivers[this.entryIndex].image;
			} else if (this.isPanel("management")) {
				href = "http://download.example/team/management/" + RaceData.principals[this.entryIndex].image;
			} else if (this.isPanel("tech")) {
				href = "http://download.example/team/tech/" + RaceData.teamStaff[this.entryIndex].image;
			}
			
			// The bytes are cached under the rebuilt URL, then read back as an image for the
			// header row at index 0. Any error is printed, and the finally block relays out and
			// repaints in every case.
			this.midlet.images.putImageBytes(href, data);
			((HeaderRow)this.primaryList.getItem(0)).setImage (this.midlet.images.getImage(href));
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			this.layoutItems();
			this.midlet.requestRepaint();
		}

	}

	/**
	 * Only ends the loading state; stored updates are left as they were.
	 */
	public final void onNoUpdates() {
		System.err.println("No updates");
		this.stopLoading();
	}

	/**
	 * Starts the news request for this driver's name. updateId stays set until stopLoading,
	 * which drives the progress message and the abort.
	 */
	private void requestDriverNews() {
		GekkoMIDlet.getCanvas().addTickable(this);
		this.updateId = this.midlet.newsFeed.fetchNews(this, new NewsQuery("Album",
				RaceData.drivers[this.entryIndex].name, null, 0), true, this.midlet.navigator.transitionCount);
	}

	/**
	 * Locks the canvas object so that clearing updateId, hiding the message and removing this
	 * tickable happen as one step with respect to other code holding that lock.
	 */
	private void stopLoading() {
		synchronized (GekkoMIDlet.getCanvas()) {
			this.updateId = -1;
			ContentPanel.hideMessage();
			GekkoMIDlet.getCanvas().removeTickable(this);
		}
	}

	/**
	 * Loading always stops. The error message and the clearing of updates happen only for the
	 * request of the current screen.
	 */
	public final void onFailure(String message, int requestId) {
		this.stopLoading();
		if (this.midlet.navigator.transitionCount == requestId) {
			System.err.println("Error: " + message);
			this.showMessage("Oops. There is no update available or the application could not connect to the network. Please check your settings and try again later.", "", Constants.OK_LABEL);
			this.updates = new NewsItem[0];
			this.layoutItems();
			this.midlet.requestRepaint();
		}

	}

	/**
	 * On the driver panel, Left moves one tab back and Right one tab forward, clamped to the tab
	 * range; Left on tab 0 stays on 0. Other values go to super.
	 */
	public final void onKeyPress(int keyCode, int key) {
		// The tab index is read before any change, so the new tab is clamped from it. Example:
		// with three labels, Right on tab 2 stays on 2.
		int prevTab = this.tabBar.selectedTab;
		if (this.isPanel("driver")) {
			switch (key) {
			case Canvas.LEFT:
				this.tabBar.selectedTab = Math.max(prevTab - 1, 0);
				this.showItems(this.tabBar.selectedTab);
				return;
			case Canvas.RIGHT:
				this.tabBar.selectedTab = Math.min(prevTab + 1, this.tabBar.labels.length - 1);
				this.showItems(this.tabBar.selectedTab);
				return;
			default:
				super.onKeyPress(keyCode, key);
			}
		} else {
			super.onKeyPress(keyCode, key);
		}
	}

	/**
	 * In the main list, navigation happens only for an entry with a non-empty action, passing its
	 * itemIndex. In the news list, the stored updates are handed to the driverNews panel before it
	 * is shown with {-1, itemIndex}.
	 */
	public final void onSelect() {
		AbstractWidget item;
		if (this.focusedItem == this.primaryList) {
			if ((item = (AbstractWidget) this.primaryList.getSelectedItem()).action.length() > 0) {
				this.midlet.navigator.showPanel(item.action, new Integer(item.itemIndex));
			}
		} else if (this.focusedItem == this.secondaryList) {
			item = (AbstractWidget) this.secondaryList.getSelectedItem();
			((NewsScreen)this.midlet.navigator.findPanel("driverNews")).driverItems = this.updates;
			this.midlet.navigator.showPanel("driverNews", new int[] { -1, item.itemIndex });
		} else {
			super.onSelect();
		}

	}

	/**
	 * While a request runs, each tick reshows the message with a cancel button and a fresh abort
	 * callback. Example: tick 1 shows a blank and tick 2 the text. A tick is always rescheduled
	 * 500 ms ahead.
	 */
	public final long nextUpdateTime() {
		if (this.updateId > -1) {
			++this.loadingTicks;
			// the loading text blinks on every second tick
			String message = this.loadingTicks % 2 == 0 ? "Loading\u2026 Be patient. Can take up to 30 seconds." : " ";
			ContentPanel.showMessageWithCallback(message, "", Constants.cancelLabel, new AbortCallback() {
				public final void onResult(int actionType) {
					// action 2 cancels the running request
					if (actionType == 2 && TeamBrowserScreen.this.updateId > -1) {
						// Clears the request's slot in newsFeed before stopLoading resets
						// updateId, since the slot is looked up by that id.
						TeamBrowserScreen.this.midlet.newsFeed.clearSlot(TeamBrowserScreen.this.updateId);
						TeamBrowserScreen.this.stopLoading();
						System.err.println("Aborted update");
					}

				}
			}
			, null);
		}

		return System.currentTimeMillis() + 500L;
	}
}

package unnamed;

import static org.junit.Assert.*;


import org.junit.Test;

import com.veltenia.vodafonemclaren.MIDlet;

/** The team pages (drivers, management, technical team, car) and the about and help pages. */
public class TeamJobsTest {

	/** From the main menu, opens the heading's list and selects the row with this panel id. */
	private static void open(String heading, String id) throws Exception {
		AppDriver.focusHeading(heading);
		ScrollContainer menu = (ScrollContainer) PanelStage.root;
		// the heading's list may still be open from the last visit
		AppDriver.press(AppDriver.DOWN);
		if (!(menu.focusedItem instanceof ItemList)) {
			if (!heading.equals(menu.focusedItem.text)) {
				AppDriver.press(AppDriver.UP);
			}
			AppDriver.press(AppDriver.FIRE, AppDriver.DOWN);
		}
		for (int i = 0; i < 10 && !id.equals(((AbstractWidget) ((ItemList) menu.focusedItem).getSelectedItem()).action); i++) {
			AppDriver.press(AppDriver.DOWN);
		}
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel(id);
	}

	private static Object field(String name) throws Exception {
		java.lang.reflect.Field field = TeamBrowserScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(AppDriver.start().navigator.findPanel("driver"));
	}

	/** The profile's header row: the photo slot and the name. */
	private static HeaderRow header() throws Exception {
		return (HeaderRow) ((ItemList) field("primaryList")).items[0];
	}

	private static String name() throws Exception {
		return ((TextItem) header().children[1]).text;
	}

	/** Whether the photo is in and laid out at its width. */
	private static boolean photoShown() throws Exception {
		LoadingItem slot = (LoadingItem) header().children[0];
		return slot.image != null && slot.getMeasuredSize() == slot.image.getWidth2();
	}

	private static void waitForPhoto() throws Exception {
		AppDriver.waitFor("the photo", new AppDriver.Check() {
			public boolean ok() throws Exception {
				return photoShown();
			}
		});
	}


	private static void waitForMessage(final String start) throws Exception {
		AppDriver.waitFor("the message " + start, new AppDriver.Check() {
			public boolean ok() {
				return PanelStage.root.isPanel("gekkoMessagePanel") && MessagePanel.messageText.startsWith(start);
			}
		});
	}

	/** Opens the driver on this row of the drivers list, on his BIO tab, once his photo is in. */
	private static void openDriver(int row) throws Exception {
		open("TEAM & DRIVERS", "listDrivers");
		for (int i = 0; i < row; i++) {
			AppDriver.press(AppDriver.DOWN);
		}
		pressAndLoad(AppDriver.FIRE);
		AppDriver.press(AppDriver.LEFT);
		waitForPhoto();
	}

	private static boolean loading() throws Exception {
		return ((Integer) field("updateId")).intValue() > -1;
	}

	/** Waits until no news request runs. */
	private static void waitForNews() throws Exception {
		AppDriver.waitFor("the news", new AppDriver.Check() {
			public boolean ok() throws Exception {
				return !loading();
			}
		});
	}

	/**
	 * Presses the keys while the server holds its replies, and lets a news request they start be
	 * answered once its loading message shows, as over a phone network: the loopback stand-in
	 * answers about when the first tick comes, and a reply in the middle of a tick leaves the
	 * loading message up.
	 */
	private static void pressAndLoad(int... keys) throws Exception {
		synchronized (AppDriver.server.served) {
			AppDriver.press(keys);
			if (loading()) {
				AppDriver.waitFor("the loading message", new AppDriver.Check() {
					public boolean ok() {
						return PanelStage.root.isPanel("gekkoMessagePanel");
					}
				});
			}
		}
		waitForNews();
	}

	@Test
	public void aDriverShowsHisNamePhotoOnceFetchedAndBio() throws Exception {
		open("TEAM & DRIVERS", "listDrivers");
		String list = AppDriver.screenText();
		assertTrue(list, list.indexOf("JENSON BUTTON") >= 0 && list.indexOf("LEWIS HAMILTON") >= 0
				&& list.indexOf("GARY PAFFETT") >= 0);

		openDriver(1);
		assertEquals("LEWIS<br> HAMILTON", name());
		String bio = AppDriver.screenText();
		assertTrue(bio, bio.indexOf("Nationality<br>British<br><br>Date of birth<br>07/01/85") >= 0);
		assertTrue(bio, bio.indexOf("Place of Birth<br>Stevenage<br><br>Height<br>1.74m") >= 0);
		assertTrue(bio, bio.indexOf("Marital Status") < 0);

		// the photo comes from the cache the second time
		int images = AppDriver.served("getImage");
		AppDriver.press(AppDriver.RIGHT_SOFT, AppDriver.FIRE);
		AppDriver.waitForPanel("driver");
		assertTrue(photoShown());
		assertEquals(images, AppDriver.served("getImage"));
	}

	@Test
	public void aDriversNewsTabListsHisNewsAndARowOpensTheArticle() throws Exception {
		openDriver(0);
		pressAndLoad(AppDriver.RIGHT);
		AppDriver.waitForText("Button: a solid start");
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("driverNews");
		AppDriver.waitForText("Jenson brought the car home seventh");

		// back to his news, and LEFT back to his BIO
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("driver");
		AppDriver.waitForText("Button: a solid start");
		AppDriver.press(AppDriver.LEFT);
		assertTrue(AppDriver.screenText().indexOf("Frome, Somerset") >= 0);
		assertTrue(AppDriver.screenText().indexOf("Button: a solid start") < 0);

		// his news again after the longer BIO: it fits, so its row is laid out without the scrollbar
		pressAndLoad(AppDriver.RIGHT);
		AppDriver.waitForText("Button: a solid start");
		AppDriver.paint();
		FormItem row = ((ItemList) field("secondaryList")).items[0];
		int width = row.marginLeft + row.marginRight + row.paddingLeft + row.paddingRight;
		for (int size : (int[]) AppDriver.field(row, "childSizes")) {
			width += size;
		}
		assertEquals(((ScrollContainer) PanelStage.root).getContentWidth(), width);
	}

	@Test
	public void managementListsTheNamesAndAProfileShowsPhotoAndText() throws Exception {
		open("TEAM & DRIVERS", "listManagement");
		assertTrue(AppDriver.screenText().indexOf("MARTIN WHITMARSH") >= 0);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("management");
		assertEquals("MARTIN<br> WHITMARSH", name());
		waitForPhoto();
		assertTrue(AppDriver.screenText().indexOf("Chief Operating Officer, McLaren Group") >= 0);
	}

	@Test
	public void techListsTheNamesAndAProfileShowsPhotoAndText() throws Exception {
		open("TEAM & DRIVERS", "listTech");
		String list = AppDriver.screenText();
		assertTrue(list, list.indexOf("PADDY LOWE") >= 0 && list.indexOf("SIMON ROBERTS") >= 0);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("tech");
		assertEquals("PADDY<br> LOWE", name());
		waitForPhoto();
		assertTrue(AppDriver.screenText().indexOf("Engineering Director, McLaren Racing") >= 0);

		// the photo is kept under its address: the second visit fetches nothing
		int images = AppDriver.served("getImage");
		AppDriver.press(AppDriver.RIGHT_SOFT, AppDriver.FIRE);
		AppDriver.waitForPanel("tech");
		assertTrue(photoShown());
		assertEquals(images, AppDriver.served("getImage"));

		// a member without a photo keeps his name on one line
		AppDriver.press(AppDriver.RIGHT_SOFT, AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForPanel("tech");
		assertEquals("NEIL OATLEY", name());
		assertTrue(AppDriver.screenText().indexOf("Design and Development Director") >= 0);
	}

	@Test
	public void theCarPageShowsThePictureTheTextAndTheSpecGroups() throws Exception {
		open("TEAM & DRIVERS", "car");
		BarItem picture = (BarItem) field("carPanel");
		assertTrue(picture.visible);
		assertNotNull(picture.content);
		String text = AppDriver.screenText();
		assertTrue(text.indexOf("INTRODUCING THE MP4-24") >= 0);
		assertTrue(text.indexOf("Technical Info<br><br>Chassis<br>McLaren moulded carbon fibre") >= 0);
		assertTrue(text.indexOf("Engine<br><br>Capacity<br>2.4 litres") >= 0);
		assertTrue(text.indexOf("Transmission<br><br>Gearbox<br>Seven forward and one reverse") >= 0);
	}

	@Test
	public void aboutAndHelpShowTheirTextAndBackReturnsToTheMenu() throws Exception {
		open("OPTIONS", "about");
		assertTrue(AppDriver.screenText().indexOf("The use of the application is free") >= 0);
		assertEquals(Constants.backLabel, PanelStage.root.rightLabel);
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("start");

		open("OPTIONS", "help");
		assertTrue(AppDriver.screenText().indexOf("<b>Help</b><br><br> The update service") >= 0);
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("start");
	}

	@Test
	public void driverNewsLoadsWithCancelAndAFailureShowsTheMessage() throws Exception {
		openDriver(2);
		int news = AppDriver.served("getNews");
		synchronized (AppDriver.server.served) {
			// the server holds the reply while the loading message offers CANCEL
			AppDriver.press(AppDriver.RIGHT);
			waitForMessage("Loading");
			assertEquals(Constants.cancelLabel, MessagePanel.noLabel);
			AppDriver.press(AppDriver.RIGHT_SOFT);
			assertTrue(PanelStage.root.isPanel("driver"));
		}
		// the held request is served, its reply dropped
		AppDriver.waitFor("the request", new AppDriver.Check() {
			public boolean ok() {
				return AppDriver.served("getNews") > news;
			}
		});

		String proxyPort = AppDriver.disconnect();
		try {
			AppDriver.press(AppDriver.LEFT, AppDriver.RIGHT);
			waitForMessage("Oops. There is no update available");
		} finally {
			AppDriver.reconnect(proxyPort);
		}
		AppDriver.press(AppDriver.RIGHT_SOFT);
		assertTrue(PanelStage.root.isPanel("driver"));
	}

	@Test
	public void aListRowKeptForTheReturnIsNotReappliedToTheNextList() throws Exception {
		open("TEAM & DRIVERS", "listTech");
		AppDriver.press(AppDriver.DOWN, AppDriver.DOWN, AppDriver.FIRE);
		AppDriver.waitForPanel("tech");
		assertEquals("SIMON LACEY", name());
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("listTech");

		open("TEAM & DRIVERS", "listDrivers");
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("driver");
		assertEquals("JENSON<br> BUTTON", name());
	}

	@Test
	public void driverNewsStaysWithItsDriverAndItsTab() throws Exception {
		// a driver without news does not show the last driver's
		openDriver(0);
		pressAndLoad(AppDriver.RIGHT);
		AppDriver.waitForText("Button: a solid start");
		AppDriver.press(AppDriver.RIGHT_SOFT, AppDriver.DOWN, AppDriver.DOWN);
		pressAndLoad(AppDriver.FIRE);
		assertEquals("GARY<br> PAFFETT", name());
		pressAndLoad(AppDriver.LEFT, AppDriver.RIGHT);
		assertTrue(AppDriver.screenText().indexOf("Button: a solid start") < 0);
		AppDriver.press(AppDriver.LEFT);

		// news that comes after the user went back to BIO stays under NEWS
		openDriver(1);
		MIDlet midlet = AppDriver.start();
		// no tick: LEFT comes before the loading message, as a quick second key does
		midlet.setPaused(true);
		try {
			synchronized (AppDriver.server.served) {
				AppDriver.press(AppDriver.RIGHT, AppDriver.LEFT);
			}
			waitForNews();
			AppDriver.settle();
		} finally {
			midlet.setPaused(false);
		}
		String bio = AppDriver.screenText();
		assertTrue(bio, bio.indexOf("Stevenage") >= 0);
		assertTrue(bio, bio.indexOf("Hamilton: happy with the podium") < 0);
		AppDriver.press(AppDriver.RIGHT);
		assertTrue(AppDriver.screenText().indexOf("Hamilton: happy with the podium") >= 0);
	}
}

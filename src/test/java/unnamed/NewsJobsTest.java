package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

/** The news jobs: the main menu's headlines, the five news panels, articles, loading, errors, reply cache. */
public class NewsJobsTest {
	private static final String OOPS = "Oops. There is no update available";
	private static MIDlet midlet;

	@BeforeClass
	public static void startApp() throws Exception {
		midlet = AppDriver.start();
	}

	private static ScrollContainer screen() {
		return (ScrollContainer) PanelStage.root;
	}

	private static boolean shows(String text) throws Exception {
		return AppDriver.screenText().indexOf(text) >= 0;
	}

	/** Waits until the request count reaches n and the app has handled every reply. */
	private static void waitForReplies(final String request, final int n) throws Exception {
		AppDriver.waitFor(n + " " + request, new AppDriver.Check() {
			public boolean ok() {
				ServerConnection sender = midlet.newsFeed.sender;
				return AppDriver.served(request) >= n && ServerConnection.getHead(sender) == ServerConnection.getTail(sender);
			}
		});
		AppDriver.settle();
	}

	private static void waitForReplies() throws Exception {
		waitForReplies("", 0);
	}

	/** The failure and no-update paths close the list after their message is up. */
	private static void waitForNewsListClosed() throws Exception {
		AppDriver.waitFor("the list to close", new AppDriver.Check() {
			public boolean ok() throws Exception {
				return !((Widget) AppDriver.field(screen(), "newsList")).visible;
			}
		});
	}

	/** Main menu, the heading focused, its list open (or, with open false, closed). */
	private static void heading(String name, boolean open) throws Exception {
		AppDriver.home();
		waitForReplies();
		AppDriver.focusHeading(name);
		String list = name.equals("NEWS") ? "newsList" : name.equals("RACES") ? "circuitList" : "teamList";
		if (((Widget) AppDriver.field(screen(), list)).visible != open) {
			AppDriver.press(AppDriver.FIRE);
		}
	}

	/** Moves down to the row of the focused list, or of the next list. */
	private static void row(int index) throws Exception {
		for (int i = 0; i < 40 && !(screen().focusedItem instanceof ItemList && ((ItemList) screen().focusedItem).focusIndex == index); i++) {
			AppDriver.press(AppDriver.DOWN);
		}
	}

	/** Opens the list's row and checks the article's upper-cased title and its date and body. */
	private static void openArticle(int index, String title, String dateAndBody) throws Exception {
		row(index);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForText(title);
		assertTrue(shows(dateAndBody));
	}

	/** Forgets the headlines the menu holds and the reply record, so the NEWS heading fetches. */
	private static void forgetFrontNews() {
		((NewsScreen) midlet.navigator.findPanel("frontNews")).frontItems = new NewsItem[0];
		byte[][] records = midlet.loadRecords();
		records[midlet.newsFeed.indexOf("getNewsG0")] = new byte[1];
		midlet.saveRecords(records);
	}

	private static void openAllNews() throws Exception {
		heading("NEWS", true);
		AppDriver.waitForText("All news");
		row(3);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("generalNews");
		AppDriver.waitForText("Next page");
	}

	@Test
	public void newsHeadingFetchesWithALoadingRowThenListsThreeHeadlinesAndAllNews() throws Exception {
		heading("NEWS", false);
		forgetFrontNews();
		synchronized (AppDriver.server.served) {
			AppDriver.press(AppDriver.FIRE);
			AppDriver.waitForText("Loading\u2026 Be patient.");
		}
		AppDriver.waitForText("All news");
		assertTrue(shows("NEWS\n\n16/3 2010<br>Team confident after Bahrain\n15/3 2010<br>Hamilton takes third in Sakhir\n"
				+ "14/3 2010<br>Race day in Bahrain\nAll news\nRACES"));
	}

	@Test
	public void newsHeadingSaysNoUpdatesAndClosesWhenThereAreNone() throws Exception {
		heading("NEWS", false);
		forgetFrontNews();
		List<String[]> news = AppDriver.server.sections.put("news Genre|Formula 1|Gossip", new ArrayList<String[]>());
		try {
			AppDriver.press(AppDriver.FIRE);
			AppDriver.waitForPanel("gekkoMessagePanel");
			assertTrue(shows("No updates"));
			AppDriver.press(AppDriver.RIGHT_SOFT);
			AppDriver.waitForPanel("start");
			waitForNewsListClosed();
			assertFalse(shows("Loading"));
		} finally {
			AppDriver.server.sections.put("news Genre|Formula 1|Gossip", news);
		}
	}

	@Test
	public void newsHeadingShowsOopsAndClosesWhenTheFetchFails() throws Exception {
		heading("NEWS", false);
		forgetFrontNews();
		String proxyPort = AppDriver.disconnect();
		try {
			AppDriver.press(AppDriver.FIRE);
			AppDriver.waitForPanel("gekkoMessagePanel");
			assertTrue(shows(OOPS));
		} finally {
			AppDriver.reconnect(proxyPort);
		}
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("start");
		waitForNewsListClosed();
	}

	@Test
	public void aHeadlineOpensItsArticle() throws Exception {
		heading("NEWS", true);
		AppDriver.waitForText("All news");
		openArticle(2, "RACE DAY IN BAHRAIN\n", "14/3 2010<br><br><p>Lights out at 12:00 GMT.");
		assertTrue(PanelStage.root.isPanel("frontNews"));
		assertEquals("", screen().leftLabel);
	}

	@Test
	public void oneKeyStepsOverTheClosedListOfHeadlines() throws Exception {
		heading("NEWS", true);
		AppDriver.waitForText("All news");
		AppDriver.press(AppDriver.FIRE);
		AppDriver.press(AppDriver.DOWN);
		assertEquals("RACES", screen().focusedItem.text);
		AppDriver.press(AppDriver.UP);
		assertEquals("NEWS", screen().focusedItem.text);
		// a phone whose 5 key is also select: the key code 53 with the select action opens nothing
		synchronized (GekkoMIDlet.getCanvas()) {
			PanelStage.root.onKeyPress(53, Canvas.FIRE);
		}
		assertFalse(((Widget) AppDriver.field(screen(), "newsList")).visible);
	}

	@Test
	public void allNewsPagesOnAndUpdateFetchesPastTheCache() throws Exception {
		openAllNews();
		assertEquals("UPDATE", screen().leftLabel);
		assertEquals(6, ((ItemList) screen().focusedItem).size());
		row(5);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForText("10/3 2010<br>New season, new car\n5/3 2010<br>Testing ends in Barcelona\n");
		assertFalse(shows("Next page"));
		assertFalse(shows("Team confident"));

		int requests = AppDriver.served("getNews");
		AppDriver.press(AppDriver.LEFT_SOFT);
		waitForReplies("getNews", requests + 1);
		AppDriver.waitForText("16/3 2010<br>Team confident after Bahrain\n");
		assertTrue(shows("Next page"));
	}

	@Test
	public void teamNewsListsTheTeamsNewsAndOpensAnArticle() throws Exception {
		heading("TEAM & DRIVERS", true);
		row(4);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("teamNews");
		AppDriver.waitForText("17/3 2010<br>Team news: factory update\n11/3 2010<br>Team news: new partner\n");
		openArticle(1, "TEAM NEWS: NEW PARTNER\n", "11/3 2010<br><br><p>A new technology partner");
	}

	@Test
	public void raceNewsListsTheRacesNewsAndOpensAnArticle() throws Exception {
		AppDriver.home();
		midlet.navigator.showPanel("raceNews", new int[] { 0, -1 });
		AppDriver.waitForText("15/3 2010<br>Bahrain: race report\n11/3 2010<br>Bahrain: preview\n");
		openArticle(1, "BAHRAIN: PREVIEW\n", "11/3 2010<br><br><p>Sand on the track");
	}

	@Test
	public void anotherSectionAfterPagingOnStartsAtItsFirstPage() throws Exception {
		openAllNews();
		row(5);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForText("10/3 2010<br>New season, new car\n");
		AppDriver.home();
		int requests = AppDriver.served("getNews");
		midlet.navigator.showPanel("raceNews", new int[] { 0, -1 });
		waitForReplies("getNews", requests + 1);
		assertTrue(shows("15/3 2010<br>Bahrain: race report\n"));
		// and All news, opened again, starts at its first page too
		openAllNews();
	}

	@Test
	public void driverNewsShowsTheArticleChosenOnTheDriversNewsTab() throws Exception {
		heading("TEAM & DRIVERS", true);
		row(0);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("listDrivers");
		row(1);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("driver");
		AppDriver.press(AppDriver.RIGHT);
		AppDriver.waitForText("15/3 2010<br>Hamilton: happy with the podium");
		row(0);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("driverNews");
		assertTrue(shows("HAMILTON: HAPPY WITH THE PODIUM\n"));
		assertTrue(shows("15/3 2010<br><br><p>Lewis says the car has more to come.</p>"));
	}

	@Test
	public void anArticleShowsItsPictureAndItsPlayButtonOpensTheVideo() throws Exception {
		String url = "http://download.example/news/hamilton_podium.png";
		heading("NEWS", true);
		AppDriver.waitForText("All news");
		row(1);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("frontNews");
		assertTrue(shows("HAMILTON TAKES THIRD IN SAKHIR\n"));
		final LoadingImage picture = (LoadingImage) AppDriver.field(screen(), "videoPanel");
		AppDriver.waitFor("the picture", new AppDriver.Check() {
			public boolean ok() {
				return picture.content != null;
			}
		});
		TiledImage cached = midlet.images.getImage(url);
		assertNotNull(cached);
		assertEquals(picture.baseWidth + picture.getPaddingLeft() + picture.paddingRight, cached.getWidth2());
		assertEquals(picture.baseHeight + picture.getPaddingBottom() + picture.getPaddingTop(), cached.getHeight3());

		// a second visit takes the picture from the cache
		int requests = AppDriver.served("getImage");
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("start");
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForPanel("frontNews");
		assertNotNull(((LoadingImage) AppDriver.field(screen(), "videoPanel")).content);
		assertEquals(requests, AppDriver.served("getImage"));

		AppDriver.press(AppDriver.DOWN);
		assertTrue(screen().focusedItem instanceof HighlightItem);
		Widget button = screen().focusedItem;
		assertTrue(button.getHeight() > 0 && button.yPos + button.getHeight() <= ((Widget) AppDriver.field(screen(), "contentBox")).yPos);
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitFor("the video screen", new AppDriver.Check() {
			public boolean ok() {
				return PanelStage.root.isPanel("video") || PanelStage.root.parent != null && PanelStage.root.parent.isPanel("video");
			}
		});
		assertEquals("http://files.media.example/c165/racing/vmm/3gps/VMM10101_176PRG.3gp",
				AppDriver.field(midlet.navigator.findPanel("video"), "videoUrl"));
	}

	@Test
	public void loadingShowsTheMessageAndCancelDropsTheLateReply() throws Exception {
		openAllNews();
		row(5);
		int requests = AppDriver.served("getNews");
		synchronized (AppDriver.server.served) {
			AppDriver.press(AppDriver.FIRE);
			AppDriver.waitForPanel("gekkoMessagePanel");
			AppDriver.waitForText("Loading\u2026 Be patient. Can take up to 30 seconds.");
			assertEquals(Constants.cancelLabel, PanelStage.root.rightLabel);
			AppDriver.press(AppDriver.RIGHT_SOFT);
			AppDriver.waitForPanel("generalNews");
		}
		waitForReplies("getNews", requests + 1);
		assertTrue(PanelStage.root.isPanel("generalNews"));
		assertTrue(shows("16/3 2010<br>Team confident after Bahrain\n"));
		assertFalse(shows("New season"));
	}

	@Test
	public void aFailedFetchShowsOops() throws Exception {
		openAllNews();
		String proxyPort = AppDriver.disconnect();
		try {
			AppDriver.press(AppDriver.LEFT_SOFT);
			AppDriver.waitFor("the message", new AppDriver.Check() {
				public boolean ok() throws Exception {
					return PanelStage.root.isPanel("gekkoMessagePanel") && shows(OOPS);
				}
			});
		} finally {
			AppDriver.reconnect(proxyPort);
		}
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("generalNews");
	}

	@Test
	public void selectOnTheListEmptiedByAFailedFetchLeavesTheKeysWorking() throws Exception {
		AppDriver.home();
		String proxyPort = AppDriver.disconnect();
		try {
			midlet.navigator.showPanel("raceNews", new int[] { 1, -1 });
			AppDriver.waitForText(OOPS);
		} finally {
			AppDriver.reconnect(proxyPort);
		}
		AppDriver.press(AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("raceNews");
		assertEquals(0, ((ItemList) screen().focusedItem).size());
		// the select meets a fault in the screen's handling; the app prints it and takes the next key
		AppDriver.press(AppDriver.FIRE, AppDriver.RIGHT_SOFT);
		AppDriver.waitForPanel("start");
	}

	@Test
	public void aPictureArrivingAfterTheArticleWasLeftIsNotShown() throws Exception {
		String url = "http://download.example/news/qualifying.png";
		openAllNews();
		row(3);
		int requests = AppDriver.served("getImage");
		synchronized (AppDriver.server.served) {
			AppDriver.press(AppDriver.FIRE);
			AppDriver.waitForText("QUALIFYING REPORT\n");
			AppDriver.press(AppDriver.RIGHT_SOFT);
			AppDriver.waitForText("Next page");
		}
		waitForReplies("getImage", requests + 1);
		assertNull(midlet.images.getImage(url));
	}

	@Test
	public void headlinesComeFromTheReplyRecordWithinTheHour() throws Exception {
		heading("NEWS", false);
		forgetFrontNews();
		AppDriver.press(AppDriver.FIRE);
		AppDriver.waitForText("All news");
		int requests = AppDriver.served("getNews");

		// closed, the headlines forgotten, opened again: the record answers at once
		AppDriver.press(AppDriver.FIRE);
		((NewsScreen) midlet.navigator.findPanel("frontNews")).frontItems = new NewsItem[0];
		AppDriver.press(AppDriver.FIRE);
		assertTrue(shows("16/3 2010<br>Team confident after Bahrain\n"));
		assertEquals(requests, AppDriver.served("getNews"));
	}
}

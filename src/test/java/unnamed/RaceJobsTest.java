package unnamed;

import static org.junit.Assert.*;
import static unnamed.AppDriver.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veltenia.vodafonemclaren.MIDlet;

/** The race jobs: calendar, race hub, track info, results, standings, commentary, telemetry, countdown. */
public class RaceJobsTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static MIDlet midlet;

	@BeforeClass
	public static void startApp() throws Exception {
		midlet = start();
	}

	/** The rows of the panel's lists, one a line, their cells joined by "|". */
	private static String rows() throws Exception {
		StringBuffer out = new StringBuffer();
		Widget[] items = items();
		for (int i = 0; i < items.length; i++) {
			FormItem[] rows = items[i] instanceof ItemList && items[i].visible ? ((ItemList) items[i]).items : null;
			for (int r = 0; rows != null && r < rows.length; r++) {
				for (int c = 0; c < rows[r].children.length; c++) {
					LayoutElement cell = rows[r].children[c];
					out.append(c > 0 ? "|" : "").append(cell instanceof TextItem ? ((TextItem) cell).text
							: cell instanceof TruncatedLabel ? ((TruncatedLabel) cell).label : "");
				}
				out.append('\n');
			}
		}
		return out.toString();
	}

	private static Widget[] items() throws Exception {
		Field field = ScrollContainer.class.getDeclaredField("items");
		field.setAccessible(true);
		return (Widget[]) field.get(PanelStage.root);
	}

	private static void waitForRows(final String text) throws Exception {
		waitFor("a row " + text, new Check() {
			public boolean ok() throws Exception {
				return rows().indexOf(text) >= 0;
			}
		});
	}

	/** Waits for the message with this text and closes it with OK. */
	private static void closeMessage(final String text) throws Exception {
		waitFor("the message " + text, new Check() {
			public boolean ok() throws Exception {
				return PanelStage.root.isPanel("gekkoMessagePanel") && screenText().indexOf(text) >= 0;
			}
		});
		press(FIRE);
	}

	/** On the main menu: focuses the heading, opens its list, then focuses the row (if any). */
	private static void menu(String heading, String row) throws Exception {
		focusHeading(heading);
		ScrollContainer menu = (ScrollContainer) PanelStage.root;
		Widget[] items = items();
		for (int i = 0; row != null && i < items.length; i++) {
			if (items[i] == menu.focusedItem && !items[i + 1].visible) {
				press(FIRE);
			}
		}
		for (int i = 0; row != null && i < 10 && !row.equals(selectedRow(menu)); i++) {
			press(DOWN);
		}
	}

	private static String selectedRow(ScrollContainer menu) {
		if (!(menu.focusedItem instanceof ItemList)) {
			return null;
		}
		LayoutElement[] cells = ((ItemList) menu.focusedItem).getSelectedItem().children;
		return ((TextItem) cells[cells.length - 1]).text;
	}

	/** Selects the row of the panel's list with this label and opens it. */
	private static void open(String label) throws Exception {
		ScrollContainer panel = (ScrollContainer) PanelStage.root;
		for (int i = 0; i < 20 && !label.equals(selectedRow(panel)); i++) {
			press(DOWN);
		}
		assertEquals(label, selectedRow(panel));
		press(FIRE);
	}

	/** From the main menu: RACES, ALL, then the race's row. */
	private static void openRaceHub(int race) throws Exception {
		menu("RACES", "ALL");
		press(FIRE);
		waitForPanel("circuitList");
		ItemList list = (ItemList) ((ScrollContainer) PanelStage.root).focusedItem;
		for (int i = 0; i < 40 && list.focusIndex < race; i++) {
			press(DOWN);
		}
		press(FIRE);
		waitForPanel("circuitDetails");
	}

	private static void backTo(String panel) throws Exception {
		for (int i = 0; i < 5 && !PanelStage.root.isPanel(panel); i++) {
			press(RIGHT_SOFT);
		}
		waitForPanel(panel);
	}

	@Test
	public void racesOnTheMainMenuOfferTheNextTheLastAndAllRaces() throws Exception {
		menu("RACES", "ALL");
		press(FIRE);
		waitForPanel("circuitList");
		GrandPrix last = RaceData.races[18];
		String start = last.startTime, end = last.endTime;
		last.startTime = String.valueOf(System.currentTimeMillis() + DAY);
		last.endTime = String.valueOf(System.currentTimeMillis() + 3 * DAY);
		try {
			press(RIGHT_SOFT);
			waitForPanel("start");
			assertTrue(screenText(), screenText().indexOf("NEXT: ABHU DHABI\nLAST: BRAZIL\nALL\n") >= 0);

			// the race to come has no results rows yet
			menu("RACES", "NEXT: ABHU DHABI");
			press(FIRE);
			waitForPanel("circuitDetails");
			assertTrue(rows().startsWith("|ABU DHABI GRAND PRIX<br>12 - 14 Nov\nLIVE TELEMETRY\n"));
			assertTrue(rows().indexOf("RESULTS") < 0);

			// the latest past race has them
			menu("RACES", "LAST: BRAZIL");
			press(FIRE);
			waitForPanel("circuitDetails");
			assertTrue(rows().startsWith("|BRASILIAN GRAND PRIX<br>05 - 07 Nov\n"));
			assertTrue(rows().endsWith("QUALIFYING RESULTS\nRACE RESULTS\n"));
		} finally {
			last.startTime = start;
			last.endTime = end;
		}
	}

	@Test
	public void circuitListShowsEveryRaceWithItsFlagAndBackRestoresTheRow() throws Exception {
		openRaceHub(6);
		assertTrue(rows().startsWith("|TURKISH GRAND PRIX<br>28 - 30 May\n"));
		press(RIGHT_SOFT);
		waitForPanel("circuitList");
		assertTrue(rows().startsWith("|12 - 14 Mar<br>BAHRAIN GRAND PRIX\n"));
		assertTrue(rows().endsWith("|12 - 14 Nov<br>ABU DHABI GRAND PRIX\n"));
		ItemList list = (ItemList) ((ScrollContainer) PanelStage.root).focusedItem;
		assertEquals(19, list.items.length);
		for (int i = 0; i < list.items.length; i++) {
			assertNotNull(((IconItem) list.items[i].children[0]).image);
		}
		// the focused row's name is drawn in the width it is measured in: its cell less the cell's margins
		paint();
		LayoutElement name = list.items[6].children[1];
		for (int i = 0; i < TextLayoutCache.cache.length; i++) {
			PageKey key = TextLayoutCache.cache[i];
			if (key != null && key.pageName.equals(((TextItem) name).text)) {
				assertEquals(name.getMeasuredSize() - name.marginLeft - name.marginRight, key.index);
			}
		}

		// back from the race hub the list keeps its row and shows it
		int scroll = ((ScrollContainer) PanelStage.root).scrollY;
		assertTrue(scroll > 0);
		assertEquals(6, list.focusIndex);
		press(FIRE);
		waitForPanel("circuitDetails");
		press(RIGHT_SOFT);
		waitForPanel("circuitList");
		assertEquals(6, list.focusIndex);
		assertEquals(scroll, ((ScrollContainer) PanelStage.root).scrollY);
	}

	@Test
	public void raceHubListsItsActionsAndItsNewsRowOpensTheRaceNews() throws Exception {
		openRaceHub(0);
		assertEquals("|BAHRAIN GRAND PRIX<br>12 - 14 Mar\nLIVE TELEMETRY\nLIVE EVENT COMMENTARY\nNEWS\n"
				+ "VIDEO OF CIRCUIT\nTRACK INFO\nQUALIFYING RESULTS\nRACE RESULTS\n", rows());
		open("NEWS");
		waitFor("the race news", new Check() {
			public boolean ok() {
				ContentPanel news = PanelStage.root.parent != null ? PanelStage.root.parent : PanelStage.root;
				return news.isPanel("raceNews");
			}
		});
	}

	@Test
	public void trackInfoShowsTheCircuitAndItsThumbnailAndScrolls() throws Exception {
		openRaceHub(0);
		open("TRACK INFO");
		waitForPanel("circuitInfo");
		assertTrue(screenText().indexOf("The Sakhir circuit in Bahrain") >= 0);
		assertTrue(screenText().indexOf("\nBAHRAIN\n") >= 0);
		final LoadingImage thumbnail = thumbnail();
		waitFor("the thumbnail", new Check() {
			public boolean ok() {
				return thumbnail.content != null;
			}
		});
		assertTrue(thumbnail.visible);

		// the keys scroll through the description to the picture and back
		final ScrollContainer info = (ScrollContainer) PanelStage.root;
		int top = info.scrollY;
		press(DOWN, DOWN, DOWN);
		assertTrue(info.scrollY > top);
		press(UP, UP, UP);
		assertEquals(top, info.scrollY);
	}

	@Test
	public void canadaAndKoreaShowTheirOwnTrackThumbnail() throws Exception {
		String[] names = { "Canadian", "Korean" };
		int[] races = { 7, 16 };
		for (int i = 0; i < races.length; i++) {
			openRaceHub(races[i]);
			open("TRACK INFO");
			waitForPanel("circuitInfo");
			final String url = "http://download.example/f1app/trackImages/" + names[i] + "_thumb.png";
			waitFor("the thumbnail " + url, new Check() {
				public boolean ok() {
					return midlet.images.getImage(url) != null;
				}
			});
		}
	}

	private static LoadingImage thumbnail() throws Exception {
		Widget[] items = items();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof LoadingImage) {
				return (LoadingImage) items[i];
			}
		}
		throw new AssertionError("no thumbnail");
	}

	@Test
	public void aThumbnailThatCannotBeFetchedIsHidden() throws Exception {
		openRaceHub(2);
		String proxyPort = AppDriver.disconnect();
		try {
			open("TRACK INFO");
			waitForPanel("circuitInfo");
			final LoadingImage thumbnail = thumbnail();
			waitFor("the thumbnail to hide", new Check() {
				public boolean ok() {
					return !thumbnail.visible;
				}
			});
			assertTrue(screenText().indexOf("\nMALAYSIA\n") >= 0);
		} finally {
			AppDriver.reconnect(proxyPort);
		}
	}

	@Test
	public void qualifyingAndRaceResultsShowTheNoticeOnceThenTheRace() throws Exception {
		openRaceHub(0);
		open("QUALIFYING RESULTS");
		closeMessage("Results from the Qualifying and Final Races will be available");
		waitForPanel("qualifyingResults");
		waitForRows("|BAHRAIN GRAND PRIX<br>12 - 14 Mar\n|DRIVER/TEAM|TIME\n"
				+ "1|S. Vettel Red Bull|0:01:54\n2|F. Massa Ferrari|0:01:55\n");

		backTo("circuitDetails");
		open("RACE RESULTS");
		waitForPanel("raceResults");
		waitForRows("1|F. Alonso Ferrari|1:39:20\n");
		assertTrue(rows().startsWith("|BAHRAIN GRAND PRIX<br>12 - 14 Mar\n"));
		assertTrue(rows().endsWith("5|N. Rosberg Mercedes|1:40:00\n"));
	}

	@Test
	public void resultsThatAreNotThereYetSayOops() throws Exception {
		openRaceHub(1);
		open("QUALIFYING RESULTS");
		closeMessage("Oops.");
		waitForPanel("qualifyingResults");
		waitFor("no rows", new Check() {
			public boolean ok() throws Exception {
				return rows().length() == 0;
			}
		});
	}

	@Test
	public void championshipStandingsSwitchTabsAndUpdateOnRequest() throws Exception {
		menu("RESULTS", "CHAMPIONSHIP STANDINGS");
		press(FIRE);
		waitForPanel("championshipResults");
		waitForRows("1|Fernando Alonso Ferrari|25\n");
		assertTrue(rows().startsWith("Pos|Driver/Team|Pts.\n"));
		assertTrue(rows().endsWith("5|Jenson Button McLaren|6\n"));
		assertEquals("UPDATE", PanelStage.root.leftLabel);

		press(RIGHT);
		assertEquals("Pos|Team|Pts.\n1| Ferrari|43\n2| McLaren|21\n3| Red Bull|12\n", rows());
		press(LEFT);
		assertTrue(rows().startsWith("Pos|Driver/Team|Pts.\n1|Fernando Alonso Ferrari|25\n"));

		// UPDATE goes to the server even while the standings are kept
		final int requests = served("getStandings");
		press(LEFT_SOFT);
		waitFor("a new standings request", new Check() {
			public boolean ok() {
				return served("getStandings") > requests;
			}
		});
	}

	@Test
	public void anEmptyStandingsTabShowsOnlyItsHeader() throws Exception {
		List<String[]> teams = server.sections.put("standings team", new ArrayList<String[]>());
		try {
			menu("RESULTS", "CHAMPIONSHIP STANDINGS");
			press(FIRE);
			waitForPanel("championshipResults");
			press(LEFT_SOFT);
			waitForRows("Pos|Driver/Team|Pts.\n");
			waitFor("the update", new Check() {
				public boolean ok() throws Exception {
					return rows().equals("Pos|Driver/Team|Pts.\n");
				}
			});
			press(RIGHT);
			assertEquals("Pos|Team|Pts.\n", rows());
		} finally {
			server.sections.put("standings team", teams);
		}
		// the full standings again for the tests after
		press(LEFT_SOFT);
		waitForRows("1| Ferrari|43\n");
	}

	@Test
	public void commentaryPollsWhileStartedShowsTheEntriesAndPagesOn() throws Exception {
		String delay = server.settings.put("commentaryDelay", "1");
		try {
			openRaceHub(0);
			open("LIVE EVENT COMMENTARY");
			closeMessage("Live Commentary is available in real time");
			waitForPanel("commentaries");
			assertEquals("START", PanelStage.root.leftLabel);
			assertEquals("", rows());

			ContentPanel commentary = PanelStage.root;
			final int requests = served("getCommentary");
			press(LEFT_SOFT);
			assertEquals("STOP", commentary.leftLabel);
			closeMessage("Loading");
			waitForRows("Alonso takes the chequered flag, Hamilton third.\n");
			assertTrue(rows().indexOf(" - Race</b>\n") > 0);
			assertTrue(rows().endsWith("Next page\n"));
			// polled again after the reply's delay
			waitFor("a second poll", new Check() {
				public boolean ok() {
					return served("getCommentary") > requests + 1;
				}
			});

			// the LIVE ticker runs in the header
			final EasingTimer ticker = midlet.scrollTimer;
			assertNotNull(ticker);
			final int offset = ticker.value();
			waitFor("the ticker to move", new Check() {
				public boolean ok() {
					return ticker.value() != offset;
				}
			});

			// Next page fetches the next page and stops the refresh
			ItemList list = (ItemList) ((ScrollContainer) PanelStage.root).focusedItem;
			for (int i = 0; i < 50 && list.focusIndex < list.items.length - 1; i++) {
				press(DOWN);
			}
			press(FIRE);
			assertEquals("START", commentary.leftLabel);
			waitForRows("Second practice under way in the heat.\n");
			assertTrue(rows().indexOf(" - Practice 2</b>\n") > 0);
		} finally {
			server.settings.put("commentaryDelay", delay);
		}
	}

	private static List<String> samples(String driver) {
		List<String> values = new ArrayList<String>();
		List<String[]> rows = server.sections.get("telemetry " + driver);
		for (int i = 0; i < rows.size(); i++) {
			values.add("Engine Speed|" + rows.get(i)[0] + " revs/min");
		}
		return values;
	}

	@Test
	public void telemetryShowsEightChannelsOfEitherDriverWhileStarted() throws Exception {
		String delay = server.settings.put("telemetryDelay", "1");
		try {
			menu("LIVE TELEMETRY", null);
			press(FIRE);
			closeMessage("Telemetry information from the Silverline Racing cars");
			waitForPanel("telemetry");
			assertEquals("Engine Speed|0 revs/min\nGear Number|0\nThrottle Position|0\nBrake Pressure|0\n"
					+ "Lateral G|0\nInline G|0\nLap Distance|0 m\nCar Speed|0 km/h\n", rows());
			assertEquals("START", PanelStage.root.leftLabel);

			press(LEFT_SOFT);
			assertEquals("STOP", PanelStage.root.leftLabel);
			waitFor("Hamilton's data", new Check() {
				public boolean ok() throws Exception {
					return samples("HAM").contains(rows().substring(0, rows().indexOf('\n')));
				}
			});
			final int requests = served("getTelemetry");
			waitFor("a second poll", new Check() {
				public boolean ok() {
					return served("getTelemetry") > requests;
				}
			});

			press(RIGHT);
			waitFor("Kovalainen's data", new Check() {
				public boolean ok() throws Exception {
					return samples("KOV").contains(rows().substring(0, rows().indexOf('\n')));
				}
			});
			assertEquals(8, rows().split("\n").length);

			press(LEFT_SOFT);
			assertEquals("START", PanelStage.root.leftLabel);

			// the race hub's LIVE TELEMETRY opens it too, without the intro again
			openRaceHub(0);
			open("LIVE TELEMETRY");
			waitForPanel("telemetry");
		} finally {
			server.settings.put("telemetryDelay", delay);
		}
	}

	@Test
	public void theCountdownCountsToTheNextRace() throws Exception {
		home();
		final NextRacePanel countdown = (NextRacePanel) items()[0];
		waitFor("no race to come", new Check() {
			public boolean ok() throws Exception {
				return ((Integer) field(countdown, "days")).intValue() == 365;
			}
		});
		GrandPrix last = RaceData.races[18];
		String start = last.startTime, end = last.endTime;
		// ends in three days; counted to two days and the GMT offset (12 h) after its start
		last.startTime = String.valueOf(System.currentTimeMillis() + DAY + 3 * 60 * 60 * 1000L + 30 * 60 * 1000L + 30000L);
		last.endTime = String.valueOf(System.currentTimeMillis() + 3 * DAY);
		try {
			waitFor("the countdown", new Check() {
				public boolean ok() throws Exception {
					return ((Integer) field(countdown, "days")).intValue() != 365;
				}
			});
			assertEquals(3, ((Integer) field(countdown, "days")).intValue());
			assertEquals(15, ((Integer) field(countdown, "hours")).intValue());
			assertEquals(30, ((Integer) field(countdown, "minutes")).intValue());
		} finally {
			last.startTime = start;
			last.endTime = end;
		}
	}
}

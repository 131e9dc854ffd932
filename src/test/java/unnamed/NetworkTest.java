package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veltenia.vodafonemclaren.MIDlet;

/** The rules every server job rests on, through the running app's ApiClient and the news stand-in. */
public class NetworkTest {
	private static MIDlet midlet;

	/** Records what reaches a news listener. */
	static final class Listener implements ListListener {
		volatile NewsItem[] items;
		volatile int tag = -1;
		volatile String failure;

		public void onItemsChanged(NewsItem[] items, int resultCount, int tag) {
			this.items = items;
			this.tag = tag;
		}

		public void onRefresh() {
		}

		public void onFailure(String error, int tag) {
			this.failure = error;
			this.tag = tag;
		}

		void await() throws Exception {
			AppDriver.waitFor("a reply", new AppDriver.Check() {
				public boolean ok() {
					return items != null || failure != null;
				}
			});
		}
	}

	@BeforeClass
	public static void startApp() throws Exception {
		midlet = AppDriver.start();
	}

	private static int served(String request) {
		int n = 0;
		synchronized (AppDriver.server.served) {
			for (int i = 0; i < AppDriver.server.served.size(); i++) {
				n += AppDriver.server.served.get(i).endsWith(request) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void aReplyReachesItsListenerWithTheRequestTag() throws Exception {
		Listener listener = new Listener();
		midlet.newsFeed.fetchNews(listener, new AlbumRequest("Album", "BAHRAIN GRAND PRIX", null, 0), false, 4711);
		listener.await();
		assertEquals(4711, listener.tag);
		assertEquals("Bahrain: race report", listener.items[0].title);
	}

	@Test
	public void aFailedConnectionReachesOnFailure() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			Listener listener = new Listener();
			midlet.newsFeed.fetchNews(listener, new AlbumRequest("Album", "JENSON BUTTON", null, 0), false, 12);
			listener.await();
			assertNotNull(listener.failure);
			assertEquals(12, listener.tag);
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void aRequestThatIsNotAnsweredInTimeTimesOut() throws Exception {
		// a proxy that takes the connection and never answers
		ServerSocket silent = new ServerSocket(0);
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			Listener listener = new Listener();
			XmlNode request = new XmlNode("getTelemetry");
			request.setAttribute("driver", "HAM");
			midlet.newsFeed.enqueue(listener, request, 500, 33);
			listener.await();
			assertEquals("Timed out", listener.failure);
			assertEquals(33, listener.tag);
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
			silent.close();
		}
	}

	@Test
	public void aReplyForAClearedSlotIsSkipped() throws Exception {
		Listener listener = new Listener();
		int before = served("getNews");
		synchronized (midlet.newsFeed.slots) {
			int slot = midlet.newsFeed.fetchNews(listener, new AlbumRequest("Album", "LEWIS HAMILTON", null, 0), false, 5);
			midlet.newsFeed.clearSlot(slot);
		}
		AppDriver.waitFor("the request to be served", new AppDriver.Check() {
			public boolean ok() {
				return served("getNews") > 0;
			}
		});
		Thread.sleep(500);
		assertTrue(served("getNews") > before);
		assertNull(listener.items);
		assertNull(listener.failure);
	}

	@Test
	public void frontNewsIsKeptForAnHourUnlessForcedOrExpired() throws Exception {
		AlbumRequest front = new AlbumRequest("Genre", "Formula 1", "Gossip", 0);
		Listener first = new Listener();
		midlet.newsFeed.fetchNews(first, front, false, 1);
		first.await();
		int requests = served("getNews");

		// within the hour the record answers, without a request
		Listener cached = new Listener();
		midlet.newsFeed.fetchNews(cached, front, false, 2);
		assertEquals(first.items.length, cached.items.length);
		assertEquals(2, cached.tag);
		assertEquals(requests, served("getNews"));

		// a forced fetch goes past the record
		Listener forced = new Listener();
		midlet.newsFeed.fetchNews(forced, front, true, 3);
		forced.await();
		assertEquals(requests + 1, served("getNews"));

		// a record older than an hour is not used
		byte[][] records = midlet.loadRecords();
		int index = midlet.newsFeed.indexOf("getNewsG0");
		ByteArrayOutputStream stamp = new ByteArrayOutputStream();
		new DataOutputStream(stamp).writeLong(System.currentTimeMillis() - 3600001L);
		System.arraycopy(stamp.toByteArray(), 0, records[index], 0, 8);
		midlet.saveRecords(records);
		Listener expired = new Listener();
		midlet.newsFeed.fetchNews(expired, front, false, 4);
		expired.await();
		assertEquals(requests + 2, served("getNews"));

		// later pages and album news have no record, so they are always fetched
		Listener page = new Listener();
		midlet.newsFeed.fetchNews(page, new AlbumRequest("Genre", "Formula 1", "Gossip", 1), false, 6);
		page.await();
		assertEquals(requests + 3, served("getNews"));
	}

	@Test
	public void afterAPostIsRefusedRequestsGoByGet() throws Exception {
		AppDriver.server.postStatus = 405;
		try {
			Listener listener = new Listener();
			midlet.newsFeed.fetchNews(listener, new AlbumRequest("Album", "Vodafone McLaren-Mercedes", null, 0), false, 8);
			listener.await();
			assertEquals(2, listener.items.length);
			assertTrue(served("GET getNews") > 0);
		} finally {
			AppDriver.server.postStatus = 200;
		}
	}
}

/*
 * Runs requests through the running app's newsFeed and checks how the replies come back. Each test
 * gives fetchNews or enqueue a recording Listener and a tag, waits in await for items or a
 * failure, then checks the tag, the items and how many requests the test news server counted.
 * Tests that break the connection point http.proxyPort at a closed or silent port and restore the
 * saved port in finally, because every test in the class shares one app and one server.
 */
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
		/**
		 * The app's callbacks write these fields while the test thread polls them, so they are
		 * volatile and each write is seen.
		 */
		volatile NewsItem[] items;
		/**
		 * Starts at -1, so a tag check fails unless a callback has set it.
		 */
		volatile int tag = -1;
		volatile String failure;

		public void onItemsChanged(NewsItem[] items, int resultCount, int tag) {
			this.items = items;
			this.tag = tag;
		}

		public void onNoUpdates() {
		}

		public void onFailure(String error, int tag) {
			this.failure = error;
			this.tag = tag;
		}

		/**
		 * Returns on the first reply of either kind; waitFor throws AssertionError after 20
		 * seconds.
		 */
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


	@Test
	public void aReplyReachesItsListenerWithTheRequestTag() throws Exception {
		Listener listener = new Listener();
		midlet.newsFeed.fetchNews(listener, new NewsQuery("Album", "BAHRAIN GRAND PRIX", null, 0), false, 4711);
		listener.await();
		assertEquals(4711, listener.tag);
		assertEquals("Bahrain: race report", listener.items[0].title);
	}

	@Test
	public void aFailedConnectionReachesOnFailure() throws Exception {
		// Requests now go to a closed port, so the connection is refused.
		String proxyPort = AppDriver.disconnect();
		try {
			Listener listener = new Listener();
			midlet.newsFeed.fetchNews(listener, new NewsQuery("Album", "JENSON BUTTON", null, 0), false, 12);
			listener.await();
			assertNotNull(listener.failure);
			assertEquals(12, listener.tag);
		} finally {
			AppDriver.reconnect(proxyPort);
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
			// Queued directly as a raw XmlNode; the assertions expect the "Timed out" failure to
			// come back with tag 33.
			midlet.newsFeed.enqueue(listener, request, 500, 33);
			listener.await();
			assertEquals("Timed out", listener.failure);
			assertEquals(33, listener.tag);

			// the time-out cleared the queue while the request hung; a request made then is sent after it ends
			Thread.sleep(300);
			// The proxy is restored before the next request, so that request can reach the server
			// once the hung one ends.
			AppDriver.reconnect(proxyPort);
			Listener next = new Listener();
			midlet.newsFeed.fetchNews(next, new NewsQuery("Album", "BAHRAIN GRAND PRIX", null, 0), false, 34);
			// Closing the silent socket drops the connection left hanging, after which the queued
			// request goes out.
			silent.close();
			next.await();
			assertNull(next.failure);
			assertEquals(34, next.tag);
		} finally {
			AppDriver.reconnect(proxyPort);
			silent.close();
		}
	}

	@Test
	public void twentyRequestsMadeAtOnceLeaveTheQueueWorking() throws Exception {
		Listener[] listeners = new Listener[20];
		for (int i = 0; i < listeners.length; i++) {
			listeners[i] = new Listener();
			// Tags run from 40 to 59; only the last listener is awaited, and its items show the
			// queue still delivering after the burst.
			midlet.newsFeed.fetchNews(listeners[i], new NewsQuery("Album", "BAHRAIN GRAND PRIX", null, 0), false, 40 + i);
		}
		listeners[19].await();
		assertEquals("Bahrain: race report", listeners[19].items[0].title);
	}

	@Test
	public void aReplyForAClearedSlotIsSkipped() throws Exception {
		Listener listener = new Listener();
		int before = AppDriver.served("getNews");
		// Both calls run under the slots lock, so code that also locks slots cannot match a reply
		// to the slot before clearSlot empties it.
		synchronized (midlet.newsFeed.slots) {
			int slot = midlet.newsFeed.fetchNews(listener, new NewsQuery("Album", "LEWIS HAMILTON", null, 0), false, 5);
			midlet.newsFeed.clearSlot(slot);
		}
		AppDriver.waitFor("the request to be served", new AppDriver.Check() {
			public boolean ok() {
				return AppDriver.served("getNews") > 0;
			}
		});
		// Gives the app time to deliver any reply before the test checks that the listener got
		// none.
		Thread.sleep(500);
		assertTrue(AppDriver.served("getNews") > before);
		assertNull(listener.items);
		assertNull(listener.failure);
	}

	@Test
	public void frontNewsIsKeptForAnHourUnlessForcedOrExpired() throws Exception {
		// Page 0 of this genre query is the front news, whose reply is kept in the record
		// getNewsG0.
		NewsQuery front = new NewsQuery("Genre", "Formula 1", "Gossip", 0);
		Listener first = new Listener();
		midlet.newsFeed.fetchNews(first, front, false, 1);
		first.await();
		int requests = AppDriver.served("getNews");

		// within the hour the record answers, without a request
		Listener cached = new Listener();
		midlet.newsFeed.fetchNews(cached, front, false, 2);
		// There is no await: the record answers inside fetchNews, so cached.items is already set
		// when it returns.
		assertEquals(first.items.length, cached.items.length);
		assertEquals(2, cached.tag);
		assertEquals(requests, AppDriver.served("getNews"));

		// a forced fetch goes past the record
		Listener forced = new Listener();
		midlet.newsFeed.fetchNews(forced, front, true, 3);
		forced.await();
		assertEquals(requests + 1, AppDriver.served("getNews"));

		// a record older than an hour is not used
		byte[][] records = midlet.loadRecords();
		int index = midlet.newsFeed.indexOf("getNewsG0");
		ByteArrayOutputStream stamp = new ByteArrayOutputStream();
		// The record's first eight bytes hold its save time as a long; now minus 3600001 ms makes
		// the record one millisecond past an hour old.
		new DataOutputStream(stamp).writeLong(System.currentTimeMillis() - 3600001L);
		System.arraycopy(stamp.toByteArray(), 0, records[index], 0, 8);
		midlet.saveRecords(records);
		Listener expired = new Listener();
		midlet.newsFeed.fetchNews(expired, front, false, 4);
		expired.await();
		assertEquals(requests + 2, AppDriver.served("getNews"));

		// later pages and album news have no record, so they are always fetched
		Listener page = new Listener();
		midlet.newsFeed.fetchNews(page, new NewsQuery("Genre", "Formula 1", "Gossip", 1), false, 6);
		page.await();
		assertEquals(requests + 3, AppDriver.served("getNews"));
	}

	@Test
	public void afterAPostIsRefusedRequestsGoByGet() throws Exception {
		// The server answers 405 to every POST, so the reply has to come by a GET; 200 is put back
		// afterwards for the other tests.
		AppDriver.server.postStatus = 405;
		try {
			Listener listener = new Listener();
			midlet.newsFeed.fetchNews(listener, new NewsQuery("Album", "Vodafone McLaren-Mercedes", null, 0), false, 8);
			listener.await();
			// This album query returns two items.
			assertEquals(2, listener.items.length);
			assertTrue(AppDriver.served("GET getNews") > 0);
		} finally {
			AppDriver.server.postStatus = 200;
		}
	}
}

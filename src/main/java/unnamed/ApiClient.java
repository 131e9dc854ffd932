/*
 * Builds requests to a remote service for news, images, race results, standings, commentary,
 * telemetry and app update info, and hands each reply to the listener held in a slot. The
 * constructor fills the serializer with a table of node names, numeric ids, a type byte and typed
 * attributes; serialize and serializer.read use it to write requests and to read both live and
 * cached replies. Each fetch method builds an XmlNode and passes it to enqueue with its listener,
 * the fixed 60000L value and a slot id. deliverResponse picks a branch by reply name and casts the
 * slot to the listener type that branch expects. Cached replies are records of an 8-byte timestamp
 * plus the serialized reply: onCacheUpdate writes them, isCached replays them if they are under an
 * hour old, and cachedTimestamp reads the time alone for getNews.
 */
package unnamed;

import com.veltenia.vodafonemclaren.MIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public final class ApiClient extends RequestCache {
	/**
	 * Supplies appVersion, sessionId, app properties and loadRecords/saveRecords; storeSessionId
	 * writes its sessionId.
	 */
	private MIDlet midlet;

	public ApiClient(MIDlet midlet, String servicePath) {
		super(servicePath);

		this.midlet = midlet;

		// Names that cacheIndexOf and cachedTimestamp look up through indexOf; the index found
		// selects a record in the array from midlet.loadRecords.
		cacheKeys = new String[] {
			"midletVersion",
			"getNews0",
			"getNewsrace",
			"getNewsG0",
			"getStandings",
		};

		// This table serializes requests and reads both live and cached replies. deliverResponse
		// casts type 2 values to Integer, type 1 to String and the type 5 imageData to byte[], so
		// changing a type breaks those casts.
		serializer.add(new SerialNode("getNews", 0, (byte) 4, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("sessionId", 1),
			new SettingEntry("page", 2),
			new SettingEntry("lastUpdate", 2),
			new SettingEntry("criteria", 1),
			new SettingEntry("category", 1),
			new SettingEntry("type", 1),
		}));
		// Has no attributes; NewsItem reads its title, body, date, imageUrl and videoUrl children
		// with findChild.
		serializer.add(new SerialNode("newsItem", 1, (byte) 0));
		// deliverResponse reads all three attributes; sessionId goes to storeSessionId and
		// resultCount is passed on to onItemsChanged.
		serializer.add(new SerialNode("getNewsReply", 2, (byte) 0, new SettingEntry[] {
			new SettingEntry("sessionId", 1),
			new SettingEntry("resultCount", 2),
			new SettingEntry("latestVersion", 2),
		}));
		serializer.add(new SerialNode("title", 3, (byte) 1));
		serializer.add(new SerialNode("body", 4, (byte) 1));
		// NewsItem casts this value to Integer and reads it as whole minutes through
		// dateFromMinutes.
		serializer.add(new SerialNode("date", 5, (byte) 2));
		serializer.add(new SerialNode("imageData", 6, (byte) 5));
		// fetchImage sets all three attributes and sends the URL as an imageUrl child rather than
		// an attribute.
		serializer.add(new SerialNode("getImage", 7, (byte) 0, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("width", 2),
			new SettingEntry("height", 2),
		}));
		serializer.add(new SerialNode("getImageReply", 8, (byte) 0, new SettingEntry[] {
			new SettingEntry("latestVersion", 2),
		}));
		serializer.add(new SerialNode("imageUrl", 9, (byte) 1));

		// Its latestVersion is read by handleLatestVersion before the slot is told that nothing
		// changed.
		serializer.add(new SerialNode("noUpdates", 10, (byte) 4, new SettingEntry[] {
			new SettingEntry("latestVersion", 2),
		}));

		serializer.add(new SerialNode("getMidletUpdateInfo", 11, (byte) 4, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("lang", 1),
		}));
		// The reply's midletUpdateInfo and midletUpdateUrl children are read by the
		// getMidletUpdateInfoReply branch of deliverResponse.
		serializer.add(new SerialNode("getMidletUpdateInfoReply", 12, (byte) 0, new SettingEntry[] {
			new SettingEntry("latestVersion", 2),
		}));
		serializer.add(new SerialNode("midletUpdateInfo", 13, (byte) 1));
		serializer.add(new SerialNode("midletUpdateUrl", 14, (byte) 1));

		serializer.add(new SerialNode("getVideos", 15, (byte) 4, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("sessionId", 1),
			new SettingEntry("page", 2),
			new SettingEntry("lastUpdate", 2),
		}));
		serializer.add(new SerialNode("getVideosReply", 16, (byte) 0, new SettingEntry[] {
			new SettingEntry("latestVersion", 2),
		}));
		serializer.add(new SerialNode("videoUrl", 17, (byte) 1));

		serializer.add(new SerialNode("getResults", 18, (byte) 4, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("lastUpdate", 2),
			new SettingEntry("country", 1),
			new SettingEntry("round", 1),
		}));
		serializer.add(new SerialNode("getResultsReply", 19, (byte) 0, new SettingEntry[] {
			new SettingEntry("latestVersion", 2),
		}));
		// Each child of getResultsReply is passed as a node to the LapTime constructor.
		serializer.add(new SerialNode("resultItem", 20, (byte) 4, new SettingEntry[] {
			new SettingEntry("position", 2),
			new SettingEntry("driver", 1),
			new SettingEntry("team", 1),
			new SettingEntry("country", 1),
			new SettingEntry("hours", 2),
			new SettingEntry("minutes", 2),
			new SettingEntry("seconds", 2),
		}));

		serializer.add(new SerialNode("getStandings", 21, (byte) 4, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("lastUpdate", 2),
		}));
		serializer.add(new SerialNode("getStandingsReply", 22, (byte) 0, new SettingEntry[] {
			new SettingEntry("latestVersion", 2),
		}));
		// standingItem nodes are the children of the driver and team containers, and each one
		// becomes a StandingsEntry.
		serializer.add(new SerialNode("standingItem", 23, (byte) 4, new SettingEntry[] {
			new SettingEntry("points", 1),
			new SettingEntry("driver", 1),
			new SettingEntry("team", 1),
		}));
		// Containers only: deliverResponse reads their children, so both must be present in a
		// getStandingsReply.
		serializer.add(new SerialNode("driver", 24, (byte) 0));
		serializer.add(new SerialNode("team", 25, (byte) 0));

		serializer.add(new SerialNode("getCommentary", 26, (byte) 4, new SettingEntry[] {
			new SettingEntry("midletVersion", 2),
			new SettingEntry("sessionId", 1),
			new SettingEntry("lastUpdate", 2),
			new SettingEntry("country", 1),
			new SettingEntry("page", 2),
		}));
		// delay and resultCount are both cast to Integer and unboxed, so a reply lacking either
		// fails.
		serializer.add(new SerialNode("getCommentaryReply", 27, (byte) 0, new SettingEntry[] {
			new SettingEntry("sessionId", 1),
			new SettingEntry("delay", 2),
			new SettingEntry("resultCount", 2),
			new SettingEntry("latestVersion", 2),
		}));
		serializer.add(new SerialNode("commentaryItem", 28, (byte) 4, new SettingEntry[] {
			new SettingEntry("body", 1),
			new SettingEntry("date", 2),
			new SettingEntry("round", 2),
		}));

		serializer.add(new SerialNode("getTelemetry", 29, (byte) 4, new SettingEntry[] {
			new SettingEntry("driver", 1),
		}));
		serializer.add(new SerialNode("getTelemetryReply", 30, (byte) 0, new SettingEntry[] {
			new SettingEntry("delay", 2),
		}));
		// Its date attribute uses type 3, the only type 3 entry in this table; Telemetry receives
		// the whole node.
		serializer.add(new SerialNode("telemetryItem", 31, (byte) 4, new SettingEntry[] {
			new SettingEntry("date", 3),
			new SettingEntry("driver", 1),
			new SettingEntry("engineSpeed", 2),
			new SettingEntry("gearNumber", 2),
			new SettingEntry("throttlePosition", 2),
			new SettingEntry("brakePressure", 2),
			new SettingEntry("lateralG", 2),
			new SettingEntry("inlineG", 2),
			new SettingEntry("lapDistance", 2),
			new SettingEntry("carSpeed", 2),
			new SettingEntry("steeringAngle", 2),
		}));
	}

	/**
	 * Fetch news
	 */
	public final int fetchNews(ListListener listener, NewsQuery query, boolean force, int slotId) {
		// Returns the id enqueue gives; the reply arrives later through onItemsChanged or
		// onNoUpdates.
		XmlNode node = new XmlNode("getNews");
		node.setAttribute("midletVersion", new Integer(midlet.appVersion));
		node.setAttribute("sessionId", midlet.sessionId == null ? "": midlet.sessionId);
		node.setAttribute("page", new Integer(query.page));
		// cachedTimestamp looks up the plain node name and returns 0 when no record exists or it
		// is empty, so lastUpdate is 0 minutes in that case.
		node.setAttribute("lastUpdate", new Integer(minutesOf(cachedTimestamp(node))));
		node.setAttribute("criteria", query.criteria);
		node.setAttribute("category", query.category);
		node.setAttribute("type", query.type);
		System.err.println("page: " + query.page);
		boolean cacheWasEnabled = false;
		// When force is set, cacheEnabled is switched off only around enqueue and then
		// restored, so the request skips the cache. A false force leaves it untouched.
		if (cacheEnabled && force) {
			cacheEnabled = false;
			cacheWasEnabled = true;
		}
		int requestID;
		requestID = enqueue(listener, node, 60000L, slotId);
		if (cacheWasEnabled) {
			cacheEnabled = true;
		}
		return requestID;
	}

	/**
	 * Uses the same force handling as fetchNews, with the cache flag off only for this one
	 * enqueue.
	 */
	public final int fetchResults(ResultsPanel listener, String country, String round, boolean force, int slotId) {
		XmlNode node = new XmlNode("getResults");
		node.setAttribute("midletVersion", new Integer(midlet.appVersion));
		node.setAttribute("sessionId", midlet.sessionId == null ? "": midlet.sessionId);
		node.setAttribute("country", country);
		node.setAttribute("round", round);
		boolean cacheWasEnabled = false;
		if (cacheEnabled && force) {
			cacheEnabled = false;
			cacheWasEnabled = true;
		}
		int requestID;
		requestID = enqueue(listener, node, 60000L, slotId);
		if (cacheWasEnabled) {
			cacheEnabled = true;
		}
		return requestID;
	}

	/**
	 * Fetch driver and team standings
	 */
	public final int fetchStandings(ResultsPanel listener, boolean force, int slotId) {
		// getStandings is among cacheKeys, so a call without force can be answered from the cache.
		XmlNode node = new XmlNode("getStandings");
		node.setAttribute("midletVersion", new Integer(midlet.appVersion));
		node.setAttribute("sessionId", midlet.sessionId == null ? "": midlet.sessionId);
		boolean cacheWasEnabled = false;
		if (cacheEnabled && force) {
			cacheEnabled = false;
			cacheWasEnabled = true;
		}
		int requestID;
		requestID = enqueue(listener, node, 60000L, slotId);
		if (cacheWasEnabled) {
			cacheEnabled = true;
		}
		return requestID;
	}

	public final int fetchCommentaries(CommentaryScreen listener, long lastUpdate, String country, int page, int slotId) {
		System.err.println("Getting commentaries for " + country+ " page " + page);
		XmlNode node  = new XmlNode("getCommentary");
		node.setAttribute("midletVersion", new Integer(this.midlet.appVersion));
		node.setAttribute("sessionId", this.midlet.sessionId == null ? "": this.midlet.sessionId);
		// Milliseconds from the caller are truncated to whole minutes, so 125000 becomes 2.
		node.setAttribute("lastUpdate", new Integer(minutesOf(lastUpdate)));
		node.setAttribute("country", country);
		node.setAttribute("page", new Integer(page));
		return enqueue(listener, node, 60000L, slotId);
	}

	/**
	 * The reply goes to onImageLoaded with the raw bytes of its imageData child.
	 */
	public final int fetchImage(String imageUrl, int width, int height, ImageListener listener, int slotId) {
		System.err.println("Getting image: " + imageUrl);
		XmlNode node = new XmlNode("getImage");
		node.setAttribute("width", new Integer(width));
		node.setAttribute("height", new Integer(height));
		node.setAttribute("midletVersion", new Integer(midlet.appVersion));
		node.addChild(new XmlNode("imageUrl").withValue(imageUrl));
		return enqueue(listener, node, 60000L, slotId);
	}

	/**
	 * The id from enqueue is discarded; the reply reaches the listener through onUpdateInfo.
	 */
	public final void fetchMidletUpdateInfo(ValueListener listener, int slotId) {
		// lang is always sent as "en".
		XmlNode node = new XmlNode("getMidletUpdateInfo");
		node.setAttribute("midletVersion", new Integer(midlet.appVersion));
		node.setAttribute("lang", "en");
		enqueue(listener, node, 60000L, slotId);
	}

	public final int fetchTelemetry(TelemetryScreen listener, String driver, int slotId) {
		System.err.println("Getting telemetry for: " + driver);
		// Sends only the driver, with no version or session attributes; the reply's delay is
		// passed on to onDataReceived.
		XmlNode node = new XmlNode("getTelemetry");
		node.setAttribute("driver", driver);
		return enqueue(listener, node, 60000L, slotId);
	}


	/**
	 * Response received, handle it
	 */
	public final boolean deliverResponse(int slotIndex, XmlNode node) {
		// Returns true only for results, news and standings replies; every other branch, and any
		// unknown name, returns false.
		String replyName = node.name;
		System.out.println(slotIndex+ " Handing response message: " + replyName);
		// A null slot drops the reply; the casts below read slots[slotIndex] again outside this
		// lock.
		synchronized (slots) {
			if (slots[slotIndex] == null) {
				System.err.println("Skipped response handling");
				return false;
			}
		}
		if ("getResultsReply".equals(replyName)) {
			LapTime list[];
			XmlNode results[] = node.children;
			// A reply without children gives an empty array rather than null.
			int resultCount = results == null ? 0: results.length;
			list = new LapTime[resultCount];
			for (int i = 0; i < list.length; i++) {
				list[i] = new LapTime(results[i]);
			}
			((ResultsPanel) slots[slotIndex]).onResultsLoaded(list, slotIds[slotIndex]);
			// Runs after onResultsLoaded, so the listener has its data before any newer-version
			// notice.
			handleLatestVersion(node, slotIndex);
			return true;
		}
		if ("getNewsReply".equals(replyName)) {
			// Runs before the items are built, so the session id is already stored when the
			// listener is called.
			storeSessionId(node);
			// Must be present, because intValue is called on it below; it is passed along with the
			// items and need not equal items.length.
			Integer itemCount = (Integer) node.getAttribute("resultCount");
			handleLatestVersion(node, slotIndex);
			System.err.println("Result count: " + itemCount);
			XmlNode newsList[]  = node.children;
			NewsItem items[] = new NewsItem[newsList == null ? 0: newsList.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = new NewsItem(newsList[i]);
			}
			((ListListener) slots[slotIndex]).onItemsChanged(items, itemCount.intValue(), slotIds[slotIndex]);
			System.out.println("Received " + items.length+ " news");
			return true;
		}

		if ("getImageReply".equals(replyName)) {
			((ImageListener) slots[slotIndex]).onImageLoaded((byte[]) node.findChild("imageData").value, slotIds[slotIndex]);
			handleLatestVersion(node, slotIndex);
			return false;
		}

		if ("noUpdates".equals(replyName)) {
			handleLatestVersion(node, slotIndex);
			FailureListener slot = slots[slotIndex];
			// Any slot that is not a ListListener is treated as a CommentaryScreen, so another listener
			// type fails the cast.
			if (ListListener.class.isInstance(slot)) {
				((ListListener) slot).onNoUpdates();
			} else {
				((CommentaryScreen) slot).onNoUpdates();
			}
			return false;
		}

		if ("getCommentaryReply".equals(replyName)) {
			storeSessionId(node);
			// Unboxed before handleLatestVersion, so a missing delay or resultCount throws before
			// the listener hears anything.
			int delaySeconds = ((Integer) node.getAttribute("delay")).intValue();
			int messageCount = ((Integer) node.getAttribute("resultCount")).intValue();
			handleLatestVersion(node, slotIndex);
			XmlNode list[] = node.children;
			Message messages[] = new Message[list == null ? 0: list.length];
			for (int i = 0; i < messages.length; i++) {
				messages[i] = new Message(list[i]);
			}
			((CommentaryScreen) slots[slotIndex]).onUpdateReceived(messages, delaySeconds, messageCount, slotIds[slotIndex]);
			return false;
		}

		if ("getMidletUpdateInfoReply".equals(replyName)) {
			// The MIDlet-Jar-URL property goes through StringUtil.replace with ".jar" and ".jad",
			// and the result is joined to midletUpdateUrl with a slash.
			String fileName = StringUtil.replace(midlet.getAppProperty("MIDlet-Jar-URL"), ".jar", ".jad");
			String fileUrl = (String) node.findChild("midletUpdateUrl").value + "/" + fileName;
			String updateInfo =(String) node.findChild("midletUpdateInfo").value;
			((ValueListener) slots[slotIndex]).onUpdateInfo(updateInfo, fileUrl);
			return false;
		}

		if ("getStandingsReply".equals(replyName)) {
			handleLatestVersion(node, slotIndex);
			StandingsEntry drivers[];
			StandingsEntry team[];
			// Both containers must exist; if either one has no children, both lists come out
			// empty.
			XmlNode driverList[] = node.findChild("driver").children;
			XmlNode teamList[] = node.findChild("team").children;
			if (driverList != null && teamList != null) {
				drivers = new StandingsEntry[driverList.length];
				team = new StandingsEntry[teamList.length];
				for (int i = 0; i < driverList.length; i++) {
					drivers[i] = new StandingsEntry(driverList[i]);
				}
				for (int i = 0; i < teamList.length; i++) {
					team[i] = new StandingsEntry(teamList[i]);
				}
			} else {
				// Both names point to the same empty array.
				team = drivers = new StandingsEntry[0];
			}
			((ResultsPanel) slots[slotIndex]).onChampionshipLoaded(drivers, team, slotIds[slotIndex]);
			return true;
		}

		if ("getTelemetryReply".equals(replyName)) {
			int delaySeconds = ((Integer) node.getAttribute("delay")).intValue();
			// Only the child that findChild returns is used; if there is none, the listener gets
			// null telemetry along with the delay.
			XmlNode dataNode = node.findChild("telemetryItem");
			Telemetry telemetry = null;
			if (dataNode != null) {
				telemetry = new Telemetry(dataNode);
			}
			((TelemetryScreen) slots[slotIndex]).onDataReceived(telemetry, delaySeconds, slotIds[slotIndex]);
			return false;
		}
		return false;
	}

	/**
	 * Store session id
	 */
	private void storeSessionId(XmlNode node) {
		// Only the first session id is kept, and a later reply cannot replace it; if the stored
		// value is still null, the next reply that carries one sets it.
		String sessionId = (String) node.getAttribute("sessionId");
		if (midlet.sessionId == null) {
			midlet.sessionId = sessionId;
			System.err.println("SessionId stored");
		}
	}

	/**
	 * latestVersion must be present. The slot hears of a newer version only if it is a ValueListener;
	 * otherwise its class is logged.
	 */
	private void handleLatestVersion(XmlNode node, int slotIndex) {
		// For example, with appVersion 5 a latest of 7 calls onNewerVersion(7, id), while 5 or
		// lower does nothing.
		int latest = ((Integer) node.getAttribute("latestVersion")).intValue();
		System.err.println("Latest version: " + latest);
		if (latest > midlet.appVersion) {
			if (ValueListener.class.isInstance(slots[slotIndex])) {
				((ValueListener) slots[slotIndex]).onNewerVersion(latest, slotIds[slotIndex]);
			} else {
				System.err.println("Failed: " + slots[slotIndex].getClass());
			}
		}
	}

	/**
	 * Replays a cached reply if one exists and is under an hour old. A record is an 8-byte
	 * timestamp from writeLong followed by the serialized reply, and a one-byte record means
	 * empty. On a hit the reply goes through deliverResponse, the slot is cleared and true is
	 * returned.
	 */
	public final boolean isCached(XmlNode requestNode, int slotIndex) {
		int index;
		index = cacheIndexOf(requestNode);
		if (index < 0) {
			System.err.println("Request not cacheable");
			return false;
		}
		// Loads the whole record array; index must fall inside it.
		byte cache[][] = midlet.loadRecords();
		byte cached[] = cache[index];
		if (cached.length == 1) {
			System.err.println("Cache was empty");
			return false;
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(cached));
		try {
			long time = dis.readLong();
			// The age is compared with strict >, so a record exactly 3600000 ms old is still used.
			if (System.currentTimeMillis() - time > 3600000L) {
				System.err.println("Cache was expired");
				return false;
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex.getMessage());
		}
		System.err.println("Using cache");
		// The readLong above has already consumed the 8 timestamp bytes, so the serializer starts
		// at the reply itself.
		deliverResponse(slotIndex, serializer.read(dis));
		RequestCache.closeQuietly(null, dis);
		// The slot is cleared only after deliverResponse has finished with it.
		clearSlot(slotIndex);
		return true;
	}

	public final void onCacheUpdate(XmlNode requestNode, XmlNode responseNode) {
		byte[] bytes;
		// The whole array is saved back below, even when the request has no cache index and
		// nothing changed.
		byte[] cache[] = midlet.loadRecords();
		int index;
		if ((index = cacheIndexOf(requestNode)) > -1) {
			// The current session id is stored inside the reply, so a replayed reply can restore
			// it through storeSessionId.
			responseNode.setAttribute("sessionId", midlet.sessionId);
			byte[] currentTimestamp = currentTimestampBytes();
			byte[] responseBytes = serialize(responseNode);
			// Laid out as timestamp then reply, the order isCached and cachedTimestamp read back.
			bytes = new byte[currentTimestamp.length + responseBytes.length];
			System.arraycopy(currentTimestamp, 0, bytes, 0, currentTimestamp.length);
			System.arraycopy(responseBytes, 0, bytes, currentTimestamp.length, responseBytes.length);
			cache[index] = bytes;
		}
		int recordCount = midlet.saveRecords(cache);
		System.out.println("Stored " + recordCount+ " records");
	}

	/**
	 * Maps a request to its cache key. Album criteria is never cached. Gossip is tested first and
	 * keys by page, so page 2 gives getNewsG2, which has no entry among cacheKeys. Other non-All
	 * criteria share getNewsrace. All with page 0 gives getNews0, and any other page stays
	 * getNews.
	 */
	private int cacheIndexOf(XmlNode node) {
		String name = node.name;
		if ("getNews".equals(name)) {
			if ("Album".equals(node.getAttribute("criteria"))) {
				return -1;
			}
			if ("Gossip".equals(node.getAttribute("type"))) {
				name =name + "G" + node.getAttribute("page");
			} else if (!"All".equals(node.getAttribute("criteria"))) {
				name = name + "race";
			} else if(node.getAttribute("page").equals(new Integer(0))) {
				name = name + 0;
			}
		}
		System.err.println("cacheName: " + name);
		return indexOf(name);
	}

	/**
	 * Integer division truncates, so 119999 ms gives 1 minute.
	 */
	private static int minutesOf(long millis) {
		return (int) (millis / 60000L);
	}

	public static java.util.Date dateFromMinutes(int minutes) {
		// The value is widened to long before multiplying, so large minute counts such as 40000000
		// do not overflow int.
		return new java.util.Date((long) minutes * 60000L);
	}

	private static byte[] currentTimestampBytes() {
		ByteArrayOutputStream baos;
		DataOutputStream dos;
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);
		try {
			// writeLong produces exactly 8 bytes, the prefix length that isCached and
			// cachedTimestamp expect.
			dos.writeLong(System.currentTimeMillis());
			return baos.toByteArray();
		} catch (IOException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	/**
	 * Returns the stored time in milliseconds as written by currentTimestampBytes, or 0 when no
	 * record exists or it is empty.
	 */
	private long cachedTimestamp(XmlNode node) {
		int index;
		byte cached[];
		index = indexOf(node.name);
		if (index < 0) {
			return 0L;
		}
		cached = midlet.loadRecords()[index];
		if (cached.length == 1) {
			return 0L;
		}
		try {
			return (new DataInputStream(new ByteArrayInputStream(cached))).readLong();
		} catch (IOException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public final void writeRequest(XmlNode node, DataOutputStream out) {
		try {
			// IOException is rethrown as a RuntimeException that keeps only the message.
			out.write(serialize(node));
		} catch (IOException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}
}

package news;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.ApiClient;
import unnamed.NodeList;
import unnamed.XmlNode;

/**
 * Stand-in for the app's news server (news.example), which can't be had here: a loopback HTTP
 * server that reads each request with the app's own node table (the one ApiClient registers) and
 * answers from the plain data file stubs/news-data.txt. The app reaches it as its HTTP proxy: start
 * the JVM with http.proxyHost=127.0.0.1 and http.proxyPort=the server's port. It takes the request
 * node as a POST body or, after a POST failed, as the raw Base64 "data" of a GET.
 */
public final class NewsServer implements HttpHandler {
	/** Settings ("key = value") of the data file; latestVersion may be changed while running. */
	public final Map<String, String> settings = new HashMap<String, String>();
	/** Sections of the data file: "kind key" to rows of fields. */
	public final Map<String, List<String[]>> sections = new HashMap<String, List<String[]>>();
	/** The status a POST gets; anything but 200 makes the app switch to GET. */
	public volatile int postStatus = 200;
	/** Requests served, as method and node name: "POST getNews". */
	public final List<String> served = new ArrayList<String>();

	private final NodeList table = new ApiClient(null, "").serializer;
	private final Map<String, Integer> telemetryTurn = new HashMap<String, Integer>();
	private HttpServer server;

	/** Starts the server on 127.0.0.1 and the given port (0: a free one). */
	public static NewsServer start(int port) throws Exception {
		NewsServer news = new NewsServer();
		news.load();
		news.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		news.server.createContext("/", news);
		news.server.start();
		return news;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Starts the server on the port of http.proxyPort, then MicroEmulator with these arguments. */
	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(System.getProperty("http.proxyPort")));
		org.microemu.app.Main.main(args);
	}

	private void load() throws Exception {
		InputStream in = NewsServer.class.getResourceAsStream("/news-data.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		List<String[]> rows = null;
		for (String line; (line = reader.readLine()) != null;) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				rows = new ArrayList<String[]>();
				sections.put(line.substring(1, line.length() - 1), rows);
			} else if (rows == null) {
				int eq = line.indexOf('=');
				settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			} else {
				String[] fields = (line + " ").split("\\|", -1);
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				rows.add(fields);
			}
		}
		reader.close();
	}

	public void handle(HttpExchange exchange) {
		try {
			byte[] body;
			if ("POST".equals(exchange.getRequestMethod())) {
				body = readAll(exchange.getRequestBody());
				if (postStatus != 200) {
					exchange.sendResponseHeaders(postStatus, -1);
					exchange.close();
					return;
				}
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				body = Base64.getDecoder().decode(query.substring(query.indexOf("data=") + 5));
			}
			XmlNode request = table.read(new DataInputStream(new ByteArrayInputStream(body)));
			synchronized (served) {
				served.add(exchange.getRequestMethod() + " " + request.name);
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			table.write(answer(request), new DataOutputStream(reply));
			exchange.sendResponseHeaders(200, reply.size());
			OutputStream out = exchange.getResponseBody();
			out.write(reply.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			exchange.close();
		}
	}

	private XmlNode answer(XmlNode request) throws Exception {
		String name = request.name;
		if (name.equals("getNews")) {
			return news(request);
		} else if (name.equals("getImage")) {
			XmlNode reply = withVersion(new XmlNode("getImageReply"));
			reply.addChild(new XmlNode("imageData").withValue(picture(
					(String) request.findChild("imageUrl").value, intAttribute(request, "width"),
					intAttribute(request, "height"))));
			return reply;
		} else if (name.equals("getMidletUpdateInfo")) {
			XmlNode reply = withVersion(new XmlNode("getMidletUpdateInfoReply"));
			reply.addChild(new XmlNode("midletUpdateInfo").withValue(settings.get("updateInfo")));
			reply.addChild(new XmlNode("midletUpdateUrl").withValue(settings.get("updateUrl")));
			return reply;
		} else if (name.equals("getResults")) {
			XmlNode reply = withVersion(new XmlNode("getResultsReply"));
			for (String[] row : rows("results " + request.getAttribute("country") + "|" + request.getAttribute("round"))) {
				XmlNode item = new XmlNode("resultItem");
				item.setAttribute("position", Integer.valueOf(row[0]));
				item.setAttribute("driver", row[1]);
				item.setAttribute("team", row[2]);
				item.setAttribute("country", request.getAttribute("country"));
				item.setAttribute("hours", Integer.valueOf(row[3]));
				item.setAttribute("minutes", Integer.valueOf(row[4]));
				item.setAttribute("seconds", Integer.valueOf(row[5]));
				reply.addChild(item);
			}
			return reply;
		} else if (name.equals("getStandings")) {
			XmlNode reply = withVersion(new XmlNode("getStandingsReply"));
			reply.addChild(standings("driver"));
			reply.addChild(standings("team"));
			return reply;
		} else if (name.equals("getCommentary")) {
			return commentary(request);
		} else if (name.equals("getTelemetry")) {
			return telemetry((String) request.getAttribute("driver"));
		}
		throw new IllegalArgumentException("No answer for " + name);
	}

	/** A page of the news of one criteria, category and type, newest first. */
	private XmlNode news(XmlNode request) throws Exception {
		List<String[]> items = rows("news " + request.getAttribute("criteria") + "|"
				+ request.getAttribute("category") + "|" + request.getAttribute("type"));
		int size = Integer.parseInt(settings.get("pageSize"));
		int from = intAttribute(request, "page") * size;
		if (from >= items.size()) {
			return withVersion(new XmlNode("noUpdates"));
		}
		int to = Math.min(from + size, items.size());
		XmlNode reply = withVersion(new XmlNode("getNewsReply"));
		reply.setAttribute("sessionId", "S1");
		reply.setAttribute("resultCount", Integer.valueOf(items.size() - to));
		for (String[] row : items.subList(from, to)) {
			XmlNode item = new XmlNode("newsItem");
			item.addChild(new XmlNode("title").withValue(row[1]));
			item.addChild(new XmlNode("body").withValue(row[2]));
			item.addChild(new XmlNode("date").withValue(Integer.valueOf(minutes(row[0]))));
			if (row[3].length() > 0) {
				item.addChild(new XmlNode("imageUrl").withValue(row[3]));
			}
			if (row[4].length() > 0) {
				item.addChild(new XmlNode("videoUrl").withValue(row[4]));
			}
			reply.addChild(item);
		}
		return reply;
	}

	/** A page of a race's commentary, or noUpdates when the first page has nothing newer than lastUpdate. */
	private XmlNode commentary(XmlNode request) throws Exception {
		List<String[]> items = rows("commentary " + request.getAttribute("country"));
		int lastUpdate = intAttribute(request, "lastUpdate");
		if (items.isEmpty() || intAttribute(request, "page") == 0 && minutes(items.get(0)[0]) <= lastUpdate) {
			return withVersion(new XmlNode("noUpdates"));
		}
		int size = Integer.parseInt(settings.get("pageSize"));
		int from = Math.min(intAttribute(request, "page") * size, items.size());
		int to = Math.min(from + size, items.size());
		XmlNode reply = withVersion(new XmlNode("getCommentaryReply"));
		reply.setAttribute("sessionId", "S1");
		reply.setAttribute("delay", Integer.valueOf(settings.get("commentaryDelay")));
		reply.setAttribute("resultCount", Integer.valueOf(items.size() - to));
		for (String[] row : items.subList(from, to)) {
			XmlNode item = new XmlNode("commentaryItem");
			item.setAttribute("body", row[2]);
			item.setAttribute("date", Integer.valueOf(minutes(row[0])));
			item.setAttribute("round", Integer.valueOf(row[1]));
			reply.addChild(item);
		}
		return reply;
	}

	/** The driver's samples in turn, one a request. */
	private synchronized XmlNode telemetry(String driver) {
		XmlNode reply = new XmlNode("getTelemetryReply");
		reply.setAttribute("delay", Integer.valueOf(settings.get("telemetryDelay")));
		List<String[]> samples = rows("telemetry " + driver);
		if (!samples.isEmpty()) {
			int turn = telemetryTurn.containsKey(driver) ? telemetryTurn.get(driver).intValue() : 0;
			telemetryTurn.put(driver, Integer.valueOf(turn + 1));
			String[] row = samples.get(turn % samples.size());
			String[] channels = { "engineSpeed", "gearNumber", "throttlePosition", "brakePressure", "lateralG",
					"inlineG", "lapDistance", "carSpeed", "steeringAngle" };
			XmlNode item = new XmlNode("telemetryItem");
			item.setAttribute("date", Long.valueOf(System.currentTimeMillis()));
			item.setAttribute("driver", driver);
			for (int i = 0; i < channels.length; i++) {
				item.setAttribute(channels[i], Integer.valueOf(row[i]));
			}
			reply.addChild(item);
		}
		return reply;
	}

	private XmlNode standings(String kind) {
		XmlNode list = new XmlNode(kind);
		for (String[] row : rows("standings " + kind)) {
			XmlNode item = new XmlNode("standingItem");
			item.setAttribute("points", row[0]);
			item.setAttribute("driver", row[1]);
			item.setAttribute("team", row[2]);
			list.addChild(item);
		}
		return list;
	}

	/** A plain PNG of the requested size, its colour taken from the address. */
	private static byte[] picture(String url, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(0x808080 | (url.hashCode() & 0x7f7f7f)));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private XmlNode withVersion(XmlNode reply) {
		reply.setAttribute("latestVersion", Integer.valueOf(settings.get("latestVersion")));
		return reply;
	}

	private List<String[]> rows(String key) {
		List<String[]> rows = sections.get(key);
		return rows == null ? new ArrayList<String[]>() : rows;
	}

	private static int intAttribute(XmlNode node, String name) {
		return ((Integer) node.getAttribute(name)).intValue();
	}

	private static int minutes(String date) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return (int) (format.parse(date).getTime() / 60000);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

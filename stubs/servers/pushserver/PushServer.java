// Stand-in for the push server: the PMP push client's HTTP protocol (login, subscribe, query, pull, heartbeat), pushing the messages it is given, and the device binding service of the push settings screen.
package pushserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every push client request is a POST of one JSON message to {@link #url()}; answers are script
 * frames such as {@code <script>u({...});</script>}:
 * <ul>
 * <li>login ({"id":"login","name","pwd","param"}): opens a session, answers l({... name, sid, cid,
 * rc, send_timer_expire, recv_timer, reset_timer}); the client then pulls every recv_timer
 * seconds.</li>
 * <li>data with "sub": subscribes (enable true) or unsubscribes topics, answers c({"id":"data",
 * "val":[{tpc, enable, day, page, rc}]}) followed by u() with the last message of each subscribed
 * topic.</li>
 * <li>data with "qry": answers q() with the last message of each topic (rc 1 when there is none).</li>
 * <li>pull: answers the messages queued for the session since its last pull, as u() frames.</li>
 * <li>heartbeat: keeps the session alive; empty answer.</li>
 * </ul>
 * A session that sent nothing for reset_timer seconds, or an unknown sid, gets e({"id":"error",
 * "rc":"2", "desc"}). {@link #send(String, String)} pushes a message to a topic's subscribers.
 * <p>
 * Under /push/ it also keeps the push settings of devices (GET, query parameters as the app sends
 * them): get_bind_status?mapping=ACCOUNT&device_id=D answers {"status":"[{msg_type, enabled}]",
 * "bind_account", "bind_account_enabled"}; bind_device?mapping=ACCOUNT&device_id=D&enabled=Y|N
 * &token=T switches the device on or off and keeps its push token; replace_mappings?mapping=ACCOUNTTRADE,ACCOUNTPALERT,...
 * &enabled=Y,N,... sets each message type; the last two answer {"code":"0","msg"}.
 */
public final class PushServer {
	static final int SEND_TIMER_EXPIRE = 30;
	static final int RECV_TIMER = 1;
	static final int RESET_TIMER = 60;

	private static final Pattern STRING_FIELD = Pattern.compile("\"(id|name|pwd|sid)\":\"([^\"]*)\"");

	private static HttpServer server;
	private static ExecutorService executor;
	private static final Map<String, Client> clients = new ConcurrentHashMap<>();
	private static final Map<String, String> lastMessages = new ConcurrentHashMap<>();
	private static final AtomicInteger sessions = new AtomicInteger();
	private static final String[] MSG_TYPES = { "TRADE", "PALERT", "INBOX" };
	// device id -> "Y"/"N"; account + message type -> "Y"/"N"
	private static final Map<String, String> devices = new ConcurrentHashMap<>();
	// device id -> the push token it was bound with
	private static final Map<String, String> tokens = new ConcurrentHashMap<>();
	private static final Map<String, String> mappings = new ConcurrentHashMap<>();

	private static final class Client {
		final String name;
		final String sid;
		final String cid;
		final Set<String> topics = ConcurrentHashMap.newKeySet();
		final Queue<String> pending = new ConcurrentLinkedQueue<>();
		volatile long lastSeen = System.currentTimeMillis();

		Client(String name, String sid, String cid) {
			this.name = name;
			this.sid = sid;
			this.cid = cid;
		}
	}

	private PushServer() {
	}

	/** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", PushServer::handle);
		server.createContext("/push/", PushServer::handleBinding);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
		clients.clear();
		lastMessages.clear();
		devices.clear();
		tokens.clear();
		mappings.clear();
	}

	/** The address the push client is given. */
	public static synchronized String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pmp";
	}

	/** The address of the push settings service (ExtendedApplication.pushServerUrl). */
	public static synchronized String bindingUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/push/";
	}

	/**
	 * Pushes a message (a text, e.g. a JSON object of field id to value) to every session subscribed
	 * to the topic, and keeps it as the topic's last message. Returns the number of sessions reached.
	 */
	public static int send(String topic, String message) {
		lastMessages.put(topic, message);
		int reached = 0;
		for (Client client : clients.values()) {
			if (client.topics.contains(topic)) {
				client.pending.add(frame('u', data(topic, message)));
				reached++;
			}
		}
		return reached;
	}

	/** How many sessions are subscribed to the topic. */
	public static int subscribers(String topic) {
		int count = 0;
		for (Client client : clients.values()) {
			if (client.topics.contains(topic)) {
				count++;
			}
		}
		return count;
	}

	/** Whether push is switched on for the device ("Y"/"N", "N" until bound). */
	public static String deviceEnabled(String deviceId) {
		return devices.getOrDefault(deviceId, "N");
	}

	/** The push token the device was bound with, or null. */
	public static String deviceToken(String deviceId) {
		return tokens.get(deviceId);
	}

	/** Whether the account gets messages of the type (TRADE, PALERT, INBOX); "N" until set. */
	public static String typeEnabled(String account, String msgType) {
		return mappings.getOrDefault(account + msgType, "N");
	}

	/** Takes the class's lock, so a test holding it holds the replies of the push settings service. */
	private static synchronized void handleBinding(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = new ConcurrentHashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String account = query.getOrDefault("mapping", "");
		String device = query.getOrDefault("device_id", "");
		JsonObject reply = new JsonObject();
		switch (action) {
		case "get_bind_status":
			JsonArray status = new JsonArray();
			for (String type : MSG_TYPES) {
				JsonObject entry = new JsonObject();
				entry.addProperty("msg_type", type);
				entry.addProperty("enabled", typeEnabled(account, type));
				status.add(entry);
			}
			reply.addProperty("status", status.toString());
			reply.addProperty("bind_account", account);
			reply.addProperty("bind_account_enabled", deviceEnabled(device));
			break;
		case "bind_device":
			devices.put(device, "Y".equals(query.get("enabled")) ? "Y" : "N");
			tokens.put(device, query.getOrDefault("token", ""));
			reply.addProperty("code", "0");
			reply.addProperty("msg", "Y".equals(query.get("enabled")) ? "Push notifications are on."
					: "Push notifications are off.");
			break;
		case "replace_mappings":
			String[] names = account.split(",");
			String[] flags = query.getOrDefault("enabled", "").split(",");
			for (int i = 0; i < names.length && i < flags.length; i++) {
				mappings.put(names[i], "Y".equals(flags[i]) ? "Y" : "N");
			}
			reply.addProperty("code", "0");
			reply.addProperty("msg", "Your push settings are saved.");
			break;
		default:
			reply.addProperty("code", "1");
			reply.addProperty("msg", "Unknown request.");
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String reply;
		try {
			reply = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			reply = error("4", "bad request: " + e.getMessage());
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String answer(String body) {
		Map<String, String> fields = new ConcurrentHashMap<>();
		Matcher m = STRING_FIELD.matcher(body);
		while (m.find()) {
			fields.putIfAbsent(m.group(1), m.group(2));
		}
		String id = fields.getOrDefault("id", "");
		long now = System.currentTimeMillis();
		clients.values().removeIf(c -> now - c.lastSeen > RESET_TIMER * 1000L);
		// the login param may hold unquoted JSON, so login is read field by field
		if (id.equals("login")) {
			return login(fields.getOrDefault("name", ""));
		}
		Client client = fields.containsKey("sid") ? clients.get(fields.get("sid")) : null;
		if (client == null) {
			return error("2", "session not found");
		}
		client.lastSeen = now;
		switch (id) {
		case "pull":
			StringBuilder sb = new StringBuilder();
			String next;
			while ((next = client.pending.poll()) != null) {
				sb.append(next);
			}
			return sb.toString();
		case "heartbeat":
			return "";
		case "data":
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			if (request.has("sub")) {
				return subscribe(client, request.getAsJsonArray("sub"));
			}
			if (request.has("qry")) {
				return query(request.getAsJsonArray("qry"));
			}
			return error("4", "no sub or qry");
		default:
			return error("4", "unknown request " + id);
		}
	}

	private static String login(String name) {
		int n = sessions.incrementAndGet();
		Client client = new Client(name, "S" + n, "C" + n);
		clients.put(client.sid, client);
		return frame('l', String.format("{\"id\":\"login\",\"name\":%s,\"sid\":\"%s\",\"cid\":\"%s\",\"rc\":0,"
				+ "\"send_timer_expire\":%d,\"recv_timer\":%d,\"reset_timer\":%d}", new JsonPrimitive(name),
				client.sid, client.cid, SEND_TIMER_EXPIRE, RECV_TIMER, RESET_TIMER));
	}

	private static String subscribe(Client client, JsonArray subs) {
		JsonArray val = new JsonArray();
		StringBuilder snapshots = new StringBuilder();
		for (JsonElement e : subs) {
			JsonObject sub = e.getAsJsonObject();
			String topic = sub.get("tpc").getAsString();
			boolean enable = sub.get("enable").getAsBoolean();
			if (enable) {
				client.topics.add(topic);
				if (lastMessages.containsKey(topic)) {
					snapshots.append(frame('u', data(topic, lastMessages.get(topic))));
				}
			} else {
				client.topics.remove(topic);
			}
			JsonObject v = new JsonObject();
			v.addProperty("tpc", topic);
			v.addProperty("enable", enable);
			v.addProperty("day", 0);
			v.addProperty("page", 0);
			v.addProperty("rc", 0);
			val.add(v);
		}
		JsonObject confirm = new JsonObject();
		confirm.addProperty("id", "data");
		confirm.add("val", val);
		return frame('c', confirm.toString()) + snapshots;
	}

	private static String query(JsonArray queries) {
		JsonArray val = new JsonArray();
		for (JsonElement e : queries) {
			JsonObject qry = e.getAsJsonObject();
			String topic = qry.get("tpc").getAsString();
			String message = lastMessages.get(topic);
			JsonObject v = new JsonObject();
			v.addProperty("tpc", topic);
			v.addProperty("day", qry.has("day") ? qry.get("day").getAsInt() : 0);
			v.addProperty("page", qry.has("page") ? qry.get("page").getAsInt() : 0);
			v.addProperty("rc", message == null ? 1 : 0);
			v.add("item", message == null ? new JsonArray() : items(message));
			val.add(v);
		}
		JsonObject result = new JsonObject();
		result.addProperty("id", "data");
		result.add("val", val);
		return frame('q', result.toString());
	}

	private static String data(String topic, String message) {
		JsonObject v = new JsonObject();
		v.addProperty("tpc", topic);
		v.addProperty("rc", 0);
		v.add("item", items(message));
		JsonArray val = new JsonArray();
		val.add(v);
		JsonObject data = new JsonObject();
		data.addProperty("id", "data");
		data.add("val", val);
		return data.toString();
	}

	private static JsonArray items(String message) {
		JsonObject item = new JsonObject();
		item.addProperty("fmt", "json");
		item.addProperty("item", 0);
		item.addProperty("page", 0);
		item.addProperty("val", message);
		JsonArray items = new JsonArray();
		items.add(item);
		return items;
	}

	private static String error(String rc, String desc) {
		JsonObject e = new JsonObject();
		e.addProperty("id", "error");
		e.addProperty("rc", rc);
		e.addProperty("desc", desc);
		return frame('e', e.toString());
	}

	private static String frame(char kind, String json) {
		return "<script>" + kind + "(" + json + ");</script>";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

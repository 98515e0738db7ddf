// Stand-in for the price streaming server and its market-data web API: quotes computed from its own instruments.
package priceserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Price server on 127.0.0.1, one port for both:
 * <ul>
 * <li>the streaming socket of PriceStreamingManager: frames of a 4-byte little-endian length and a
 * UTF-8 line. Format 101: "LOGIN=yyyyMMdd-HHmmss-md5(token + that time)", then "REGISTER=EX:CODE"
 * (also _DLY, _LE, _LE_TECH); quotes go out as "EX\tCODE\tQUOTE\tfield=value...". Format 102
 * (PriceQuoteManager): "CMLO=user::password", answered "CMLO\u001COK\u001Cuser\u001C888880^session\u001C888881^entitlement"
 * or "CMLO\u001CAUTHFAILED\u001Cuser"; "EI=EX:CODE" (or EX:*CODE for delayed), quotes go out as
 * "RD^EX\u001CCODE\u001Ctag^value...". After a registration the snapshot is sent at once and an
 * update every second while the price moves.</li>
 * <li>the market-data web API (HTTP GET/POST): /api/MarketData/Quote, /Watchlist, /Product,
 * /DelayProduct, /api/UserProfile/getsetting, /savesetting, /QCnt/Count.</li>
 * </ul>
 * Prices (thousandths) follow a fixed rule of the instrument and the time of day (Hong Kong).
 */
public final class PriceServer {

    /** Wire tags of format 102 and the field numbers of format 101 they stand for. */
    public static final int TAG_LAST = 1, TAG_HIGH = 3, TAG_LOW = 4, TAG_BID_BOOK = 7, TAG_ASK_BOOK = 8, TAG_OPEN = 10,
            TAG_VOLUME = 11, TAG_TURNOVER = 12, TAG_CHANGE = 21, TAG_CHANGE_PCT = 22, TAG_NAME = 24, TAG_LOCAL_NAME = 25,
            TAG_STATUS = 26, TAG_PREV_CLOSE = 66;

    /** Format 101 field numbers (PriceStreamingManager's TAG_ constants). */
    static final Map<Integer, Integer> FIELD_OF_TAG = new HashMap<Integer, Integer>();

    static {
        FIELD_OF_TAG.put(TAG_LAST, 1);
        FIELD_OF_TAG.put(TAG_NAME, 2);
        FIELD_OF_TAG.put(TAG_PREV_CLOSE, 3);
        FIELD_OF_TAG.put(TAG_CHANGE, 4);
        FIELD_OF_TAG.put(TAG_CHANGE_PCT, 5);
        FIELD_OF_TAG.put(TAG_HIGH, 7);
        FIELD_OF_TAG.put(TAG_LOW, 8);
        FIELD_OF_TAG.put(TAG_STATUS, 9);
        FIELD_OF_TAG.put(TAG_OPEN, 11);
        FIELD_OF_TAG.put(TAG_VOLUME, 12);
        FIELD_OF_TAG.put(TAG_TURNOVER, 24);
        FIELD_OF_TAG.put(TAG_BID_BOOK, 18);
        FIELD_OF_TAG.put(TAG_ASK_BOOK, 19);
    }

    /** One instrument: exchange, code, English and Chinese name, base price (thousandths). */
    public static final class Instrument {
        public final String exchange;
        public final String code;
        public final String name;
        public final String localName;
        public final int basePrice;
        final int seed;

        Instrument(String exchange, String code, String name, String localName, int basePrice) {
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.localName = localName;
            this.basePrice = basePrice;
            this.seed = Math.abs(code.hashCode()) % 97;
        }
    }

    private static final Map<String, Instrument> INSTRUMENTS = new LinkedHashMap<String, Instrument>();

    static {
        add(new Instrument("HKEX", "700", "Harbour Tech Holdings", "海港科技控股", 320000));
        add(new Instrument("HKEX", "5", "Lion Rock Bank", "獅子山銀行", 62500));
        add(new Instrument("HKEX", "388", "Victoria Exchange Group", "維港交易集團", 290000));
        add(new Instrument("HKEX", "2800", "Pearl River Tracker Fund", "珠江盈富基金", 18200));
        add(new Instrument("US", "HBRT", "Harbour Robotics Inc", "海港機械人", 45500));
    }

    private static void add(Instrument instrument) {
        INSTRUMENTS.put(instrument.exchange + ":" + instrument.code, instrument);
    }

    private static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");

    private static ServerSocket serverSocket;
    private static volatile Clock clock = Clock.systemUTC();
    private static volatile String priceToken = "price-token";
    private static final Map<String, String> USERS = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<String, String>();
    private static final Map<String, Integer> QUOTE_COUNT = new ConcurrentHashMap<String, Integer>();
    public static final int QUOTE_ALLOWANCE = 500;

    static {
        USERS.put("demo01", "pass1234");
    }

    private PriceServer() {
    }

    /** Starts on 127.0.0.1 with the system clock; port 0 picks a free port. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, Clock.systemUTC());
    }

    /** Starts on 127.0.0.1; prices follow the given clock. Returns the port. */
    public static synchronized int start(int port, Clock serverClock) throws IOException {
        stop();
        clock = serverClock;
        final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket = socket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "priceserver-client");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "priceserver-accept");
        accept.setDaemon(true);
        accept.start();
        return socket.getLocalPort();
    }

    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    /** Token that format-101 logins must sign with (default "price-token"). */
    public static void setPriceToken(String token) {
        priceToken = token;
    }

    /** Adds or replaces a format-102 login (default demo01 / pass1234). */
    public static void addUser(String username, String password) {
        USERS.put(username, password);
    }

    public static Instrument instrument(String exchange, String code) {
        return INSTRUMENTS.get(exchange + ":" + normalize(exchange, code));
    }

    private static String normalize(String exchange, String code) {
        code = code.replace("*", "");
        if ("HKEX".equals(exchange)) {
            String stripped = code.replaceFirst("^0+(?=.)", "");
            return stripped;
        }
        return code;
    }

    // ---- market rule ----

    /** Seconds since 09:30 Hong Kong time, clamped to the trading day (0 .. 6.5 hours). */
    static int tradingSecond() {
        LocalDateTime now = LocalDateTime.now(clock.withZone(HONG_KONG));
        int s = now.getHour() * 3600 + now.getMinute() * 60 + now.getSecond() - (9 * 3600 + 1800);
        return Math.max(0, Math.min(s, 6 * 3600 + 1800));
    }

    static long dayNumber() {
        return LocalDateTime.now(clock.withZone(HONG_KONG)).toLocalDate().toEpochDay();
    }

    /** Price in thousandths at a second of a day, on a 0.010 grid. */
    public static int priceAt(Instrument instrument, long day, int second) {
        double t = day * 23400.0 + second;
        double factor = 1 + 0.03 * Math.sin(t / 60000.0 + instrument.seed) + 0.006 * Math.sin(t / 900.0 + instrument.seed)
                + 0.002 * Math.sin(t / 37.0);
        return (int) Math.round(instrument.basePrice * factor / 10.0) * 10;
    }

    /** Quote fields by format-102 tag, computed for the current time. */
    public static Map<Integer, String> snapshot(Instrument instrument) {
        long day = dayNumber();
        int now = tradingSecond();
        int prevClose = priceAt(instrument, day - 1, 23400);
        int open = priceAt(instrument, day, 0);
        int high = open, low = open;
        long volume = 0;
        double turnover = 0;
        for (int s = 0; s <= now; s += 60) {
            int p = priceAt(instrument, day, s);
            high = Math.max(high, p);
            low = Math.min(low, p);
            volume += 1000;
            turnover += p / 1000.0 * 1000;
        }
        int last = priceAt(instrument, day, now);
        high = Math.max(high, last);
        low = Math.min(low, last);
        Map<Integer, String> fields = new LinkedHashMap<Integer, String>();
        fields.put(TAG_LAST, price(last));
        fields.put(TAG_NAME, instrument.name);
        fields.put(TAG_LOCAL_NAME, instrument.localName);
        fields.put(TAG_PREV_CLOSE, price(prevClose));
        fields.put(TAG_CHANGE, price(last - prevClose));
        fields.put(TAG_CHANGE_PCT, String.format(Locale.ENGLISH, "%.2f", (last - prevClose) * 100.0 / prevClose));
        fields.put(TAG_HIGH, price(high));
        fields.put(TAG_LOW, price(low));
        fields.put(TAG_OPEN, price(open));
        fields.put(TAG_VOLUME, String.valueOf(volume));
        fields.put(TAG_TURNOVER, String.valueOf(Math.round(turnover)));
        fields.put(TAG_STATUS, "0");
        StringBuilder bids = new StringBuilder("0|");
        StringBuilder asks = new StringBuilder("0|");
        for (int level = 1; level <= 5; level++) {
            if (level > 1) {
                bids.append('@');
                asks.append('@');
            }
            bids.append(level).append(',').append(level * 2).append("k,").append(price(last - level * 10));
            asks.append(level).append(',').append(level * 3).append("k,").append(price(last + level * 10));
        }
        fields.put(TAG_BID_BOOK, bids.toString());
        fields.put(TAG_ASK_BOOK, asks.toString());
        return fields;
    }

    static String price(int thousandths) {
        return String.format(Locale.ENGLISH, "%.3f", thousandths / 1000.0);
    }

    // ---- connections ----

    private static void serve(Socket client) {
        try {
            InputStream raw = client.getInputStream();
            byte[] first = new byte[4];
            DataInputStream in = new DataInputStream(raw);
            in.readFully(first);
            String start = new String(first, StandardCharsets.US_ASCII);
            if (start.equals("GET ") || start.equals("POST")) {
                serveHttp(start, in, client.getOutputStream());
            } else {
                new Stream(client, in, first).run();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One streaming connection: its login state and registrations. */
    private static final class Stream {
        final Socket socket;
        final DataInputStream in;
        byte[] pendingHead;
        boolean loggedIn;
        String user = "";
        final Map<String, Boolean> registered = new ConcurrentHashMap<String, Boolean>();
        final Map<String, Boolean> format102 = new ConcurrentHashMap<String, Boolean>();
        final Map<String, String> lastSent = new ConcurrentHashMap<String, String>();

        Stream(Socket socket, DataInputStream in, byte[] head) {
            this.socket = socket;
            this.in = in;
            this.pendingHead = head;
        }

        void run() throws IOException {
            Thread pusher = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            Thread.sleep(1000);
                            pushUpdates();
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }, "priceserver-push");
            pusher.setDaemon(true);
            pusher.start();
            while (true) {
                byte[] head = pendingHead;
                pendingHead = null;
                if (head == null) {
                    head = new byte[4];
                    try {
                        in.readFully(head);
                    } catch (IOException end) {
                        return;
                    }
                }
                int length = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24;
                if (length < 0 || length > 1 << 20) {
                    return;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                if (!handle(new String(body, StandardCharsets.UTF_8).trim())) {
                    return;
                }
            }
        }

        /** Handles one client line; false closes the connection. */
        boolean handle(String line) throws IOException {
            int eq = line.indexOf('=');
            if (eq < 0) {
                return true;
            }
            String command = line.substring(0, eq);
            String value = line.substring(eq + 1);
            if (command.equals("LOGIN")) {
                loggedIn = validLogin(value);
                return loggedIn;
            }
            if (command.equals("CMLO")) {
                String[] parts = value.split("::", -1);
                String name = parts.length > 0 ? parts[0] : "";
                String password = parts.length > 1 ? parts[1] : "";
                if (!name.isEmpty() && password.equals(USERS.get(name))) {
                    loggedIn = true;
                    user = name;
                    send("CMLO\u001COK\u001C" + name + "\u001C888880^" + name + "-" + dayNumber() + "\u001C888881^HKEX|R|5|" + name + "|20991231");
                } else {
                    send("CMLO\u001CAUTHFAILED\u001C" + name);
                }
                return true;
            }
            if (!loggedIn) {
                return true;
            }
            boolean v102 = command.equals("EI") || command.equals("EF");
            if (v102 || command.startsWith("REGISTER")) {
                String codes = value.split("\\|")[0];
                for (String code : codes.split("\\^")) {
                    int colon = code.indexOf(':');
                    if (colon <= 0) {
                        continue;
                    }
                    Instrument instrument = instrument(code.substring(0, colon), code.substring(colon + 1));
                    if (instrument == null) {
                        continue;
                    }
                    boolean delayed = code.contains("*") || command.equals("REGISTER_DLY");
                    String key = instrument.exchange + ":" + (delayed ? "*" : "") + instrument.code;
                    registered.put(key, delayed);
                    format102.put(key, v102);
                    sendQuote(key, instrument, delayed, v102);
                }
                return true;
            }
            if (command.startsWith("UNREGISTER")) {
                registered.clear();
            }
            return true;
        }

        void pushUpdates() throws IOException {
            for (Map.Entry<String, Boolean> entry : registered.entrySet()) {
                String key = entry.getKey();
                String[] parts = key.split(":");
                Instrument instrument = instrument(parts[0], parts[1]);
                String last = snapshot(instrument).get(TAG_LAST);
                if (!last.equals(lastSent.get(key))) {
                    sendQuote(key, instrument, entry.getValue(), format102.get(key));
                }
            }
        }

        void sendQuote(String key, Instrument instrument, boolean delayed, boolean v102) throws IOException {
            Map<Integer, String> fields = snapshot(instrument);
            lastSent.put(key, fields.get(TAG_LAST));
            StringBuilder line = new StringBuilder();
            if (v102) {
                line.append("RD^").append(instrument.exchange).append('\u001C').append(delayed ? "*" : "").append(instrument.code);
                for (Map.Entry<Integer, String> field : fields.entrySet()) {
                    line.append('\u001C').append(field.getKey()).append('^').append(field.getValue());
                }
            } else {
                line.append(instrument.exchange).append('\t').append(instrument.code).append('\t').append(delayed ? "QUOTE_DLY" : "QUOTE");
                for (Map.Entry<Integer, String> field : fields.entrySet()) {
                    Integer id = FIELD_OF_TAG.get(field.getKey());
                    if (id != null && id != 18 && id != 19) {
                        line.append('\t').append(id).append('=').append(field.getValue());
                    }
                }
                line.append("\t81=").append(instrument.name).append('|').append(instrument.localName).append('|').append(instrument.localName);
            }
            send(line.toString());
        }

        synchronized void send(String line) throws IOException {
            byte[] body = line.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            int n = body.length;
            out.write(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
            out.write(body);
            out.flush();
        }
    }

    /** "yyyyMMdd-HHmmss-md5": the digest is lowercase MD5 hex of the token and that time. */
    static boolean validLogin(String value) {
        int dash = value.lastIndexOf('-');
        if (dash <= 0) {
            return false;
        }
        String time = value.substring(0, dash);
        return md5Hex(priceToken + time).equalsIgnoreCase(value.substring(dash + 1));
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- web API ----

    private static void serveHttp(String start, DataInputStream in, OutputStream out) throws IOException {
        String requestLine = start + readLine(in);
        int contentLength = 0;
        String header;
        while (!(header = readLine(in)).isEmpty()) {
            if (header.toLowerCase(Locale.ENGLISH).startsWith("content-length:")) {
                contentLength = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = new byte[contentLength];
        in.readFully(body);
        String[] parts = requestLine.split(" ");
        String target = parts.length > 1 ? parts[1] : "/";
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
        params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        String json = webAnswer(path, params);
        int status = json == null ? 404 : 200;
        byte[] payload = (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + payload.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(payload);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** JSON answer of a web API path, or null for an unknown path. */
    static String webAnswer(String path, Map<String, String> params) {
        if (path.endsWith("/api/MarketData/Quote") || path.endsWith("/api/MarketData/Watchlist")
                || path.endsWith("/api/MarketData/Product") || path.endsWith("/api/MarketData/DelayProduct")) {
            String list = params.containsKey("p") ? params.get("p") : params.get("P");
            String[] fields = (params.containsKey("f") ? params.get("f") : "1,24,25,66").split(",");
            StringBuilder json = new StringBuilder("{\"p\":[");
            boolean first = true;
            for (String pid : list == null ? new String[0] : list.split(",")) {
                int colon = pid.indexOf(':');
                Instrument instrument = colon <= 0 ? null : instrument(pid.substring(0, colon), pid.substring(colon + 1));
                if (instrument == null) {
                    continue;
                }
                Map<Integer, String> snapshot = snapshot(instrument);
                json.append(first ? "" : ",").append("{\"pid\":\"").append(pid).append("\",\"d\":{");
                first = false;
                for (int i = 0; i < fields.length; i++) {
                    String value;
                    try {
                        value = snapshot.get(Integer.parseInt(fields[i].trim()));
                    } catch (NumberFormatException e) {
                        value = null;
                    }
                    json.append(i == 0 ? "" : ",").append('"').append(fields[i].trim()).append("\":\"")
                            .append(value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                json.append("}}");
            }
            String user = params.containsKey("uid") ? params.get("uid") : "";
            QUOTE_COUNT.merge(user, 1, Integer::sum);
            return json.append("]}").toString();
        }
        if (path.endsWith("/api/UserProfile/getsetting")) {
            String key = params.get("username") + "/" + params.get("type");
            String content = SETTINGS.containsKey(key) ? SETTINGS.get(key) : "{}";
            return "{\"c\":\"" + content.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        if (path.endsWith("/api/UserProfile/savesetting")) {
            SETTINGS.put(params.get("username") + "/" + params.get("type"), params.containsKey("c") ? params.get("c") : "{}");
            return "{\"result\":\"OK\"}";
        }
        if (path.endsWith("/api/UserProfile/QCnt/Count")) {
            int used = QUOTE_COUNT.containsKey(params.getOrDefault("uid", "")) ? QUOTE_COUNT.get(params.getOrDefault("uid", "")) : 0;
            return "{\"max\":\"" + QUOTE_ALLOWANCE + "\",\"cur\":\"" + used + "\"}";
        }
        return null;
    }
}

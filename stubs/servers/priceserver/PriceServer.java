// Stand-in for the price streaming server and its market-data web API: quotes computed from its own instruments.
package priceserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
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

import quoteserver.QuoteServer;

/**
 * Price server on 127.0.0.1, one port for both:
 * <ul>
 * <li>the streaming socket of PriceStreamingManager: frames of a 4-byte little-endian length and a
 * UTF-8 line. Format 101: "LOGIN=yyyyMMdd-HHmmss-md5(token + that time)" (a wrong one closes the
 * connection), then "REGISTER=EX:CODE" (also _DLY, _LE, _LE_TECH), "UNREGISTER...=EX:CODE" or
 * "=***ALL***", "REQUEST=EX:CODE:..." (one snapshot); quotes go out as
 * "EX\tCODE\tQUOTE\tfield=value..." with PriceStreamingManager's field numbers. Format 102
 * (PriceQuoteManager): "CMLO=user::password", answered
 * "CMLO\u001COK\u001Cuser\u001C888880^session\u001C888881^entitlement" or
 * "CMLO\u001CAUTHFAILED\u001Cuser"; "EI=EX:CODE^EX:*CODE..." (a star for delayed), "SI=" (one
 * snapshot), "DA=" (drop all); quotes go out as "RD^EX\u001CCODE\u001Ccode^value...". After a
 * registration the snapshot is sent at once and an update every second while the price moves.</li>
 * <li>the market-data web API (HTTP GET/POST): /api/MarketData/Quote, /Watchlist, /Product,
 * /DelayProduct (fields by the format-102 codes), /api/UserProfile/getsetting, /savesetting,
 * /QCnt/Count; other paths (the news API) go to the market-info server when it runs.</li>
 * </ul>
 * Prices (thousandths) follow a fixed rule of the instrument and the time of day (Hong Kong).
 */
public final class PriceServer {

    /** Field codes of the format-102 feed and the web API (PriceQuoteManager's msgCode numbers). */
    public static final int CODE_NOMINAL = 1, CODE_VOLUME = 3, CODE_TURNOVER = 4, CODE_BID_DEPTH = 7, CODE_ASK_DEPTH = 8,
            CODE_BID = 10, CODE_ASK = 11, CODE_BID_VOLUME = 12, CODE_ASK_VOLUME = 13, CODE_OPEN = 21, CODE_HIGH = 22,
            CODE_LOW = 23, CODE_NAME = 24, CODE_LOCAL_NAME = 25, CODE_LOT_SIZE = 26, CODE_PREV_CLOSE = 66;

    /** The same fields' numbers in the format-101 feed (PriceStreamingManager's TAG_ constants). */
    public static final Map<Integer, Integer> FIELD_101 = new LinkedHashMap<Integer, Integer>();

    /** Format-101 depth fields (TAG_BID, TAG_ASK: "queue,price,volume@...") and localized names. */
    public static final int FIELD_BID_BOOK = 18, FIELD_ASK_BOOK = 19, FIELD_NAMES = 81;

    /** Format-101 broker queues (TAG_KEY_16, TAG_KEY_17) and last trades (TAG_KEY_26). */
    public static final int FIELD_BID_BROKERS = 16, FIELD_ASK_BROKERS = 17, FIELD_TRADES = 26;

    static {
        int[][] pairs = {{CODE_NOMINAL, 1}, {CODE_NAME, 2}, {CODE_PREV_CLOSE, 3}, {CODE_OPEN, 4}, {CODE_HIGH, 5},
                {CODE_LOW, 6}, {CODE_VOLUME, 7}, {CODE_TURNOVER, 8}, {CODE_LOT_SIZE, 9}, {CODE_BID, 11}, {CODE_ASK, 12},
                {CODE_BID_VOLUME, 24}, {CODE_ASK_VOLUME, 25}};
        for (int[] pair : pairs) {
            FIELD_101.put(pair[0], pair[1]);
        }
    }

    /** One instrument: exchange, code, English and Chinese name, base price (thousandths), lot size. */
    public static final class Instrument {
        public final String exchange;
        public final String code;
        public final String name;
        public final String localName;
        public final int basePrice;
        public final int lotSize;
        final int seed;

        Instrument(String exchange, String code, String name, String localName, int basePrice, int lotSize) {
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.localName = localName;
            this.basePrice = basePrice;
            this.lotSize = lotSize;
            this.seed = Math.abs(code.hashCode()) % 97;
        }
    }

    private static final Map<String, Instrument> INSTRUMENTS = new LinkedHashMap<String, Instrument>();

    static {
        add(new Instrument("HKEX", "700", "Harbour Tech Holdings", "海港科技控股", 320000, 100));
        add(new Instrument("HKEX", "5", "Lion Rock Bank", "獅子山銀行", 62500, 400));
        add(new Instrument("HKEX", "388", "Victoria Exchange Group", "維港交易集團", 290000, 100));
        add(new Instrument("HKEX", "2800", "Pearl River Tracker Fund", "珠江盈富基金", 18200, 500));
        add(new Instrument("US", "HBRT", "Harbour Robotics Inc", "海港機械人", 45500, 1));
    }

    private static void add(Instrument instrument) {
        INSTRUMENTS.put(instrument.exchange + ":" + instrument.code, instrument);
    }

    private static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");
    /** Price step between depth levels, in thousandths. */
    private static final int TICK = 10;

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
        serverSocket = QuoteServer.listen(port, "priceserver", PriceServer::serve);
        return serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        QuoteServer.close(serverSocket);
        serverSocket = null;
    }

    /** Token that format-101 logins must sign with (default "price-token"). */
    public static void setPriceToken(String token) {
        priceToken = token;
    }

    /** Adds or replaces a format-102 login (default demo01 / pass1234). */
    public static void addUser(String username, String password) {
        USERS.put(username, password);
    }

    /** The instrument of an exchange and code ("700", "00700" and "*700" alike), or null. */
    public static Instrument instrument(String exchange, String code) {
        code = code.replace("*", "");
        if ("HKEX".equals(exchange)) {
            code = code.replaceFirst("^0+(?=.)", "");
        }
        return INSTRUMENTS.get(exchange + ":" + code);
    }

    // ---- market rule ----

    /** Seconds since 09:30 Hong Kong time, clamped to the trading day (0 .. 6.5 hours). */
    public static int tradingSecond() {
        LocalDateTime now = LocalDateTime.now(clock.withZone(HONG_KONG));
        int s = now.getHour() * 3600 + now.getMinute() * 60 + now.getSecond() - (9 * 3600 + 1800);
        return Math.max(0, Math.min(s, 6 * 3600 + 1800));
    }

    public static long dayNumber() {
        return LocalDateTime.now(clock.withZone(HONG_KONG)).toLocalDate().toEpochDay();
    }

    /** Price in thousandths at a second of a day, on a 0.010 grid. */
    public static int priceAt(Instrument instrument, long day, int second) {
        double t = day * 23400.0 + second;
        double factor = 1 + 0.03 * Math.sin(t / 60000.0 + instrument.seed) + 0.006 * Math.sin(t / 900.0 + instrument.seed)
                + 0.002 * Math.sin(t / 37.0);
        return (int) Math.round(instrument.basePrice * factor / 10.0) * 10;
    }

    /** Shares traded in the minute starting at a second of the day. */
    public static int volumeAt(Instrument instrument, long day, int second) {
        return 1000 + (int) ((instrument.seed * 37 + day + second / 60 * 13) % 9) * 500;
    }

    /** Quote fields by format-102 code, computed for the current time. */
    public static Map<Integer, String> snapshot(Instrument instrument) {
        long day = dayNumber();
        int now = tradingSecond();
        int open = priceAt(instrument, day, 0);
        int high = open, low = open;
        long volume = 0;
        double turnover = 0;
        for (int s = 0; s < now; s += 60) {
            int p = priceAt(instrument, day, s);
            int v = volumeAt(instrument, day, s);
            high = Math.max(high, p);
            low = Math.min(low, p);
            volume += v;
            turnover += p / 1000.0 * v;
        }
        int last = priceAt(instrument, day, now);
        high = Math.max(high, last);
        low = Math.min(low, last);
        Map<Integer, String> fields = new LinkedHashMap<Integer, String>();
        fields.put(CODE_NOMINAL, price(last));
        fields.put(CODE_NAME, instrument.name);
        fields.put(CODE_LOCAL_NAME, instrument.localName);
        fields.put(CODE_PREV_CLOSE, price(priceAt(instrument, day - 1, 6 * 3600 + 1800)));
        fields.put(CODE_OPEN, price(open));
        fields.put(CODE_HIGH, price(high));
        fields.put(CODE_LOW, price(low));
        fields.put(CODE_VOLUME, String.valueOf(volume));
        fields.put(CODE_TURNOVER, String.valueOf(Math.round(turnover)));
        fields.put(CODE_LOT_SIZE, String.valueOf(instrument.lotSize));
        fields.put(CODE_BID, price(last - TICK));
        fields.put(CODE_ASK, price(last + TICK));
        fields.put(CODE_BID_VOLUME, String.valueOf(depthVolume(1, true)));
        fields.put(CODE_ASK_VOLUME, String.valueOf(depthVolume(1, false)));
        StringBuilder bids = new StringBuilder("0|");
        StringBuilder asks = new StringBuilder("0|");
        for (int level = 1; level <= 5; level++) {
            String sep = level > 1 ? "@" : "";
            bids.append(sep).append(level).append(',').append(depthVolume(level, true)).append(',').append(price(last - level * TICK));
            asks.append(sep).append(level).append(',').append(depthVolume(level, false)).append(',').append(price(last + level * TICK));
        }
        fields.put(CODE_BID_DEPTH, bids.toString());
        fields.put(CODE_ASK_DEPTH, asks.toString());
        return fields;
    }

    /** Shares queued at a depth level (1 = best). */
    static int depthVolume(int level, boolean bid) {
        return level * (bid ? 2000 : 3000);
    }

    /**
     * The trades of the latest minutes of the day's volume, newest first, as "HH:mm,price,volume@...":
     * one trade a minute at the price of its first second and the minute's volume (before the open,
     * the previous day's last minutes).
     */
    static String lastTrades(Instrument instrument, int count) {
        long day = dayNumber();
        int minute = Math.floorDiv(tradingSecond() - 1, 60);
        StringBuilder trades = new StringBuilder();
        for (int i = 0; i < count; i++, minute--) {
            long d = minute < 0 ? day - 1 : day;
            int s = (minute < 0 ? minute + 390 : minute) * 60;
            trades.append(i > 0 ? "@" : "").append(String.format(Locale.ENGLISH, "%02d:%02d", (s + 34200) / 3600, (s + 34200) / 60 % 60))
                    .append(',').append(price(priceAt(instrument, d, s))).append(',').append(volumeAt(instrument, d, s));
        }
        return trades.toString();
    }

    /**
     * A side's broker queue, entries joined by ",,,,,@": level by level as many 4-digit broker
     * numbers as the book's queue (the level), each level after the first led by its step from the
     * best price ("-1s", "-2s"... on the bid side, "+1s"... on the ask side). The numbers follow the
     * instrument, the side and the minute of the day.
     */
    static String brokerQueue(Instrument instrument, boolean bid) {
        int minute = tradingSecond() / 60;
        StringBuilder queue = new StringBuilder();
        for (int level = 1; level <= 5; level++) {
            if (level > 1) {
                queue.append(",,,,,@").append(bid ? '-' : '+').append(level - 1).append('s');
            }
            for (int i = 0; i < level; i++) {
                queue.append(queue.length() > 0 ? ",,,,,@" : "")
                        .append(1000 + (instrument.seed * 7919 + level * 613 + i * 271 + minute * 53 + (bid ? 0 : 4447)) % 9000);
            }
        }
        return queue.toString();
    }

    static String price(int thousandths) {
        return String.format(Locale.ENGLISH, "%.3f", thousandths / 1000.0);
    }

    /** One quote line of the given feed format. */
    static String quoteLine(Instrument instrument, String code, boolean delayed, boolean v102) {
        Map<Integer, String> fields = snapshot(instrument);
        StringBuilder line = new StringBuilder();
        if (v102) {
            line.append("RD^").append(instrument.exchange).append('\u001C').append(delayed ? "*" : "").append(code);
            for (Map.Entry<Integer, String> field : fields.entrySet()) {
                line.append('\u001C').append(field.getKey()).append('^').append(field.getValue());
            }
            return line.toString();
        }
        line.append(instrument.exchange).append('\t').append(code).append('\t').append(delayed ? "QUOTE_DLY" : "QUOTE");
        for (Map.Entry<Integer, Integer> field : FIELD_101.entrySet()) {
            line.append('\t').append(field.getValue()).append('=').append(fields.get(field.getKey()));
        }
        line.append('\t').append(FIELD_BID_BOOK).append('=').append(book(fields.get(CODE_BID_DEPTH)));
        line.append('\t').append(FIELD_ASK_BOOK).append('=').append(book(fields.get(CODE_ASK_DEPTH)));
        line.append('\t').append(FIELD_TRADES).append('=').append(lastTrades(instrument, 5));
        line.append('\t').append(FIELD_BID_BROKERS).append('=').append(brokerQueue(instrument, true));
        line.append('\t').append(FIELD_ASK_BROKERS).append('=').append(brokerQueue(instrument, false));
        line.append('\t').append(FIELD_NAMES).append('=').append(instrument.name).append('|').append(instrument.localName)
                .append('|').append(instrument.localName);
        return line.toString();
    }

    /** "0|level,volume,price@..." as the format-101 book "queue,price,volume@..." (queue = level). */
    static String book(String depth) {
        StringBuilder book = new StringBuilder();
        for (String level : depth.substring(2).split("@")) {
            String[] parts = level.split(",");
            book.append(book.length() > 0 ? "@" : "").append(parts[0]).append(',').append(parts[2]).append(',').append(parts[1]);
        }
        return book.toString();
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

    /**
     * One streaming connection: its login state, its feed format (102 after a CMLO login) and its
     * registrations (key "EX:CODE" or "EX:*CODE").
     */
    private static final class Stream {
        final Socket socket;
        final DataInputStream in;
        byte[] pendingHead;
        boolean loggedIn;
        boolean v102;
        final Map<String, Boolean> registered = new ConcurrentHashMap<String, Boolean>();
        final Map<String, String> lastSent = new ConcurrentHashMap<String, String>();

        Stream(Socket socket, DataInputStream in, byte[] head) {
            this.socket = socket;
            this.in = in;
            this.pendingHead = head;
        }

        void run() throws IOException {
            Thread pusher = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        Thread.sleep(1000);
                        pushUpdates();
                    } catch (Exception e) {
                        return;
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
                String name = parts[0];
                if (!name.isEmpty() && parts.length > 1 && parts[1].equals(USERS.get(name))) {
                    loggedIn = true;
                    v102 = true;
                    send("CMLO\u001COK\u001C" + name + "\u001C888880^" + name + "-" + dayNumber() + "\u001C888881^HKEX|R|5|" + name + "|20991231");
                } else {
                    send("CMLO\u001CAUTHFAILED\u001C" + name);
                }
                return true;
            }
            if (!loggedIn) {
                return true;
            }
            boolean once = command.equals("REQUEST") || command.equals("SI");
            if (once || command.equals("EI") || command.equals("EF") || command.startsWith("REGISTER")) {
                String codes = value.split("\\|")[0];
                for (String code : codes.split("\\^")) {
                    String[] parts = code.split(":");
                    Instrument instrument = parts.length < 2 ? null : instrument(parts[0], parts[1]);
                    if (instrument == null) {
                        continue;
                    }
                    boolean delayed = parts[1].startsWith("*") || command.equals("REGISTER_DLY");
                    // quotes name the code as it was asked for ("00388" stays "00388")
                    String key = instrument.exchange + ":" + (delayed ? "*" : "") + parts[1].replace("*", "");
                    if (!once) {
                        registered.put(key, delayed);
                    }
                    sendQuote(key, instrument, delayed);
                }
                return true;
            }
            if (command.equals("DA") || command.startsWith("UNREGISTER") && value.equals("***ALL***")) {
                registered.clear();
            } else if (command.startsWith("UNREGISTER")) {
                String[] parts = value.split(":");
                Instrument instrument = parts.length < 2 ? null : instrument(parts[0], parts[1]);
                if (instrument != null) {
                    registered.remove(instrument.exchange + ":" + (command.equals("UNREGISTER_DLY") ? "*" : "") + parts[1]);
                }
            }
            return true;
        }

        void pushUpdates() throws IOException {
            for (Map.Entry<String, Boolean> entry : registered.entrySet()) {
                String key = entry.getKey();
                String[] parts = key.split(":");
                Instrument instrument = instrument(parts[0], parts[1]);
                if (!price(priceAt(instrument, dayNumber(), tradingSecond())).equals(lastSent.get(key))) {
                    sendQuote(key, instrument, entry.getValue());
                }
            }
        }

        void sendQuote(String key, Instrument instrument, boolean delayed) throws IOException {
            lastSent.put(key, price(priceAt(instrument, dayNumber(), tradingSecond())));
            send(quoteLine(instrument, key.substring(key.indexOf(':') + 1).replace("*", ""), delayed, v102));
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
        byte[] payload = json == null ? forward(target) : json.getBytes(StandardCharsets.UTF_8);
        int status = payload == null ? 404 : 200;
        payload = payload == null ? "{}".getBytes(StandardCharsets.UTF_8) : payload;
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + payload.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(payload);
        out.flush();
    }

    /**
     * The answer of the market-info server (when it runs) to a path this server does not know, such
     * as the news API under the same base URL; null otherwise.
     */
    static byte[] forward(String target) {
        try {
            Object base = Class.forName("marketinfo.MarketInfoServer").getMethod("baseUrl").invoke(null);
            HttpURLConnection connection = (HttpURLConnection) new URL(String.valueOf(base).replaceAll("/$", "") + target).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception | LinkageError e) {
            return null;
        }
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

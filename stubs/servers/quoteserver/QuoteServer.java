// Stand-in for the quote SDK's market-data server: answers the SDK's binary quote packets from its own instruments.
package quoteserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Quote server for com.wellebex's packets on 127.0.0.1.
 * <p>Frames: 4-byte little-endian length, then the packet. A request is a 16-byte header (function
 * number, index, operator, key, 8-byte security code: 2-byte code type + 6-byte code), a 2-byte
 * reserved field, a 2-byte count, then the items. Answers start with a header naming the function.
 * <ul>
 * <li>769 intraday line: count, other data (24 bytes), real-time block (112), one point per minute
 * (price, running volume);</li>
 * <li>1026 K-line: count, 32-byte bars (date, open, high, low, close, money in thousands, volume, 0); the item is
 * a 20-byte period index (size, period number, period, bar count, begin position, code);</li>
 * <li>1039 stock list: tag count, tags, then per stock its code and the tagged fields.</li>
 * </ul>
 * Prices are thousandths. Every price follows a fixed rule of the instrument and the trading
 * minute (sessions 09:30-12:00 and 13:00-16:00 Hong Kong time, weekdays), so answers follow the
 * clock the server runs on.
 */
public final class QuoteServer {

    public static final int FUNCTION_TIME_SHARE = 769;
    public static final int FUNCTION_KLINE = 1026;
    public static final int FUNCTION_STOCK_LIST = 1039;

    /** Hong Kong main-board stock code type. */
    public static final int HK_STOCK = 0x2103;

    /** Stock-list field tags. */
    public static final int TAG_NAME = 1;
    public static final int TAG_PREV_CLOSE = 2;
    public static final int TAG_OPEN = 3;
    public static final int TAG_HIGH = 4;
    public static final int TAG_LOW = 5;
    public static final int TAG_VOLUME = 7;
    public static final int TAG_MONEY = 8;
    public static final int TAG_NEW_PRICE = 49;
    public static final int TAG_OPTION_INFO = 117;

    public static final int SESSION_MINUTES = 330;

    private static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");

    /** One listed stock: code, name, base price (thousandths), lot size. */
    public static final class Instrument {
        public final String code;
        public final String name;
        public final int basePrice;
        public final int lotSize;
        final int seed;

        Instrument(String code, String name, int basePrice, int lotSize) {
            this.code = code;
            this.name = name;
            this.basePrice = basePrice;
            this.lotSize = lotSize;
            this.seed = Integer.parseInt(code) % 97;
        }
    }

    private static final Map<String, Instrument> INSTRUMENTS = new LinkedHashMap<String, Instrument>();

    static {
        add(new Instrument("00700", "Harbour Tech Holdings", 320000, 100));
        add(new Instrument("00005", "Lion Rock Bank", 62500, 400));
        add(new Instrument("00388", "Victoria Exchange Group", 290000, 100));
        add(new Instrument("02800", "Pearl River Tracker Fund", 18200, 500));
    }

    private static void add(Instrument instrument) {
        INSTRUMENTS.put(instrument.code, instrument);
    }

    private static ServerSocket serverSocket;
    private static volatile Clock clock = Clock.systemUTC();

    private QuoteServer() {
    }

    /** Starts on 127.0.0.1 with the system clock; port 0 picks a free port. Returns the port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, Clock.systemUTC());
    }

    /** Starts on 127.0.0.1; prices follow the given clock. Returns the port. */
    public static synchronized int start(int port, Clock serverClock) throws IOException {
        stop();
        clock = serverClock;
        serverSocket = listen(port, "quoteserver", QuoteServer::serve);
        return serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        close(serverSocket);
        serverSocket = null;
    }

    /**
     * Listens on 127.0.0.1 (port 0 picks a free port) and serves each client on a daemon thread of
     * its own until the socket is closed. PriceServer listens the same way.
     */
    public static ServerSocket listen(int port, String name, final Consumer<Socket> serve) throws IOException {
        final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve.accept(client), name + "-client");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name + "-accept");
        accept.setDaemon(true);
        accept.start();
        return socket;
    }

    /** Closes a listening socket; null is ignored. */
    public static void close(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static synchronized int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public static Instrument instrument(String code) {
        return INSTRUMENTS.get(code);
    }

    private static void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (true) {
                byte[] head = new byte[4];
                try {
                    in.readFully(head);
                } catch (IOException end) {
                    break;
                }
                int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] request = new byte[length];
                in.readFully(request);
                byte[] answer = answer(request);
                ByteBuffer frame = ByteBuffer.allocate(4 + answer.length).order(ByteOrder.LITTLE_ENDIAN);
                frame.putInt(answer.length).put(answer);
                out.write(frame.array());
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers one request packet. */
    static byte[] answer(byte[] request) {
        ByteBuffer req = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        int function = req.getShort(0) & 0xFFFF;
        int codeType = req.getShort(8) & 0xFFFF;
        String code = readCode(request, 10);
        short reserved = req.getShort(16);
        short count = req.getShort(18);
        switch (function) {
            case FUNCTION_TIME_SHARE:
                return timeShare(codeType, code);
            case FUNCTION_KLINE:
                return kline(request, 20);
            case FUNCTION_STOCK_LIST:
                return stockList(request, 20, count, reserved);
            default:
                return header(function, codeType, code, 0).array();
        }
    }

    private static String readCode(byte[] data, int offset) {
        int end = offset;
        while (end < offset + 6 && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }

    private static ByteBuffer header(int function, int codeType, String code, int extra) {
        ByteBuffer buf = ByteBuffer.allocate(16 + extra).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) function);
        buf.put((byte) 0).put((byte) 0);
        buf.putInt(0);
        putCode(buf, codeType, code);
        return buf;
    }

    private static void putCode(ByteBuffer buf, int codeType, String code) {
        buf.putShort((short) codeType);
        byte[] text = new byte[6];
        byte[] b = code.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, text, 0, Math.min(6, b.length));
        buf.put(text);
    }

    // ---- market rule ----

    /** Trading day number: weekdays counted from 1970-01-05 (a Monday). */
    public static int tradingDayOf(LocalDate date) {
        long days = date.toEpochDay() - 4;
        long weeks = Math.floorDiv(days, 7);
        int weekday = (int) Math.floorMod(days, 7);
        return (int) (weeks * 5 + Math.min(weekday, 4));
    }

    static LocalDate dateOfTradingDay(int day) {
        int weeks = Math.floorDiv(day, 5);
        int weekday = Math.floorMod(day, 5);
        return LocalDate.ofEpochDay(4 + weeks * 7L + weekday);
    }

    /** Price in thousandths at the given minute of the given trading day, on a 0.010 grid. */
    public static int priceAt(Instrument instrument, int day, int minute) {
        double t = (double) day * SESSION_MINUTES + minute;
        double factor = 1 + 0.03 * Math.sin(t / 997.0 + instrument.seed) + 0.008 * Math.sin(t / 41.0 + 2 * instrument.seed)
                + 0.002 * Math.sin(t / 3.0 + instrument.seed);
        return (int) Math.round(instrument.basePrice * factor / 10.0) * 10;
    }

    /** Shares traded in the given minute. */
    public static int volumeAt(Instrument instrument, int day, int minute) {
        return instrument.lotSize * (5 + Math.floorMod(day * 31 + minute * 17 + instrument.seed, 13));
    }

    /** Minute of the session (00:00 = 09:30) for a Hong Kong time, or -1 before the open. */
    static int sessionMinute(int hour, int minuteOfHour) {
        int m = hour * 60 + minuteOfHour;
        if (m < 9 * 60 + 30) {
            return -1;
        }
        if (m < 12 * 60) {
            return m - (9 * 60 + 30);
        }
        if (m < 13 * 60) {
            return 149;
        }
        if (m < 16 * 60) {
            return 150 + m - 13 * 60;
        }
        return SESSION_MINUTES - 1;
    }

    static int clockOfMinute(int minute) {
        int m = minute < 150 ? 9 * 60 + 30 + minute : 13 * 60 + minute - 150;
        return (m / 60) * 100 + m % 60;
    }

    /** Current trading day and the number of minutes of it traded so far. */
    static int[] now() {
        LocalDateTime time = LocalDateTime.now(clock.withZone(HONG_KONG));
        DayOfWeek weekday = time.getDayOfWeek();
        if (weekday == DayOfWeek.SATURDAY || weekday == DayOfWeek.SUNDAY) {
            return new int[] {tradingDayOf(time.toLocalDate()), SESSION_MINUTES};
        }
        int minute = sessionMinute(time.getHour(), time.getMinute());
        return new int[] {tradingDayOf(time.toLocalDate()), minute + 1};
    }

    public static int previousClose(Instrument instrument, int day) {
        return priceAt(instrument, day - 1, SESSION_MINUTES - 1);
    }

    // ---- answers ----

    private static byte[] timeShare(int codeType, String code) {
        Instrument instrument = INSTRUMENTS.get(code);
        int[] now = now();
        int points = instrument == null ? 0 : now[1];
        ByteBuffer buf = header(FUNCTION_TIME_SHARE, codeType, code, 4 + 24 + 112 + points * 8);
        buf.putShort((short) points).putShort((short) 0);
        int day = now[0];
        int open = 0, high = 0, low = 0, last = 0;
        long total = 0;
        double money = 0;
        int lastVolume = 0;
        List<int[]> items = new ArrayList<int[]>();
        for (int m = 0; m < points; m++) {
            int price = priceAt(instrument, day, m);
            int volume = volumeAt(instrument, day, m);
            if (m == 0) {
                open = high = low = price;
            }
            high = Math.max(high, price);
            low = Math.min(low, price);
            last = price;
            lastVolume = volume;
            total += volume;
            money += price / 1000.0 * volume;
            items.add(new int[] {price, (int) total});
        }
        // other data: time, second, current volume, outside, inside, state/data1, data2
        buf.putShort((short) (points == 0 ? 0 : clockOfMinute(points - 1))).putShort((short) 0);
        buf.putInt(lastVolume).putInt(0).putInt(0);
        buf.putInt(0).putInt(0);
        // real-time block: open, high, low, new, total, money, bid, bid spread, ask, ask spread,
        // five bid and five ask sizes, lot, reserved; padded to 112 bytes
        int blockStart = buf.position();
        buf.putInt(open).putInt(high).putInt(low).putInt(last);
        buf.putInt((int) total).putFloat((float) money);
        buf.putInt(last == 0 ? 0 : last - 10).putInt(10).putInt(last == 0 ? 0 : last + 10).putInt(10);
        for (int i = 0; i < 10; i++) {
            buf.putInt(instrument == null ? 0 : instrument.lotSize * (i % 5 + 1));
        }
        buf.putInt(instrument == null ? 0 : instrument.lotSize).putInt(0);
        buf.position(blockStart + 112);
        for (int[] item : items) {
            buf.putInt(item[0]).putInt(item[1]);
        }
        return buf.array();
    }

    /** Bars for K-line periods: 16 day, 128 week, 144 month; 192, 48, 64, 80, 96 are 1, 5, 15, 30 and 60 minutes. */
    private static byte[] kline(byte[] request, int offset) {
        ByteBuffer req = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        int period = req.getShort(offset + 4);
        int wanted = req.getShort(offset + 6);
        int begin = req.getInt(offset + 8);
        int codeType = req.getShort(offset + 12) & 0xFFFF;
        String code = readCode(request, offset + 14);
        Instrument instrument = INSTRUMENTS.get(code);
        List<long[]> bars = instrument == null ? new ArrayList<long[]>() : bars(instrument, period, wanted <= 0 ? 120 : wanted, begin);
        ByteBuffer buf = header(FUNCTION_KLINE, codeType, code, 4 + bars.size() * 32);
        buf.putInt(bars.size());
        for (long[] bar : bars) {
            buf.putInt((int) bar[0]).putInt((int) bar[1]).putInt((int) bar[2]).putInt((int) bar[3]).putInt((int) bar[4]);
            buf.putInt((int) Math.round(bar[5] / 1000.0)).putInt((int) bar[6]).putInt(0);
        }
        return buf.array();
    }

    /** Newest bars last: date, open, high, low, close, money, volume. */
    static List<long[]> bars(Instrument instrument, int period, int wanted, int begin) {
        int[] now = now();
        List<long[]> bars = new ArrayList<long[]>();
        int minutesPerBar = minutesPerBar(period);
        if (minutesPerBar > 0) {
            int day = now[0];
            int lastMinute = now[1];
            while (bars.size() < wanted + begin && day > now[0] - 60) {
                List<long[]> dayBars = new ArrayList<long[]>();
                for (int start = 0; start < lastMinute; start += minutesPerBar) {
                    int end = Math.min(start + minutesPerBar, lastMinute);
                    long[] bar = aggregate(instrument, day, start, end);
                    LocalDate date = dateOfTradingDay(day);
                    long ymd = date.getYear() * 10000L + date.getMonthValue() * 100 + date.getDayOfMonth();
                    bar[0] = (ymd - 19900000) * 10000 + clockOfMinute(end - 1);
                    dayBars.add(bar);
                }
                bars.addAll(0, dayBars);
                day--;
                lastMinute = SESSION_MINUTES;
            }
        } else {
            int day = now[0];
            while (bars.size() < wanted + begin && day > now[0] - 3000) {
                int lastDay = day;
                int firstDay = day;
                if (period == 128 || period == 144) {
                    LocalDate date = dateOfTradingDay(day);
                    while (sameGroup(period, dateOfTradingDay(firstDay - 1), date)) {
                        firstDay--;
                    }
                }
                long[] bar = null;
                for (int d = firstDay; d <= lastDay; d++) {
                    long[] dayBar = aggregate(instrument, d, 0, d == now[0] ? now[1] : SESSION_MINUTES);
                    if (dayBar[6] == 0) {
                        continue;
                    }
                    if (bar == null) {
                        bar = dayBar;
                    } else {
                        bar[2] = Math.max(bar[2], dayBar[2]);
                        bar[3] = Math.min(bar[3], dayBar[3]);
                        bar[4] = dayBar[4];
                        bar[5] += dayBar[5];
                        bar[6] += dayBar[6];
                    }
                }
                if (bar != null) {
                    LocalDate date = dateOfTradingDay(lastDay);
                    bar[0] = date.getYear() * 10000L + date.getMonthValue() * 100 + date.getDayOfMonth();
                    bars.add(0, bar);
                }
                day = firstDay - 1;
            }
        }
        int end = Math.max(0, bars.size() - begin);
        int start = Math.max(0, end - wanted);
        return new ArrayList<long[]>(bars.subList(start, end));
    }

    private static boolean sameGroup(int period, LocalDate a, LocalDate b) {
        if (period == 144) {
            return a.getYear() == b.getYear() && a.getMonthValue() == b.getMonthValue();
        }
        return Math.floorDiv(a.toEpochDay() - 4, 7) == Math.floorDiv(b.toEpochDay() - 4, 7);
    }

    private static int minutesPerBar(int period) {
        switch (period) {
            case 192:
                return 1;
            case 48:
                return 5;
            case 64:
                return 15;
            case 80:
                return 30;
            case 96:
                return 60;
            default:
                return 0;
        }
    }

    /** One bar over minutes [start, end) of a day: date 0, open, high, low, close, money, volume. */
    static long[] aggregate(Instrument instrument, int day, int start, int end) {
        long[] bar = new long[7];
        double money = 0;
        for (int m = start; m < end; m++) {
            int price = priceAt(instrument, day, m);
            int volume = volumeAt(instrument, day, m);
            if (m == start) {
                bar[1] = bar[2] = bar[3] = price;
            }
            bar[2] = Math.max(bar[2], price);
            bar[3] = Math.min(bar[3], price);
            bar[4] = price;
            bar[6] += volume;
            money += price / 1000.0 * volume;
        }
        bar[5] = Math.round(money);
        return bar;
    }

    private static byte[] stockList(byte[] request, int offset, int stockCount, int tagCount) {
        List<String[]> codes = new ArrayList<String[]>();
        ByteBuffer req = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < stockCount; i++) {
            int type = req.getShort(offset + i * 8) & 0xFFFF;
            codes.add(new String[] {String.valueOf(type), readCode(request, offset + i * 8 + 2)});
        }
        byte[] tags = new byte[tagCount];
        System.arraycopy(request, offset + stockCount * 8, tags, 0, tagCount);
        int[] now = now();

        ByteBuffer body = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        body.put((byte) tagCount).put((byte) 0).put(tags);
        for (String[] entry : codes) {
            Instrument instrument = INSTRUMENTS.get(entry[1]);
            if (instrument == null) {
                continue;
            }
            putCode(body, Integer.parseInt(entry[0]), entry[1]);
            int minutes = Math.max(now[1], 0);
            long[] today = aggregate(instrument, now[0], 0, minutes);
            int prevClose = previousClose(instrument, now[0]);
            for (byte tag : tags) {
                switch (tag & 0xFF) {
                    case TAG_NAME:
                        byte[] name = instrument.name.getBytes(StandardCharsets.UTF_8);
                        body.put((byte) name.length).put(name);
                        break;
                    case TAG_OPTION_INFO:
                        body.putShort((short) 0);
                        break;
                    case TAG_PREV_CLOSE:
                        body.putInt(prevClose);
                        break;
                    case TAG_NEW_PRICE:
                        body.putInt(minutes == 0 ? prevClose : (int) today[4]);
                        break;
                    case TAG_OPEN:
                        body.putInt((int) today[1]);
                        break;
                    case TAG_HIGH:
                        body.putInt((int) today[2]);
                        break;
                    case TAG_LOW:
                        body.putInt((int) today[3]);
                        break;
                    case TAG_VOLUME:
                        body.putInt((int) today[6]);
                        break;
                    case TAG_MONEY:
                        body.putInt((int) today[5]);
                        break;
                    default:
                        body.putInt(0);
                        break;
                }
            }
        }
        ByteBuffer buf = header(FUNCTION_STOCK_LIST, HK_STOCK, codes.isEmpty() ? "" : codes.get(0)[1], body.position());
        buf.put(body.array(), 0, body.position());
        return buf.array();
    }
}

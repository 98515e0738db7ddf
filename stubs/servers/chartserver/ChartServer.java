// Stand-in for the chart history server that the SL charting screen downloads its price bars from.
package chartserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import priceserver.PriceServer;

/**
 * Keeps the trades of each product and answers chart requests with OHLCV bars built from them; a
 * product that the price server quotes (priceserver.PriceServer) has its trades from the price
 * server's rule until trades are recorded for it.
 * <ul>
 * <li>POST /trades?symbol=D05.SGX, body lines "yyyy-MM-dd HH:mm:ss,price,volume": records trades.</li>
 * <li>GET /chart?symbol=D05.SGX&amp;delay=0|1&amp;ftype=N: gzip CSV, a header line, then one line per
 * bar "time,open,high,low,close,volume", oldest first. Type 0: 5-minute bars of the last trading
 * day; 5: 30-minute bars of the last 5 trading days; otherwise daily bars ("yyyy-MM-dd") of the last
 * N months. delay=1 leaves out the last 15 minutes of trades.</li>
 * </ul>
 * start(0) picks a free port on 127.0.0.1. mapping() is the value of the user setting
 * NVChartURLMapping that points the app at this server; urlFormat() is the chart URL the app makes
 * of it, with its three %s for product code, delay type and range.
 */
public final class ChartServer {

    private static final String HEADER = "Date,Open,High,Low,Close,Volume";
    private static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");

    private final Map<String, TreeMap<Long, double[]>> trades = new HashMap<>();
    private HttpServer server;

    public synchronized void addTrade(String code, Date time, double price, long volume) {
        TreeMap<Long, double[]> list = trades.computeIfAbsent(code, k -> new TreeMap<>());
        long key = time.getTime();
        // several trades in the same millisecond are kept apart
        while (list.containsKey(key))
            key++;
        list.put(key, new double[] { price, volume });
    }

    public ChartServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/trades", this::postTrades);
        server.createContext("/chart", this::getChart);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String urlFormat() {
        return baseUrl() + "chart?symbol=%s&delay=%s&ftype=%s";
    }

    public String mapping() {
        return "ALL,http,127.0.0.1%3A" + server.getAddress().getPort() + "%2Fchart";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0)
                    q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static void reply(HttpExchange ex, int status, byte[] body, boolean gzip) throws IOException {
        if (gzip) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(bos)) {
                z.write(body);
            }
            body = bos.toByteArray();
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void postTrades(HttpExchange ex) throws IOException {
        String code = query(ex).get("symbol");
        byte[] body;
        try (InputStream is = ex.getRequestBody()) {
            body = is.readAllBytes();
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        int count = 0;
        try {
            for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
                if (line.trim().isEmpty())
                    continue;
                String[] p = line.trim().split(",");
                addTrade(code, fmt.parse(p[0]), Double.parseDouble(p[1]), Long.parseLong(p[2]));
                count++;
            }
        } catch (ParseException | RuntimeException e) {
            reply(ex, 400, ("bad trade line: " + e.getMessage()).getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        reply(ex, 200, ("recorded " + count).getBytes(StandardCharsets.UTF_8), false);
    }

    private void getChart(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        int range;
        try {
            range = Integer.parseInt(q.getOrDefault("ftype", "0"));
        } catch (NumberFormatException e) {
            reply(ex, 400, "bad ftype".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        String csv = bars(q.get("symbol"), range, "1".equals(q.get("delay")));
        reply(ex, 200, csv.getBytes(StandardCharsets.UTF_8), true);
    }

    /** The CSV answer for one request; only the header when the product has no trades. */
    synchronized String bars(String code, int range, boolean delayed) {
        StringBuilder out = new StringBuilder(HEADER).append('\n');
        TreeMap<Long, double[]> list = trades.get(code);
        if (list == null || list.isEmpty())
            list = quotedTrades(code, range);
        if (list == null || list.isEmpty())
            return out.toString();
        long last = list.lastKey();
        if (delayed)
            last -= 15 * 60 * 1000L;
        Calendar c = Calendar.getInstance();
        long from;
        int minutes;
        SimpleDateFormat fmt;
        if (range == 0 || range == 5) {
            // start of the earliest trading day wanted
            List<Long> days = new ArrayList<>();
            for (long t : list.headMap(last, true).keySet()) {
                long d = dayStart(c, t);
                if (days.isEmpty() || days.get(days.size() - 1) != d)
                    days.add(d);
            }
            int n = range == 0 ? 1 : 5;
            from = days.isEmpty() ? last : days.get(Math.max(0, days.size() - n));
            minutes = range == 0 ? 5 : 30;
            fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        } else {
            c.setTimeInMillis(dayStart(c, last));
            c.add(Calendar.MONTH, -range);
            from = c.getTimeInMillis();
            minutes = 0;
            fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        LinkedHashMap<Long, double[]> bars = new LinkedHashMap<>();
        for (Map.Entry<Long, double[]> e : list.subMap(from, true, last, true).entrySet()) {
            long t = e.getKey();
            long start = minutes == 0 ? dayStart(c, t) : t - Math.floorMod(t - dayStart(c, t), minutes * 60_000L);
            double price = e.getValue()[0];
            double[] bar = bars.get(start);
            if (bar == null)
                bars.put(start, new double[] { price, price, price, price, e.getValue()[1] });
            else {
                bar[1] = Math.max(bar[1], price);
                bar[2] = Math.min(bar[2], price);
                bar[3] = price;
                bar[4] += e.getValue()[1];
            }
        }
        for (Map.Entry<Long, double[]> b : bars.entrySet()) {
            double[] v = b.getValue();
            out.append(fmt.format(new Date(b.getKey()))).append(',').append(v[0]).append(',').append(v[1]).append(',')
                    .append(v[2]).append(',').append(v[3]).append(',').append((long) v[4]).append('\n');
        }
        return out.toString();
    }

    /**
     * A product that the price server quotes ("00388.HK": HKEX 388) and that has no recorded trades:
     * one trade a minute at the price server's price and volume, from the days the range needs up to
     * the price server's time now; null for other products.
     */
    private static TreeMap<Long, double[]> quotedTrades(String code, int range) {
        int dot = code == null ? -1 : code.lastIndexOf('.');
        String exchange = dot < 0 ? "" : code.substring(dot + 1);
        PriceServer.Instrument instrument = dot <= 0 ? null
                : PriceServer.instrument("HK".equals(exchange) ? "HKEX" : exchange, code.substring(0, dot));
        if (instrument == null)
            return null;
        TreeMap<Long, double[]> list = new TreeMap<>();
        long today = PriceServer.dayNumber();
        int now = PriceServer.tradingSecond();
        for (long day = today - (range == 0 ? 1 : range == 5 ? 5 : range * 31L); day <= today; day++) {
            long open = LocalDate.ofEpochDay(day).atTime(9, 30).atZone(HONG_KONG).toInstant().toEpochMilli();
            for (int second = 0; second < (day == today ? now : 6 * 3600 + 1800); second += 60)
                list.put(open + second * 1000L, new double[] { PriceServer.priceAt(instrument, day, second) / 1000.0,
                        PriceServer.volumeAt(instrument, day, second) });
        }
        return list;
    }

    private static long dayStart(Calendar c, long t) {
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static void main(String[] args) throws IOException {
        ChartServer s = new ChartServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("chart server on " + s.baseUrl() + " (NVChartURLMapping: " + s.mapping() + ")");
    }
}

// Stand-in for the market-info web service (quote meter, fundamentals and news) that the market-info module calls, and a plain stand-in for the chart picture server.
package marketinfo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the calls of hk.lanberel.ketradepro.marketinfo.network.MarketInfoInterface (and the
 * news API that the module reaches over OkHttp) from the quotes, companies, dividends and news it
 * keeps. Every base URL of the module may point at it: it routes on the last path segment.
 * start(0) picks a free port on 127.0.0.1; baseUrl() gives "http://127.0.0.1:PORT/".
 * chart.php stands in for the chart picture renderer: a plain PNG of CHART_COLOUR at the asked
 * width and height, no chart drawn. hosted(url) points an app URL (its chart pattern) at this server.
 */
public final class MarketInfoServer {
    private static HttpServer server;
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String TODAY = "20240528";
    /** CNY to HKD, used for the A/H premium. */
    static final double CNY_HKD = 1.08;

    /** A listed instrument or index: code, English / traditional / simplified names, prices. */
    static final class Instrument {
        final String code, type, eng, big5, gb, industry;
        final double prev, last, high, low, open;
        final long volume;
        final String[] lists;

        Instrument(String code, String type, String eng, String big5, String gb, String industry,
                   double prev, double last, double high, double low, double open, long volume, String... lists) {
            this.code = code; this.type = type; this.eng = eng; this.big5 = big5; this.gb = gb; this.industry = industry;
            this.prev = prev; this.last = last; this.high = high; this.low = low; this.open = open; this.volume = volume;
            this.lists = lists;
        }

        double change() { return round3(last - prev); }
        double changePct() { return prev == 0 ? 0 : round3((last - prev) / prev * 100); }
        double turnover() { return Math.round(volume * (high + low) / 2); }
        boolean in(String list) { return Arrays.asList(lists).contains(list); }
        String name(String lg) { return "big5".equals(lg) || "zh-hk".equals(lg) ? big5 : "gb".equals(lg) || "zh-cn".equals(lg) ? gb : eng; }
    }

    static final Map<String, Instrument> STOCKS = new LinkedHashMap<>();
    static final Map<String, Instrument> INDEXES = new LinkedHashMap<>();
    /** H code, A code, A price (CNY). */
    static final String[][] AH = {
            {"00939", "601939", "7.42"}, {"01398", "601398", "5.86"}, {"02318", "601318", "42.35"},
            {"03988", "601988", "4.71"}, {"00857", "601857", "9.18"}, {"00386", "600028", "6.37"}};
    static final String[][] INDUSTRIES = {
            {"FIN", "Financials", "金融業", "金融业"}, {"IT", "Information Technology", "資訊科技業", "资讯科技业"},
            {"PROP", "Properties & Construction", "地產建築業", "地产建筑业"}, {"ENE", "Energy", "能源業", "能源业"},
            {"UTIL", "Utilities", "公用事業", "公用事业"}, {"CONS", "Consumer Services", "非必需性消費", "非必需性消费"}};
    static final List<Map<String, Object>> DIVIDENDS = new ArrayList<>();
    static final List<Map<String, Object>> NEWS = new ArrayList<>();

    static {
        stock("00005", "S", "HSBC Holdings", "滙豐控股", "汇丰控股", "FIN", 67.30, 68.15, 68.40, 67.10, 67.35, 21_450_000, "hsicomp");
        stock("00011", "S", "Hang Seng Bank", "恒生銀行", "恒生银行", "FIN", 103.90, 102.80, 104.20, 102.50, 103.90, 2_310_000, "hsicomp");
        stock("00388", "S", "HKEX", "香港交易所", "香港交易所", "FIN", 256.40, 261.00, 262.20, 255.80, 256.40, 5_870_000, "hsicomp");
        stock("01299", "S", "AIA", "友邦保險", "友邦保险", "FIN", 60.25, 59.40, 60.50, 59.10, 60.20, 18_620_000, "hsicomp");
        stock("00939", "S", "CCB", "建設銀行", "建设银行", "FIN", 5.52, 5.61, 5.64, 5.50, 5.52, 310_200_000, "hsicomp", "HSHARES");
        stock("01398", "S", "ICBC", "工商銀行", "工商银行", "FIN", 4.31, 4.37, 4.40, 4.30, 4.32, 250_400_000, "hsicomp", "HSHARES");
        stock("03988", "S", "Bank of China", "中國銀行", "中国银行", "FIN", 3.70, 3.66, 3.72, 3.64, 3.70, 280_100_000, "hsicomp", "HSHARES");
        stock("02318", "S", "Ping An", "中國平安", "中国平安", "FIN", 44.20, 45.85, 46.10, 44.05, 44.30, 41_900_000, "hsicomp", "HSHARES");
        stock("00700", "S", "Tencent", "騰訊控股", "腾讯控股", "IT", 372.60, 378.80, 380.00, 370.20, 372.60, 19_840_000, "hsicomp");
        stock("09988", "S", "Alibaba", "阿里巴巴", "阿里巴巴", "IT", 76.90, 75.35, 77.40, 75.10, 76.90, 58_300_000, "hsicomp");
        stock("00016", "S", "SHK Properties", "新鴻基地產", "新鸿基地产", "PROP", 75.60, 74.90, 75.85, 74.40, 75.60, 4_210_000, "hsicomp");
        stock("00001", "S", "CK Hutchison", "長和", "长和", "PROP", 39.15, 39.60, 39.80, 38.95, 39.15, 6_020_000, "hsicomp");
        stock("00941", "S", "China Mobile", "中國移動", "中国移动", "IT", 70.85, 71.90, 72.15, 70.60, 70.90, 17_350_000, "hsicomp", "REDCHIP");
        stock("00883", "S", "CNOOC", "中國海洋石油", "中国海洋石油", "ENE", 19.94, 20.35, 20.45, 19.88, 19.96, 96_700_000, "hsicomp", "REDCHIP");
        stock("00857", "S", "PetroChina", "中國石油股份", "中国石油股份", "ENE", 7.18, 7.31, 7.35, 7.15, 7.18, 120_500_000, "HSHARES");
        stock("00386", "S", "Sinopec Corp", "中國石油化工股份", "中国石油化工股份", "ENE", 5.02, 4.98, 5.05, 4.95, 5.02, 98_400_000, "HSHARES");
        stock("00002", "S", "CLP Holdings", "中電控股", "中电控股", "UTIL", 64.20, 64.55, 64.80, 64.00, 64.20, 3_100_000, "hsicomp");
        stock("00003", "S", "HK & China Gas", "香港中華煤氣", "香港中华煤气", "UTIL", 6.24, 6.19, 6.26, 6.17, 6.24, 21_800_000, "hsicomp");
        stock("00027", "S", "Galaxy Entertainment", "銀河娛樂", "银河娱乐", "CONS", 36.85, 37.90, 38.05, 36.70, 36.90, 12_400_000, "hsicomp");
        stock("00688", "S", "China Overseas Land", "中國海外發展", "中国海外发展", "PROP", 14.38, 14.12, 14.40, 14.05, 14.38, 22_600_000, "REDCHIP");
        stock("13542", "W", "TENCENT Call Dec24 A", "騰訊摩通購A", "腾讯摩通购A", "", 0.215, 0.248, 0.252, 0.210, 0.215, 38_000_000, "700C");
        stock("14821", "W", "TENCENT Put Nov24 B", "騰訊法興沽B", "腾讯法兴沽B", "", 0.182, 0.160, 0.185, 0.158, 0.182, 21_500_000, "700P");
        stock("22108", "W", "HSBC Call Oct24 C", "滙豐瑞銀購C", "汇丰瑞银购C", "", 0.096, 0.105, 0.107, 0.094, 0.096, 16_200_000, "5C");
        stock("21877", "W", "HSBC Put Sep24 D", "滙豐高盛沽D", "汇丰高盛沽D", "", 0.074, 0.069, 0.075, 0.068, 0.074, 9_900_000, "5P");
        stock("58421", "C", "TENCENT Bull E", "騰訊法興牛E", "腾讯法兴牛E", "", 0.330, 0.376, 0.380, 0.325, 0.330, 45_000_000, "700C");
        stock("61274", "C", "TENCENT Bear F", "騰訊瑞銀熊F", "腾讯瑞银熊F", "", 0.410, 0.365, 0.415, 0.360, 0.410, 32_000_000, "700P");
        stock("59013", "C", "HSBC Bull G", "滙豐摩通牛G", "汇丰摩通牛G", "", 0.122, 0.137, 0.139, 0.120, 0.122, 14_000_000, "5C");

        index("HSI", "Hang Seng Index", "恒生指數", "恒生指数", 18608.94, 18827.35, 18866.10, 18590.20, 18615.00);
        index("HSCEI", "HS China Enterprises", "恒生中國企業指數", "恒生中国企业指数", 6655.21, 6712.84, 6725.40, 6648.90, 6660.00);
        index("HSCCI", "HS China-Affiliated Corp", "恒生中資企業指數", "恒生中资企业指数", 3871.40, 3902.55, 3910.00, 3866.10, 3872.00);
        index("HSTECH", "Hang Seng TECH Index", "恒生科技指數", "恒生科技指数", 3835.07, 3801.66, 3846.20, 3790.35, 3835.00);
        index("SSEC", "Shanghai Composite", "上證綜合指數", "上证综合指数", 3088.87, 3124.04, 3130.55, 3085.20, 3090.00);
        index("SZSC", "Shenzhen Component", "深證成份指數", "深证成份指数", 9458.86, 9512.63, 9530.10, 9440.25, 9460.00);
        index("CSI300", "CSI 300", "滬深300指數", "沪深300指数", 3600.07, 3637.66, 3645.10, 3598.80, 3601.00);
        index("DJI", "Dow Jones Industrial", "道瓊斯工業平均指數", "道琼斯工业平均指数", 39069.59, 38852.86, 39122.40, 38810.10, 39065.00);
        index("IXIC", "Nasdaq Composite", "納斯達克綜合指數", "纳斯达克综合指数", 16920.79, 17019.88, 17032.60, 16890.30, 16925.00);
        index("SPX", "S&P 500", "標準普爾500指數", "标准普尔500指数", 5304.72, 5306.04, 5312.80, 5290.10, 5305.00);
        index("N225", "Nikkei 225", "日經平均指數", "日经平均指数", 38900.02, 38855.37, 38990.10, 38800.40, 38905.00);
        index("FTSE", "FTSE 100", "富時100指數", "富时100指数", 8317.59, 8254.18, 8320.00, 8240.70, 8317.00);

        dividend("00005", "20240430", "20231231", "1st interim", "cd", "1st interim dividend USD 0.10", 0.10, "USD", "20240510", "20240513", "20240620", "20240513");
        dividend("00700", "20240320", "20231231", "Final", "cd", "Final dividend HKD 3.40", 3.40, "HKD", "20240517", "20240520", "20240531", "20240520");
        dividend("00939", "20240328", "20231231", "Final", "cd", "Final dividend RMB 0.4", 0.40, "RMB", "20240625", "20240626", "20240726", "20240626");
        dividend("00388", "20240228", "20231231", "Final", "cd", "Final dividend HKD 4.60", 4.60, "HKD", "20240509", "20240510", "20240523", "20240510");
        dividend("00002", "20240229", "20231231", "4th interim", "cd", "4th interim dividend HKD 1.21", 1.21, "HKD", "20240314", "20240315", "20240328", "20240315");
        dividend("00016", "20240229", "20240630", "Interim", "cd", "Interim dividend HKD 0.95", 0.95, "HKD", "20240314", "20240315", "20240409", "20240315");
        dividend("00011", "20240221", "20231231", "4th interim", "cd", "4th interim dividend HKD 2.50", 2.50, "HKD", "20240308", "20240311", "20240327", "20240311");
        dividend("00003", "20240318", "20231231", "Final", "sd", "Final dividend HKD 0.23, scrip option", 0.23, "HKD", "20240604", "20240605", "20240703", "20240605");
        dividend("01299", "20240315", "20231231", "Final", "cd", "Final dividend HKD 1.31", 1.31, "HKD", "20240523", "20240524", "20240607", "20240524");
        dividend("00941", "20240321", "20231231", "Final", "cd", "Final dividend HKD 2.49", 2.49, "HKD", "20240531", "20240603", "20240628", "20240603");
        dividend("00883", "20240321", "20231231", "Final", "cd", "Final dividend HKD 0.66", 0.66, "HKD", "20240605", "20240606", "20240628", "20240606");
        dividend("00027", "20240229", "20231231", "Special", "sp", "Special dividend HKD 0.30", 0.30, "HKD", "20240424", "20240425", "20240510", "20240425");

        news("N1001", "202405281015", "HK-SHS-MKT", "00700", "Tencent shares rise after new game approvals",
                "Tencent gained in Hong Kong trading after regulators approved a new batch of online games.");
        news("N1002", "202405280945", "HK-SHS-MKT", "00005", "HSBC completes its share buy-back tranche",
                "HSBC said it has completed the latest tranche of its share buy-back programme.");
        news("N1003", "202405271630", "HK-SHS-MKT", "", "Hang Seng Index closes higher on financials",
                "The Hang Seng Index ended the session higher, led by banks and insurers.");
        news("N1004", "202405271400", "A-SHS-MKT", "", "Shanghai Composite edges up in thin trade",
                "Mainland stocks ended slightly higher as turnover stayed light.");
        news("N1005", "202405271115", "HKSH-SHS", "00939", "Southbound funds buy Chinese bank shares",
                "Southbound Stock Connect investors were net buyers of the big Chinese lenders.");
        news("N1006", "202405270900", "SHHK-SHS", "", "Northbound flows turn positive",
                "Northbound Stock Connect recorded net inflows for the first time this week.");
        news("N1007", "202405241700", "HKEX", "00388", "HKEX reports record derivatives volume",
                "Hong Kong Exchanges and Clearing reported record average daily derivatives volume.");
        news("N1008", "202405241530", "HK-SHS-MKT", "00005", "HSBC announces first interim dividend",
                "HSBC declared a first interim dividend of USD 0.10 per share for 2024.");
        news("N1009", "202405231200", "HK-SHS-MKT", "00941", "China Mobile adds 5G subscribers",
                "China Mobile said its 5G network customers grew by several million in April.");
    }

    private static void stock(String code, String type, String eng, String big5, String gb, String industry, double prev, double last,
                              double high, double low, double open, long volume, String... lists) {
        STOCKS.put(code, new Instrument(code, type, eng, big5, gb, industry, prev, last, high, low, open, volume, lists));
    }

    private static void index(String code, String eng, String big5, String gb, double prev, double last, double high, double low, double open) {
        INDEXES.put(code, new Instrument(code, "I", eng, big5, gb, "", prev, last, high, low, open, 0));
    }

    private static void dividend(String code, String announce, String yearEnd, String event, String type, String particular, double rate,
                                 String ccy, String exDate, String bookFrom, String payable, String bookTo) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pc", code); d.put("ec", "HKEX"); d.put("ad", announce); d.put("yed", yearEnd); d.put("dp", event); d.put("dt", type);
        d.put("di", particular); d.put("dr", rate); d.put("dc", ccy); d.put("ed", exDate); d.put("bdf", bookFrom); d.put("bdt", bookTo);
        d.put("pd", payable);
        DIVIDENDS.add(d);
    }

    private static void news(String id, String time, String market, String stock, String headline, String story) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("NewsID", id); n.put("NewsDatetime", time); n.put("market", market); n.put("Stock", stock); n.put("Headline", headline);
        n.put("Story", story);
        NEWS.add(n);
    }

    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MarketInfoServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        quoteMeterKey = null;
    }

    /**
     * The broker's quote-meter site code and key, which the trade server hands the trading app as
     * the user settings QuoteMeterSiteCode and QuoteMeterSecretKey. Once set, the quote-meter calls
     * (indexes, stocks, ahshares) are answered only with a sid sealed with them, as the app builds
     * it: "site|entitlement|yyyyMMddHHmmss" (GMT+8) padded with spaces, Blowfish/ECB, hex. Unset
     * (the module's own host screen, which sends no sid), they are answered without.
     */
    public static synchronized void requireQuoteMeterAuth(String siteCode, String secretKey) {
        quoteMeterKey = new String[] {siteCode, secretKey};
    }

    private static volatile String[] quoteMeterKey;

    static boolean authorised(String call, String sid) {
        String[] key = quoteMeterKey;
        if (key == null || !Arrays.asList("indexes", "stocks", "ahshares").contains(call)) {
            return true;
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key[1].getBytes(StandardCharsets.UTF_8), "Blowfish"));
            String[] parts = new String(cipher.doFinal(java.util.HexFormat.of().parseHex(sid)), StandardCharsets.UTF_8).trim().split("\\|");
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
            long age = System.currentTimeMillis() - format.parse(parts[2]).getTime();
            return parts[0].equals(key[0]) && Math.abs(age) < 10 * 60_000L;
        } catch (Exception e) {
            return false;
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The app's URL with its server replaced by this one: its path and query after baseUrl(). */
    public static String hosted(String url) {
        return url.replaceFirst("^[a-z]+://[^/]+/", baseUrl());
    }

    /** The chart picture's one colour (RGB). */
    public static final int CHART_COLOUR = 0x3F7FBF;

    /** A PNG of width x height in CHART_COLOUR. */
    static byte[] chartPicture(Map<String, String> q) {
        int width = Integer.parseInt(q.get("width")), height = Integer.parseInt(q.get("height"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, CHART_COLOUR);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        Object body;
        int status = 200;
        String call = path.substring(path.lastIndexOf('/') + 1);
        try {
            body = answer(call, q);
        } catch (RuntimeException e) {
            body = null;
        }
        if (!authorised(call, q.get("sid"))) {
            status = 403;
            body = Map.of("error", "sid refused");
        } else if (body == null) {
            status = 404;
            body = Map.of("error", "unknown call " + path);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Object answer(String call, Map<String, String> q) {
        switch (call) {
            case "indexes": return indexes(q.getOrDefault("codes", ""), q.getOrDefault("rt", "0"));
            case "stocks": return q.containsKey("industry") ? industryStocks(q) : topList(q);
            case "ahshares": return ahShares(q.getOrDefault("lang", "en-us"));
            case "ahmapping.aspx": return ahMapping(q.getOrDefault("ex", "SHA"));
            case "fd.aspx": return fundamentals(q.getOrDefault("t", ""), q.getOrDefault("pc", ""), q.getOrDefault("lg", "eng"), q.getOrDefault("pd", "a"));
            case "dividends.aspx": return Map.of("drl", page(marketDividends(q.getOrDefault("lg", "eng")), q));
            case "industries.aspx": return industries();
            case "newslist": return newsList(q);
            case "news": return newsDetail(q.getOrDefault("id", ""));
            case "SearchHeadline": return headlines(q);
            case "NewsContent": return newsContent(q.getOrDefault("id", ""));
            case "chart.php": return chartPicture(q);
            default: return null;
        }
    }

    /**
     * Every quote in this stub comes from the fixed figures set in the static block, with a fixed
     * timestamp, so each call returns the same prices and change. A live market-info service's
     * prices and timestamps move during trading.
     */
    static Map<String, Object> quote(Instrument s, boolean realTime) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("s_symbol", s.code);
        m.put("s_longname", s.eng);
        m.put("s_altname1", s.big5);
        m.put("s_altname2", s.gb);
        m.put("pt", s.type);
        m.put("l_last", s.last);
        m.put("l_prev", s.prev);
        m.put("l_change", s.change());
        m.put("l_chgpct", s.changePct());
        m.put("l_day_high", s.high);
        m.put("l_day_low", s.low);
        m.put("l_day_open", s.open);
        m.put("l_vol", String.valueOf(s.volume));
        m.put("l_value", String.valueOf((long) s.turnover()));
        m.put("l_timestamp", TODAY + " 16:08:00");
        m.put("response", realTime ? "OK" : "OK1");
        return m;
    }

    static List<Map<String, Object>> indexes(String codes, String rt) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String code : codes.split(",")) {
            Instrument i = INDEXES.get(code.trim().toUpperCase(Locale.ROOT));
            if (i != null) {
                out.add(quote(i, "1".equals(rt)));
            }
        }
        return out;
    }

    /** Top 20 gainers of a kind, or an index's constituents by code; one page. */
    static List<Map<String, Object>> topList(Map<String, String> q) {
        String list = q.getOrDefault("list", "");
        List<Instrument> picked = new ArrayList<>();
        for (Instrument s : STOCKS.values()) {
            boolean keep;
            switch (list) {
                case "topgainer20%": keep = s.type.equals("S"); break;
                case "topgainerw%": keep = s.type.equals("W"); break;
                case "topgainerc%": keep = s.type.equals("C"); break;
                case "": keep = true; break;
                default: keep = s.in(list);
            }
            if (keep) picked.add(s);
        }
        if (list.startsWith("topgainer")) {
            picked.sort(Comparator.comparingDouble(Instrument::changePct).reversed());
        } else {
            picked.sort(Comparator.comparing(s -> s.code));
        }
        return page(toQuotes(picked), q);
    }

    static List<Map<String, Object>> industryStocks(Map<String, String> q) {
        List<Instrument> picked = new ArrayList<>();
        for (Instrument s : STOCKS.values()) {
            if (s.industry.equals(q.get("industry"))) picked.add(s);
        }
        picked.sort(Comparator.comparingDouble(Instrument::turnover).reversed());
        return page(toQuotes(picked), q);
    }

    private static List<Map<String, Object>> toQuotes(List<Instrument> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Instrument s : list) out.add(quote(s, true));
        return out;
    }

    /** page and size are 1-based page number and page length; a missing size means all. */
    static <T> List<T> page(List<T> all, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("size", String.valueOf(Math.max(all.size(), 1))));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A/H pairs with the A share's premium over the H share in HKD, highest premium first. */
    static List<Map<String, Object>> ahShares(String lang) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] pair : AH) {
            Instrument h = STOCKS.get(pair[0]);
            double a = Double.parseDouble(pair[2]);
            double aPrev = round3(a / (1 + h.changePct() / 100 / 2));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hsymbol", h.code);
            m.put("s_refsymbol", pair[1]);
            m.put("asymbol", pair[1]);
            m.put("hname", h.name(lang));
            m.put("aname", h.name(lang) + " A");
            m.put("hlast", h.last);
            m.put("alast", a);
            m.put("hchgpct", h.changePct());
            m.put("achgpct", round3((a - aPrev) / aPrev * 100));
            m.put("premium", round3((a * CNY_HKD - h.last) / h.last * 100));
            m.put("response", "OK");
            out.add(m);
        }
        out.sort((x, y) -> Double.compare((Double) y.get("premium"), (Double) x.get("premium")));
        return out;
    }

    /** The HK/mainland code pairs of one mainland exchange (SHA: codes 6xxxxx, SZA: the others). */
    static Map<String, Object> ahMapping(String exchange) {
        List<Map<String, Object>> rl = new ArrayList<>();
        for (String[] pair : AH) {
            if (exchange.equals(pair[1].startsWith("6") ? "SHA" : "SZA")) {
                rl.add(Map.of("ec1", "HKEX", "pc1", pair[0], "ec2", exchange, "pc2", pair[1]));
            }
        }
        return Map.of("sc", 0, "rl", rl);
    }

    static Map<String, Object> industries() {
        List<Map<String, Object>> il = new ArrayList<>();
        for (String[] i : INDUSTRIES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ic", i[0]); m.put("ine", i[1]); m.put("inb", i[2]); m.put("ing", i[3]);
            il.add(m);
        }
        return Map.of("il", il);
    }

    private static Map<String, Object> company(Instrument s, String lg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pc", s.code);
        m.put("pn", s.name(lg));
        m.put("ec", "HKEX");
        m.put("pt", s.type);
        return m;
    }

    /** Reporting dates: the last two year ends, or the last two half years. */
    private static String[] periods(String pd) {
        return "i".equals(pd) ? new String[]{"20231231", "20230630"} : new String[]{"20231231", "20221231"};
    }

    /** A company's yearly scale: its market value in millions, which sizes its statements. */
    private static double scale(Instrument s) {
        return s.last * s.volume / 1_000_000.0;
    }

    static Object fundamentals(String type, String code, String lg, String pd) {
        if (code.matches("[0-9]{1,5}")) code = String.format("%05d", Integer.parseInt(code));
        Instrument s = STOCKS.get(code);
        if (s == null) return null;
        Map<String, Object> m = company(s, lg);
        boolean bank = "FIN".equals(s.industry);
        // In this stub, every income, balance-sheet and ratio figure is a fixed multiple of the
        // last price times the volume (scale). A real fundamentals service returns the figures
        // that companies report.
        double base = scale(s);
        String[] dates = periods(pd);
        double part = "i".equals(pd) ? 0.5 : 1.0;
        switch (type) {
            case "icp": {
                String industry = "";
                for (String[] i : INDUSTRIES) if (i[0].equals(s.industry)) industry = "big5".equals(lg) ? i[2] : "gb".equals(lg) ? i[3] : i[1];
                m.put("cm", "Chairman of " + s.eng);
                m.put("isc", String.valueOf(s.volume * 250));
                m.put("i", industry);
                m.put("ad", "20240320");
                m.put("cd", s.eng + " is listed on the Main Board of the Hong Kong Stock Exchange under stock code " + s.code + ".");
                m.put("cp", "<p>" + s.eng + " is listed on the Main Board of the Hong Kong Stock Exchange under stock code " + s.code + ".</p>");
                return m;
            }
            case "ipl": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int k = 0; k < 2; k++) {
                    double f = part * (1 - 0.08 * k);
                    Map<String, Object> r = statementHead(dates[k]);
                    r.put("to", round3(base * 0.60 * f)); r.put("tog", k == 0 ? 8.7 : 5.2);
                    r.put("op", round3(base * 0.21 * f)); r.put("nii", bank ? round3(base * 0.35 * f) : 0);
                    r.put("ooi", round3(base * 0.04 * f)); r.put("np", round3(base * 0.15 * f)); r.put("npg", k == 0 ? 6.1 : 3.4);
                    rows.add(r);
                }
                m.put("plt", bank ? "B" : "N");
                m.put("plrl", rows);
                return m;
            }
            case "ibs": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int k = 0; k < 2; k++) {
                    double f = 1 - 0.05 * k;
                    Map<String, Object> r = statementHead(dates[k]);
                    r.put("fa", round3(base * 1.2 * f)); r.put("coh", round3(base * 0.3 * f)); r.put("d", round3(base * 2.5 * f));
                    r.put("l", round3(base * 1.9 * f)); r.put("lf", round3(base * 0.4 * f)); r.put("ca", round3(base * 0.8 * f));
                    r.put("cl", round3(base * 0.6 * f)); r.put("ltd", round3(base * 0.5 * f)); r.put("ta", round3(base * 3.1 * f));
                    r.put("e", round3(base * 1.4 * f)); r.put("ol", round3(base * 0.2 * f));
                    rows.add(r);
                }
                m.put("bst", bank ? "B" : "N");
                m.put("bsrl", rows);
                return m;
            }
            case "icf": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int k = 0; k < 2; k++) {
                    Map<String, Object> r = statementHead(dates[k]);
                    double eps = round3(s.last / 12 * part * (1 - 0.06 * k));
                    r.put("eps", eps); r.put("epsg", k == 0 ? 6.4 : 2.9); r.put("npg", k == 0 ? 6.1 : 3.4);
                    r.put("dps", round3(eps * 0.45)); r.put("dp", 45.0); r.put("y", round3(eps * 0.45 / s.last * 100));
                    r.put("np", round3(base * 0.15 * part)); r.put("nav", round3(s.last * 0.9)); r.put("pe", round3(s.last / eps));
                    rows.add(r);
                }
                m.put("cfrl", rows);
                return m;
            }
            case "idr": {
                List<Map<String, Object>> drl = new ArrayList<>();
                for (Map<String, Object> d : DIVIDENDS) {
                    if (code.equals(d.get("pc"))) drl.add(withName(d, lg));
                }
                m.put("drl", drl);
                return m;
            }
            case "irw":
            case "irc": {
                String kind = "irw".equals(type) ? "W" : "C";
                String underlying = String.valueOf(Integer.parseInt(code));
                List<Map<String, Object>> prl = new ArrayList<>();
                for (Instrument w : STOCKS.values()) {
                    if (!w.type.equals(kind)) continue;
                    String side = w.in(underlying + "C") ? "C" : w.in(underlying + "P") ? "P" : null;
                    if (side == null) continue;
                    Map<String, Object> r = company(w, lg);
                    r.put("cpt", side);
                    prl.add(r);
                }
                m.put("prl", prl);
                return m;
            }
            case "":
                return summary(s, m);
            default:
                return null;
        }
    }

    /**
     * fd.aspx without t: the figures of the quote screen's "More" panel. Stocks: P/E and yield as
     * the ratios (icf) give them, market cap from the issued shares, Stock Connect flags; warrants
     * and CBBCs: strike / call price, volatility, days to expiry and gearing from the underlying.
     */
    private static Map<String, Object> summary(Instrument s, Map<String, Object> m) {
        long shares = s.volume * 250;
        boolean stock = s.type.equals("S");
        m.put("sh", stock ? "Y" : "N");
        m.put("sz", stock ? "Y" : "N");
        m.put("isc", String.valueOf(shares));
        m.put("ml", round3(Math.min(s.low, s.prev) * 0.95));
        m.put("mh", round3(Math.max(s.high, s.prev) * 1.05));
        m.put("yl", round3(Math.min(s.low, s.prev) * 0.8));
        m.put("yh", round3(Math.max(s.high, s.prev) * 1.25));
        // every field is sent; those that don't apply to the product are 0
        for (String key : new String[]{"pe", "y", "mc", "cp", "sp", "iv", "dte", "eg"}) m.put(key, 0);
        if (stock) {
            double eps = round3(s.last / 12);
            m.put("pe", round3(s.last / eps));
            m.put("y", round3(eps * 0.45 / s.last * 100));
            m.put("mc", String.valueOf(Math.round(s.last * shares)));
            return m;
        }
        for (String list : s.lists) {
            Instrument u = STOCKS.get(String.format("%05d", Integer.parseInt(list.substring(0, list.length() - 1))));
            if (u == null) continue;
            boolean call = list.endsWith("C");
            m.put("sp", round3(u.last * (call ? 1.1 : 0.9)));
            m.put("cp", round3(u.last * (call ? 0.92 : 1.08)));
            m.put("iv", round3(Math.log(u.high / u.low) * Math.sqrt(250) * 100));
            m.put("eg", round3(u.last / (s.last * 100)));
        }
        Matcher expiry = Pattern.compile("([A-Z][a-z]{2})(\\d{2})").matcher(s.eng);
        if (expiry.find()) {
            YearMonth ym = YearMonth.parse(expiry.group(1) + " 20" + expiry.group(2),
                    DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH));
            LocalDate today = LocalDate.parse(TODAY, DateTimeFormatter.BASIC_ISO_DATE);
            m.put("dte", String.valueOf(ChronoUnit.DAYS.between(today, ym.atEndOfMonth())));
        }
        return m;
    }

    private static Map<String, Object> statementHead(String date) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ym", date);
        r.put("c", "HKD");
        r.put("u", "Million");
        return r;
    }

    private static Map<String, Object> withName(Map<String, Object> d, String lg) {
        Map<String, Object> r = new LinkedHashMap<>(d);
        r.put("pn", STOCKS.get((String) d.get("pc")).name(lg));
        return r;
    }

    /** The market's dividend announcements, latest announcement first. */
    static List<Map<String, Object>> marketDividends(String lg) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> d : DIVIDENDS) all.add(withName(d, lg));
        all.sort((x, y) -> ((String) y.get("ad")).compareTo((String) x.get("ad")));
        return all;
    }

    private static List<Map<String, Object>> sortedNews() {
        List<Map<String, Object>> all = new ArrayList<>(NEWS);
        all.sort((x, y) -> ((String) y.get("NewsDatetime")).compareTo((String) x.get("NewsDatetime")));
        return all;
    }

    private static Map<String, Object> headline(Map<String, Object> n) {
        Map<String, Object> h = new LinkedHashMap<>(n);
        h.remove("Story");
        h.remove("market");
        return h;
    }

    /** Latest news of a market section ("HKEX" is every section), or a stock's news ("00005.hk"). */
    static List<Map<String, Object>> newsList(Map<String, String> q) {
        String stock = q.get("stock");
        String market = q.getOrDefault("market", "HKEX");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : sortedNews()) {
            boolean keep = stock != null
                    ? !stock.isEmpty() && stock.substring(0, stock.indexOf('.') < 0 ? stock.length() : stock.indexOf('.')).equals(n.get("Stock"))
                    : market.equals("HKEX") || market.equals(n.get("market"));
            if (keep) out.add(headline(n));
        }
        return page(out, q);
    }

    static List<Map<String, Object>> newsDetail(String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : NEWS) {
            if (n.get("NewsID").equals(id)) {
                Map<String, Object> d = new LinkedHashMap<>(n);
                d.remove("market");
                d.put("Story", "<p>" + n.get("Story") + "</p>");
                out.add(d);
            }
        }
        return out;
    }

    /** The news API's headlines: {"hlist":[{"Id":..,"Hline":[{"Time":..,"Text":..}]}]}. */
    static Map<String, Object> headlines(Map<String, String> q) {
        String pid = q.get("pid");
        String code = pid == null ? null : pid.substring(pid.indexOf(':') + 1);
        List<Map<String, Object>> hlist = new ArrayList<>();
        for (Map<String, Object> n : sortedNews()) {
            if (code != null && !code.equals(n.get("Stock"))) continue;
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("Time", n.get("NewsDatetime"));
            line.put("Text", n.get("Headline"));
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("Id", n.get("NewsID"));
            h.put("Hline", List.of(line));
            hlist.add(h);
        }
        return Map.of("hlist", hlist);
    }

    static Map<String, Object> newsContent(String id) {
        for (Map<String, Object> n : NEWS) {
            if (n.get("NewsID").equals(id)) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("Time", n.get("NewsDatetime"));
                line.put("Text", n.get("Headline"));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("Id", id);
                c.put("Hline", List.of(line));
                c.put("News", Map.of("Text", "<p>" + n.get("Story") + "</p>"));
                return Map.of("n", c);
            }
        }
        return null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static double round3(double v) {
        return Math.round(v * 1000) / 1000.0;
    }
}

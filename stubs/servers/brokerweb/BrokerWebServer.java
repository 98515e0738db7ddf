// Stand-in for the broker's web pages that the trading app shows in web views (login disclaimer and its supplement, risk profile questionnaire and its records, fund quotes, fund trade disclaimer) and its system settings file.
package brokerweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves the disclaimer pages (and the questionnaire, its records, the fund quotes and the fund trade disclaimer, see pageSettings) on 127.0.0.1. The app appends its language key (eng, big5 or gb) to
 * the page address it gets from the trade server's user settings, so the language is read from the
 * end of the query; each page is built in that language and counts how often it was read.
 *
 * <pre>
 *   int port = BrokerWebServer.start(0);
 *   BrokerWebServer.pageSettings().forEach(TradeServer::setUserSetting);
 * </pre>
 */
public final class BrokerWebServer {

	private static HttpServer server;
	private static final Map<String, String> systemFeatures = new LinkedHashMap<String, String>();
	/** The key the app encrypts its questionnaire token with ("time:site:client:language"). */
	public static final String RPQ_TOKEN_KEY = "REPLACE_WITH_KEY";
	private static final String[] LANGS = {"eng", "big5", "gb"};
	private static final String[][] QUESTIONS = {
			{"How long do you plan to invest?", "Under 1 year", "1 to 3 years", "3 to 5 years", "Over 5 years"},
			{"How much of your savings do you invest?", "Under 10%", "10% to 25%", "25% to 50%", "Over 50%"},
			{"A fall of 20% in your investment makes you", "sell all", "sell some", "wait", "buy more"}};
	private static final String[] LEVELS = {"Conservative", "Moderately conservative", "Balanced",
			"Moderately aggressive", "Aggressive"};
	/** Each client's answered questionnaires, oldest first. */
	private static final Map<String, List<String>> records = new LinkedHashMap<String, List<String>>();
	/** The broker's fund prices: code -> {name, currency, NAV}. */
	private static final Map<String, String[]> funds = new LinkedHashMap<String, String[]>();

	static {
		setSystemFeature("EnableManualInputDomain", "Y");
		setFundPrice("F0001", "GLOBAL EQUITY FUND A", "USD", "12.50");
		setFundPrice("F0002", "HK BOND FUND", "HKD", "10.20");
	}

	private BrokerWebServer() {
	}

	public static synchronized int start(int port) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/disclaimer/", BrokerWebServer::page);
		server.createContext("/file", BrokerWebServer::file);
		server.createContext("/rpq/", BrokerWebServer::rpq);
		server.createContext("/fund/quote", BrokerWebServer::fundQuote);
		server.createContext("/fund/disclaimer", BrokerWebServer::fundDisclaimer);
		synchronized (records) {
			records.clear();
		}
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The address of the main disclaimer; the app adds "&platform=android" and its language. */
	public static String disclaimerUrl() {
		return baseUrl() + "disclaimer/main?lang=";
	}

	public static String disclaimerExtraUrl() {
		return baseUrl() + "disclaimer/extra?lang=";
	}

	/**
	 * The user settings that name the login disclaimer and its supplement in each language (the app
	 * appends its language key), the questionnaire (the app puts its token for "[TOKEN]"), its
	 * records, the fund quote page in each language (the app puts the fund for "[PRODUCT_CODE]") and
	 * the fund trade disclaimer in each language.
	 */
	public static Map<String, String> pageSettings() {
		Map<String, String> settings = new LinkedHashMap<String, String>();
		String[] suffixes = {"Eng", "Big5", "GB"};
		for (int i = 0; i < suffixes.length; i++) {
			settings.put("UrlMobileDisclaimer" + suffixes[i], disclaimerUrl());
			settings.put("UrlMobileDisclaimer" + suffixes[i] + "Extra", disclaimerExtraUrl());
			settings.put("MobileFundRPQForm" + suffixes[i], baseUrl() + "rpq/form?token=[TOKEN]");
			settings.put("LanberelFundQuoteURL" + suffixes[i], baseUrl() + "fund/quote?productCode=[PRODUCT_CODE]&lang="
					+ LANGS[i] + "&token=[TOKEN]");
			settings.put("MobileFundTradeDisclaimer" + suffixes[i], baseUrl() + "fund/disclaimer?lang=" + LANGS[i]);
		}
		settings.put("MobileFundRiskHistory", baseUrl() + "rpq/records?token=[TOKEN]");
		return settings;
	}

	/** Sets the price the fund quote page shows for a fund. */
	public static synchronized void setFundPrice(String code, String name, String ccy, String nav) {
		funds.put(code, new String[] {name, ccy, nav});
	}

	/** The system settings file the pre-login Settings page reads. */
	public static String settingsUrl() {
		return baseUrl() + "file?f=setting.xml";
	}

	/** Sets a flag of the system settings file (EnableManualInputDomain, DisableResetPasswordLinkSMS, ...). */
	public static synchronized void setSystemFeature(String name, String value) {
		systemFeatures.put(name, value);
	}

	private static void file(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		int status = 404;
		String body = "Not found";
		if ("f=setting.xml".equals(query)) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message>");
			synchronized (BrokerWebServer.class) {
				for (Map.Entry<String, String> feature : systemFeatures.entrySet()) {
					xml.append('<').append(feature.getKey()).append('>').append(feature.getValue())
							.append("</").append(feature.getKey()).append('>');
				}
			}
			body = xml.append("</message>").toString();
			status = 200;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void page(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
		String part = path.substring("/disclaimer/".length());
		String lang = query.endsWith("big5") ? "big5" : query.endsWith("gb") ? "gb" : "eng";
		String body;
		int status = 200;
		if (part.equals("main")) {
			body = "<html><body>" + mainText(lang) + "</body></html>";
		} else if (part.equals("extra")) {
			body = extraText(lang);
		} else {
			status = 404;
			body = "Not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String mainText(String lang) {
		if (lang.equals("big5")) {
			return "<h3>免責聲明</h3><p>證券價格可升可跌，投資者可能會損失全部投資。</p>"
					+ "<p>本應用程式所提供的資料只供參考，並不構成任何投資建議。</p>";
		}
		if (lang.equals("gb")) {
			return "<h3>免责声明</h3><p>证券价格可升可跌，投资者可能会损失全部投资。</p>"
					+ "<p>本应用程序所提供的资料只供参考，并不构成任何投资建议。</p>";
		}
		return "<h3>Disclaimer</h3><p>The prices of securities go up and down, and investors may lose all"
				+ " of their investment.</p><p>The information in this app is for reference only and is not"
				+ " investment advice.</p>";
	}

	private static String extraText(String lang) {
		if (lang.equals("big5")) {
			return "<p>市場數據由交易所提供，可能有所延遲。</p>";
		}
		if (lang.equals("gb")) {
			return "<p>市场数据由交易所提供，可能有所延迟。</p>";
		}
		return "<p>Market data is provided by the exchanges and may be delayed.</p>";
	}

	// ######## Risk profile questionnaire ######## //

	/**
	 * /rpq/form?token=T shows the questionnaire, which posts its answers to /rpq/submit;
	 * /rpq/records?token=T lists the client's answered questionnaires. The token names the client
	 * and the language; a page that can't read it answers 403.
	 */
	private static void rpq(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().substring("/rpq/".length());
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		if (params.containsKey("close")) {
			reply(exchange, 200, "<html><body></body></html>");
			return;
		}
		String[] token = readToken(params.get("token"));
		if (token == null) {
			reply(exchange, 403, "<html><body><p>Your session has expired.</p></body></html>");
			return;
		}
		String client = token[2];
		StringBuilder html = new StringBuilder("<html><body>");
		if (action.equals("form")) {
			html.append("<h3>").append(title(token[3])).append("</h3><p>").append(client).append("</p>")
					.append("<form method=\"post\" action=\"/rpq/submit\"><input type=\"hidden\" name=\"token\" value=\"")
					.append(params.get("token")).append("\">");
			for (int q = 0; q < QUESTIONS.length; q++) {
				html.append("<p>").append(q + 1).append(". ").append(QUESTIONS[q][0]).append("</p>");
				for (int a = 1; a < QUESTIONS[q].length; a++) {
					html.append("<label><input type=\"radio\" name=\"q").append(q + 1).append("\" value=\"").append(a)
							.append("\">").append(QUESTIONS[q][a]).append("</label>");
				}
			}
			html.append("<input type=\"submit\" value=\"Submit\"></form>");
		} else if (action.equals("submit")) {
			int score = 0;
			StringBuilder answers = new StringBuilder();
			for (int q = 0; q < QUESTIONS.length; q++) {
				String answer = params.getOrDefault("q" + (q + 1), "");
				if (!answer.matches("[1-4]")) {
					reply(exchange, 400, "<html><body><p>Please answer question " + (q + 1) + ".</p></body></html>");
					return;
				}
				score += Integer.parseInt(answer);
				answers.append(q == 0 ? "" : ", ").append(q + 1).append(": ").append(QUESTIONS[q][Integer.parseInt(answer)]);
			}
			String level = "Risk level " + (1 + (score - QUESTIONS.length) * 4 / (QUESTIONS.length * 3)) + " ("
					+ LEVELS[(score - QUESTIONS.length) * 4 / (QUESTIONS.length * 3)] + ")";
			synchronized (records) {
				records.computeIfAbsent(client, c -> new ArrayList<String>()).add(new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new Date()) + " " + client + " score " + score + ", " + level + ". Answers " + answers);
			}
			html.append("<p>").append(level).append("</p><a href=\"/rpq/form?close=true\">Close</a>");
		} else if (action.equals("records")) {
			html.append("<h3>").append(title(token[3])).append("</h3>");
			synchronized (records) {
				for (String record : records.getOrDefault(client, new ArrayList<String>())) {
					html.append("<p>").append(record).append("</p>");
				}
			}
		} else {
			reply(exchange, 404, "Not found");
			return;
		}
		reply(exchange, 200, html.append("</body></html>").toString());
	}

	private static String title(String lang) {
		return lang.equals("big5") ? "風險承受能力問卷" : lang.equals("gb") ? "风险承受能力问卷" : "Risk Profile Questionnaire";
	}

	/** The app's token "time:site:client:language", AES with the SHA-256 of the key (its first 16 bytes the IV). */
	private static String[] readToken(String token) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(RPQ_TOKEN_KEY.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
			String[] parts = new String(cipher.doFinal(Base64.getDecoder().decode(token)), StandardCharsets.UTF_8).split(":");
			return parts.length == 4 ? parts : null;
		} catch (Exception e) {
			return null;
		}
	}

	// ######## Fund quotes ######## //

	/** /fund/quote?productCode=CODE&lang=L: the fund's price; no code: every fund, each linking to its page. */
	private static void fundQuote(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		String lang = params.getOrDefault("lang", "eng");
		String code = params.getOrDefault("productCode", "");
		String nav = lang.equals("big5") ? "資產淨值" : lang.equals("gb") ? "资产净值" : "NAV";
		StringBuilder html = new StringBuilder("<html><body>");
		synchronized (BrokerWebServer.class) {
			if (code.isEmpty()) {
				html.append("<h3>").append(lang.equals("big5") ? "基金報價" : lang.equals("gb") ? "基金报价" : "Fund Quote").append("</h3>");
				for (Map.Entry<String, String[]> fund : funds.entrySet()) {
					html.append("<p><a href=\"/fund/quote?productCode=").append(fund.getKey()).append("&lang=").append(lang)
							.append("\">").append(fund.getValue()[0]).append("</a> ").append(fund.getValue()[1]).append(' ')
							.append(fund.getValue()[2]).append("</p>");
				}
			} else if (funds.containsKey(code)) {
				String[] fund = funds.get(code);
				html.append("<h3>").append(fund[0]).append(" (").append(code).append(")</h3><p>").append(nav).append(' ')
						.append(fund[1]).append(' ').append(fund[2]).append("</p>");
			} else {
				reply(exchange, 404, "<html><body><p>No fund " + code + ".</p></body></html>");
				return;
			}
		}
		reply(exchange, 200, html.append("</body></html>").toString());
	}

	/** /fund/disclaimer?lang=L: the fund trade disclaimer, whose links answer isAgree=YES or isAgree=NO. */
	private static void fundDisclaimer(HttpExchange exchange) throws IOException {
		String lang = params(exchange.getRequestURI().getRawQuery()).getOrDefault("lang", "eng");
		String text = lang.equals("big5") ? "基金並非銀行存款，基金價格可升可跌，您可能損失全部投資。"
				: lang.equals("gb") ? "基金并非银行存款，基金价格可升可跌，您可能损失全部投资。"
				: "Funds are not bank deposits. Fund prices may go down as well as up, and you may lose all of your investment.";
		boolean eng = !lang.equals("big5") && !lang.equals("gb");
		reply(exchange, 200, "<html><body><p>" + text + "</p><a href=\"/fund/disclaimer?isAgree=YES\">"
				+ (eng ? "I agree" : "我同意") + "</a> <a href=\"/fund/disclaimer?isAgree=NO\">"
				+ (eng ? "I do not agree" : "我不同意") + "</a></body></html>");
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

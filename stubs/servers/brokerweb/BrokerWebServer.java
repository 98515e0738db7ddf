// Stand-in for the broker's web pages that the trading app shows in web views (login disclaimer and its supplement) and its system settings file.
package brokerweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves the disclaimer pages on 127.0.0.1. The app appends its language key (eng, big5 or gb) to
 * the page address it gets from the trade server's user settings, so the language is read from the
 * end of the query; each page is built in that language and counts how often it was read.
 *
 * <pre>
 *   int port = BrokerWebServer.start(0);
 *   TradeServer.setUserSetting("UrlMobileDisclaimerEng", BrokerWebServer.disclaimerUrl());
 *   TradeServer.setUserSetting("UrlMobileDisclaimerEngExtra", BrokerWebServer.disclaimerExtraUrl());
 * </pre>
 */
public final class BrokerWebServer {

	private static HttpServer server;
	private static final Map<String, String> systemFeatures = new LinkedHashMap<String, String>();

	static {
		setSystemFeature("EnableManualInputDomain", "Y");
	}

	private BrokerWebServer() {
	}

	public static synchronized int start(int port) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/disclaimer/", BrokerWebServer::page);
		server.createContext("/file", BrokerWebServer::file);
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
}

/*
 * Logs in against local trade and push servers. It then checks that a stock registered for quotes
 * gets subscribed on the push server, and that a message pushed to it reaches
 * PriceStreamingManager's callback as a parsed quote map. The @Before step points the trade server
 * at the push server, logs in by PIN, and waits until the session knows that address. @After
 * clears the shared callback and stops both servers.
 */
package hk.com.lanberel.net;

import static org.junit.Assert.assertEquals;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.crypto.PasswordCipher;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.init_session_response;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pushserver.PushServer;
import tradeserver.TradeServer;

/**
 * The PMP feed's job in a brand that streams prices through it: a stock the quote screen registers
 * is subscribed at the push server the login names, and a pushed message reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtendedApplication.class)
public class PriceFeedJobTest {

	private TradeSession trade;
	/**
	 * Copy-on-write, so the test can read the list while the feed adds to it from whatever thread
	 * it posts on.
	 */
	final List<HashMap<Integer, String>> quotes = new CopyOnWriteArrayList<>();

	@Before
	public void login() throws Exception {
		// Started first, so its address exists when the trade server is told where prices stream
		// from.
		PushServer.start(0);
		TradeServer.setPqServer(PushServer.url());
		trade = TradeSession.open();
		// the init-session login, as the login screen makes it
		OrderSubmitter.requestInitSession();
		// await blocks for that response type. It yields the key, random number and session id
		// that the PIN login needs.
		init_session_response init = trade.await(init_session_response.class);
		// The cipher gets the session's key and random number before encrypt is called on the PIN.
		PasswordCipher.setPublicKey(init.public_key);
		PasswordCipher.setRandomNo(init.random_no);
		SessionManager.getInstance().set__phillip_login_id("C1001");
		SessionManager.getInstance().set__phillip_session_id(init.session_id);
		OrderSubmitter.clientAuthByPin("C1001", init.session_id, PasswordCipher.encrypt("pass1234"));
		// Status '0' is the accepted login; any other value fails here, before the feed is tried.
		assertEquals("0", trade.await(client_auth_response.class).status);
		// the login asks the trade server which push server streams the prices
		TradeSession.until(() -> SessionManager.getInstance().getPQServerEnq() != null, "no push server named");
		assertEquals(PushServer.url(), SessionManager.getInstance().getPQServerEnq().getTargetURLString("HKEX", false, false));
	}

	@After
	public void stop() {
		// The manager is one shared instance, so its callback is cleared before the servers stop,
		// keeping later tests from adding to this list.
		PriceStreamingManager.getInstance().setCallback(null);
		trade.close();
		PushServer.stop();
	}

	@Test
	public void pushedPriceReachesTheQuoteScreen() throws Exception {
		// Enabled before the stock is registered, so registration goes through the push feed
		// listener.
		ExtendedApplication.getInstance().priceFeedListenerEnabled = true;
		PriceStreamingManager.getInstance().setCallback(quotes::add);
		OrderSubmitter.getInstance().registerProductQuote("HKEX", "700", false);

		// the listener logs in after its 300 ms debounce and subscribes 700 as the feed code \\700
		// (the server reads the JSON string as \700)
		TradeSession.until(() -> PushServer.subscribers("\\700") > 0, "700 not subscribed");
		// send returns how many subscribers received the message; exactly one means only this
		// session's listener took it. The nominal carries a thousands separator on purpose.
		assertEquals(1, PushServer.send("\\700",
				"{\"1\":\"TENCENT\",\"3\":\"700\",\"9\":\"1,320.5\",\"11\":\"20.5\",\"7\":\"1325\",\"8\":\"1310\",\"10\":\"12345\"}"));
		TradeSession.until(() -> !quotes.isEmpty(), "no quote posted");

		HashMap<Integer, String> quote = quotes.get(0);
		assertEquals("700", quote.get(PriceStreamingManager.TAG_PRODUCT));
		assertEquals("TENCENT", quote.get(PriceStreamingManager.TAG_NAME));
		// The separator is removed: '1,320.5' arrives as '1320.5'.
		assertEquals("1320.5", quote.get(PriceStreamingManager.TAG_NOMINAL));
		assertEquals("1325", quote.get(PriceStreamingManager.TAG_KEY_5));
		assertEquals("1310", quote.get(PriceStreamingManager.TAG_KEY_6));
		// previous close = nominal - change; the volume comes in thousands and is abbreviated
		assertEquals(1300, Double.parseDouble(quote.get(PriceStreamingManager.TAG_KEY_3)), 1e-9);
		// 12345 thousand is 12,345,000, rounded to two decimals of a million: 12.35M.
		assertEquals("12.35M", quote.get(PriceStreamingManager.TAG_KEY_8));
	}
}

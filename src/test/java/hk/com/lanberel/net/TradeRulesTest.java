/*
 * Pins down the rules that the session and the order submitter rely on, each tested on its own
 * against a local trade server. A request frame carries a little-endian length and
 * Blowfish-encrypted XML. Bad logins are refused, and an order can be refused outright or placed
 * only after the user confirms past a price warning. An account with a second factor is blocked
 * until its one-time code is accepted, a password encrypted with the init-session key is accepted,
 * and an idle session expires and logs the app out. Setup and teardown open and close a
 * TradeSession per test; teardown also resets the server's session timeout.
 */
package hk.com.lanberel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hk.com.lanberel.CONVOYApplication;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.crypto.PasswordCipher;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.init_session_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.response;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tradeserver.TradeServer;

/**
 * The rules the session and the order submitter rest on: the framing and its Blowfish layer,
 * refusals, the warnings an order can be confirmed past, the second factor, the encrypted
 * password and the session's expiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CONVOYApplication.class)
public class TradeRulesTest {

	private TradeSession trade;

	@Before
	public void setUp() throws Exception {
		trade = TradeSession.open();
	}

	@After
	public void tearDown() {
		// Resets the 15-minute timeout, so the 500 ms value set by the expiry test does not carry
		// into the next test.
		TradeServer.setSessionTimeout(15 * 60 * 1000L);
		trade.close();
	}

	@Test
	public void aRequestIsFramedWithItsLittleEndianLengthAndEncryptedInWholeBlocks() {
		XmlRequest request = new XmlRequest();
		// keep_alive needs no login, so the frame can be built without a server exchange.
		request.getRequestMessage().a_type = "keep_alive";
		assertTrue(request.isValid());

		byte[] content = request.getByteContent();
		byte[] header = request.getByteHeader();
		// The header counts the encrypted bytes, not the length of the XML text.
		assertEquals(content.length, (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24);
		// Blowfish works on 8-byte blocks, so the content is always a whole number of blocks.
		assertEquals(0, content.length % 8);
		// Decrypting the whole content gives back the XML message, which starts with its root
		// element.
		String xml = new String(CommonUtils.decryptBlowfish(content, 0, content.length), StandardCharsets.UTF_8);
		assertTrue(xml.startsWith("<message"));
		assertTrue(xml.contains("type=\"keep_alive\""));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
		OrderSubmitter.clientAuthByPassword("C1001", "wrong", 101);
		client_auth_response refused = trade.await(client_auth_response.class);
		assertEquals("1", refused.status);
		// The refusal carries both a status of "1" and a readable error text.
		assertEquals("Invalid login ID or password.", refused.error);
		assertFalse(SessionManager.getInstance().isLoggedIn());

		OrderSubmitter.clientAuthByPassword("C1001", "", 101);
		// An empty password is refused with an error code, and the session stays logged out.
		assertEquals("Error.EmptyField", trade.await(client_auth_response.class).errorCode);
		assertFalse(SessionManager.getInstance().isLoggedIn());
	}

	@Test
	public void anOrderIsRefusedOrConfirmedPastItsPriceWarning() throws Exception {
		trade.login("C1001", "pass1234");

		OrderSubmitter.getInstance().addOrder("B", "HKEX", "700", "L", "315", "150", "DAY", "", "", "", "", "N", "N");
		// 150 is refused as an invalid lot, while 100 and 200 pass in these tests.
		assertEquals("Error.InvalidLotSize", trade.await(response.class, "order_action:Add_response").errorCode);

		// 280 is more than 10% below the last price: the server warns, the user confirms
		OrderSubmitter.getInstance().addOrder("B", "HKEX", "700", "L", "280", "100", "DAY", "", "", "", "", "N", "N");
		// The warning comes back as an Add_response whose errorCode names the price spread.
		response warned = trade.await(response.class, "order_action:Add_response");
		assertEquals("Error.PriceSpread", warned.errorCode);
		// disableOrderWarnings(false) submits the warned order again past the warning, and a
		// second Add_response with status 0 follows.
		assertTrue(OrderSubmitter.getInstance().disableOrderWarnings(false));
		assertEquals("0", trade.await(response.class, "order_action:Add_response").status);

		OrderSubmitter.requestClientOrder();
		order_response orders = trade.await(order_response.class);
		assertEquals(1, orders.order.size());
		// Only one order exists, the confirmed one at 280; the warned attempt placed nothing.
		assertEquals("280.000", orders.order.get(0).price);
	}

	@Test
	public void aSecondFactorAccountTradesOnlyAfterItsOneTimePassword() throws Exception {
		OrderSubmitter.clientAuthByPassword("C1002", "pass5678", 101);
		client_auth_response auth = trade.await(client_auth_response.class);
		// The password is accepted, but the answer asks for an SMS code, and random_code ties the
		// second step to this login.
		assertTrue(auth.shouldUseSMSAuthCode());
		assertNotNull(auth.random_code);

		OrderSubmitter.requestPortfolio();
		// Before the second factor, even a portfolio enquiry is refused.
		assertEquals("Error.SecondAuthRequired", trade.await(portfolio_response.class).errorCode);

		OrderSubmitter.client2ndAuthByCode("000000", auth.random_code);
		// A wrong code is answered but not accepted.
		assertFalse(trade.await(client_2nd_auth_response.class).is2ndAuthSuccess());
		// lastSentCode reads the code the server generated for this account.
		OrderSubmitter.client2ndAuthByCode(TradeServer.lastSentCode("C1002"), auth.random_code);
		assertTrue(trade.await(client_2nd_auth_response.class).is2ndAuthSuccess());

		OrderSubmitter.requestPortfolio();
		// After the second factor, the account's cash comes back.
		assertEquals("500000.00", trade.await(portfolio_response.class).total_cash);
	}

	@Test
	public void anEncryptedPasswordIsAcceptedThroughTheInitSession() throws Exception {
		OrderSubmitter.requestInitSession();
		init_session_response init = trade.await(init_session_response.class);
		// The public key and random number from the init-session answer must be set before encrypt
		// is called.
		PasswordCipher.setPublicKey(init.public_key);
		PasswordCipher.setRandomNo(init.random_no);
		String encrypted = PasswordCipher.encrypt("pass1234");
		assertFalse(encrypted.contains("pass1234"));

		// The init session's id goes with the encrypted password, which pairs the login with that
		// key.
		OrderSubmitter.clientAuthByPin("C1001", init.session_id, encrypted);
		assertEquals("0", trade.await(client_auth_response.class).status);
		assertTrue(SessionManager.getInstance().isLoggedIn());
	}

	@Test
	public void anIdleSessionExpiresAndTheAppLogsOut() throws Exception {
		trade.login("C1001", "pass1234");
		assertTrue(SessionManager.getInstance().isLoggedIn());
		// set after the login, which a busy machine may stretch past it
		TradeServer.setSessionTimeout(500);

		// Sleeping 800 ms leaves the session idle past the 500 ms timeout.
		Thread.sleep(800);
		OrderSubmitter.requestPortfolio();
		// Status 10002 marks the expiry, and the session logs itself out on receiving it.
		assertEquals("10002", trade.await(portfolio_response.class).status);
		assertFalse(SessionManager.getInstance().isLoggedIn());
	}
}

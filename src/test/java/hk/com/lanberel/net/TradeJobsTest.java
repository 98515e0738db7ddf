/*
 * Drives whole trade jobs through the singleton session and the order submitter's static calls, as
 * the screens make them, against a local trade server. Each test opens a TradeSession before it
 * runs and closes it after, so every test gets its own server and a fresh recorder on the
 * session's callback. Results are taken from the responses the session hands to that recorder,
 * matched by class and, for generic responses, by their type string. The tests cover a login and
 * the session fields it fills, an order's life from add through enquiry to cancel, and the
 * portfolio and cash history after a filled buy and a withdrawal.
 */
package hk.com.lanberel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hk.com.lanberel.CONVOYApplication;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The trade jobs through SessionManager and OrderSubmitter, called as the screens call them,
 * against the trade server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CONVOYApplication.class)
public class TradeJobsTest {

	/**
	 * The recorder returned by TradeSession.open; the tests wait on it for each answer.
	 */
	private TradeSession trade;

	@Before
	public void setUp() throws Exception {
		// Starts the server and points the session at it, so it must run before any request is
		// sent.
		trade = TradeSession.open();
	}

	@After
	public void tearDown() {
		// Detaches the recorder, disconnects the session and stops the server, so no connection or
		// callback reaches the next test.
		trade.close();
	}

	@Test
	public void anAccountLogsInAndGetsItsSession() throws Exception {
		// The account is typed in lowercase, and the session later reports it in uppercase.
		OrderSubmitter.clientAuthByPassword("c1001", "pass1234", 101);

		client_auth_response auth = trade.await(client_auth_response.class);
		assertEquals("0", auth.status);
		// The currency enquiry is the last login step. Session state is checked only after it
		// arrives, and the USD rate comes from it.
		trade.await(hk.com.lanberel.xml.model.ccy_enq_response.class);
		SessionManager session = SessionManager.getInstance();
		assertTrue(session.isLoggedIn());
		assertEquals("C1001", session.getClientAccCode());
		assertEquals("CHAN TAI MAN", session.getClientAccName());
		assertTrue(session.isInitCompleted());
		assertEquals("HKD", session.getBaseCCY());
		assertEquals(7.8, session.getCcyRate("USD"), 1e-9);
	}

	@Test
	public void anOrderIsPlacedFoundInTheEnquiryAndCancelled() throws Exception {
		trade.login("C1001", "pass1234");

		// a buy below the last price (320.00) waits in the market
		assertTrue(OrderSubmitter.getInstance().addOrder("B", "HKEX", "700", "L", "315", "200", "DAY", "", "", "", "", "N", "N"));
		// The type string separates the add answer from the other generic response objects.
		response placed = trade.await(response.class, "order_action:Add_response");
		assertEquals("0", placed.status);

		OrderSubmitter.requestClientOrder();
		order_response orders = trade.await(order_response.class);
		assertEquals(1, orders.order.size());
		order_response_order order = orders.order.get(0);
		assertEquals("NEW", order.order_status);
		assertEquals("200", order.outstand_qty);
		// The price comes back with three decimals, so "315" becomes "315.000".
		assertEquals("315.000", order.price);

		// Cancelling uses the order number taken from the enquiry, not anything returned by
		// addOrder.
		assertTrue(OrderSubmitter.cancelOrder(order.order_no));
		assertEquals("0", trade.await(response.class, "order_action:Cancel_response").status);

		OrderSubmitter.requestClientOrder();
		order_response after = trade.await(order_response.class);
		// After the cancel, the same order shows status CAN with nothing left outstanding.
		assertEquals("CAN", after.order.get(0).order_status);
		assertEquals("0", after.order.get(0).outstand_qty);
	}

	@Test
	public void portfolioAndCashFollowAFilledOrderAndAWithdrawal() throws Exception {
		trade.login("C1001", "pass1234");

		// a buy at or above the last price fills at 320.00: 100 x 320 = 32000 plus 32.00 charge
		OrderSubmitter.getInstance().addOrder("B", "HKEX", "700", "L", "321", "100", "DAY", "", "", "", "", "N", "N");
		assertEquals("0", trade.await(response.class, "order_action:Add_response").status);
		OrderSubmitter.requestCashOut("HKD", "1000", "rent", "004", "004-123-456789-001", 1);
		assertEquals("0", trade.await(response.class, "cash_out_response").status);

		OrderSubmitter.requestPortfolio();
		portfolio_response portfolio = trade.await(portfolio_response.class);
		portfolio_response_product harbourTech = null;
		for (portfolio_response_product product : portfolio.product_pos) {
			if ("700".equals(product.product_code)) {
				harbourTech = product;
			}
		}
		// The result is 1100: the 100 just bought plus 1000 held before, so the account starts
		// with 1000 shares of this code.
		assertEquals("1100", harbourTech.qty);
		portfolio_response_cash hkd = null;
		for (portfolio_response_cash cash : portfolio.cash_pos) {
			if ("HKD".equals(cash.ccy)) {
				hkd = cash;
			}
		}
		// Worked through: 1000000.00 - 32000 - 32.00 charge - 1000 withdrawn = 966968.00, so HKD
		// cash starts at 1000000.00.
		assertEquals("966968.00", hkd.amt);

		OrderSubmitter.requestCashIo(30);
		cash_io_enq_response history = trade.await(cash_io_enq_response.class);
		// The withdrawal appears exactly once in the history.
		assertEquals(1, history.getCashIOList(cash_io_enq_response.FundIOType.WITHDRAWAL).size());
		cash_io_enq_response_cash withdrawal = history.getCashIOList(cash_io_enq_response.FundIOType.WITHDRAWAL).get(0);
		// It is recorded with a negative amount.
		assertEquals("-1000.00", withdrawal.amount);
		// It is not listed among the deposits.
		assertFalse(history.getCashIOList(cash_io_enq_response.FundIOType.DEPOSIT).contains(withdrawal));
	}
}

package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.widget.ListView;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.AppResources.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** My portfolio (page 10 of the main screen): holdings, the account summary and the account switch. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsTest {

	@Before
	public void setUp() throws Exception {
		// a user login that manages C1001 (shown first) and C1004
		login("U1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void readsHoldingsAndSummaryAndSwitchesAccount() throws Exception {
		Activity main = openPage(10);
		ListView holdings = main.findViewById(ViewIds.portfolio_list_view);
		waitFor(() -> holdings.getAdapter() != null && holdings.getAdapter().getCount() == 2);
		String rows = row(holdings, 0) + row(holdings, 1);
		assertTrue(rows, rows.contains("HKEX 700") && rows.contains("Harbour Tech Holdings") && rows.contains("1000"));
		assertTrue(rows, rows.contains("HKEX 5") && rows.contains("2000"));
		// cash in the base currency: HKD 1,000,000 and USD 20,000 at 7.8
		assertEquals("1,156,000", text(main.findViewById(ViewIds.totalCashText)));
		assertEquals("HKD", text(main.findViewById(ViewIds.cashCurrency1)));
		assertEquals("1,000,000", text(main.findViewById(ViewIds.cashAmount1)));

		// the action bar's account button lists the managed accounts; the second one is chosen
		String first = SessionManager.getInstance().getClientAccCode();
		tap(main.findViewById(ViewIds.clientAccButton));
		chooseInDialog(1);
		String second = SessionManager.getInstance().getClientAccCode();
		assertNotEquals(first, second);
		tap(main.findViewById(ViewIds.portfolio_refresh_button));
		waitFor(() -> !text(main.findViewById(ViewIds.totalCashText)).equals("1,156,000")
				&& !text(main.findViewById(ViewIds.totalCashText)).isEmpty());
		assertTrue(holdings.getAdapter().getCount() != 2 || !rows.equals(row(holdings, 0) + row(holdings, 1)));
	}
}

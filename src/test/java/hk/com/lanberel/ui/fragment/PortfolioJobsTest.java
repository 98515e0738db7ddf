/*
 * Drives the whole app through ScreenDriver against local trade and price servers. It logs in a
 * user who manages two accounts and opens the portfolio page. It checks the stock and fund rows,
 * cash and market value against prices read from the same price server. Then it taps the fund row
 * to reach its quote page, switches to the other managed account and refreshes. tearDown stops
 * both the trade and price servers, so each test starts servers of its own.
 */
package hk.com.lanberel.ui.fragment;

import android.webkit.WebView;
import android.widget.ListView;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import hk.com.lanberel.ui.activity.QuoteScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Locale;

import launcher.Launch;
import priceserver.PriceServer;
import tradeserver.TradeServer;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My portfolio (page 10 of the main screen): holdings and funds, the account summary, a fund's quote and the account switch. */
@RunWith(Launch.Runner.class)
public class PortfolioJobsTest {
	/**
	 * The driver that the taps, view lookups and waits of this test go through.
	 */
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void setUp() throws Exception {
		// The trade and related servers come up first; the price server started next is then named
		// to the trade server.
		ScreenDriver.startServers();
		// the price server of the program's start, at a time inside its trading hours
		TradeServer.setPriceServer("127.0.0.1", PriceServer.start(0, QuoteScreens.TEN_AM));
	}

	@After
	public void tearDown() {
		ScreenDriver.stopServers();
		PriceServer.stop();
	}

	@Test
	public void readsHoldingsAndSummaryAndSwitchesAccount() throws Exception {
		app.launch();
		// a user login that manages C1001 (shown first) and C1004
		app.logIn("U1001", "pass1234");
		app.openFromDrawer("Account Portfolio");
		// Returning null keeps the wait going. It ends once the adapter holds exactly three rows
		// (two stocks and one fund, as the checks below expect), so the rows read next all exist.
		ListView holdings = app.await(() -> {
			ListView list = app.view(R.id.portfolio_list_view);
			return list.getAdapter() != null && list.getAdapter().getCount() == 3 ? list : null;
		});
		// each row the user reads is laid out on the screen, reached by scrolling the list
		String rows = shownRow(app, holdings, 0) + shownRow(app, holdings, 1);
		// valued at the price server's prices now (10:00): 1000 x 319.240 of 700 at an average cost of 300
		double last700 = S3Screens.lastPrice("700"), last5 = S3Screens.lastPrice("5");
		// lastPrice reads the price server at its current trading second, so the expected text
		// follows whatever it quotes. %.3f turns 319.24 into 319.240, and %,.0f groups 1000 ×
		// 319.24 into 319,240.
		assertTrue(rows, rows.contains("HKEX 700") && rows.contains("Harbour Tech Holdings")
				&& rows.contains(String.format(Locale.ENGLISH, " 1000 %.3f/\n300.000 %,.0f HKD", last700, 1000 * last700)));
		assertTrue(rows, rows.contains("HKEX 5") && rows.contains(String.format(Locale.ENGLISH, " 2000 %.3f/", last5)));
		// beside the stocks the fund units, valued at their NAV: 1000 x 10.20 HKD
		String funds = shownRow(app, holdings, 2);
		// The fund row's text joins code and name with \r\n, as the adapter holds it.
		assertTrue(funds, funds.contains("FUND F0002\r\nHK BOND FUND 1000 10.200/\n10.200 10,200 HKD"));
		// cash in the base currency: HKD 1,000,000 and USD 20,000 at 7.8
		assertEquals("1,156,000", text(app.view(R.id.totalCashText)));
		assertEquals("HKD", text(app.view(R.id.cashCurrency1)));
		assertEquals("1,000,000", text(app.view(R.id.cashAmount1)));
		// stocks and funds 10,200
		assertEquals(String.format(Locale.ENGLISH, "%,.0f", 1000 * last700 + 2000 * last5 + 10200), text(app.view(R.id.marketValueText)));

		// a fund row opens the Fund Quote page on that fund
		app.tapRow(R.id.portfolio_list_view, "FUND F0002\r\nHK BOND FUND");
		// The shadow WebView only records the URL it was asked to load, so the wait polls it until
		// it names F0002.
		String url = app.await(() -> {
			String loaded = shadowOf((WebView) app.view(R.id.quoteWebView)).getLastLoadedUrl();
			return loaded.contains("productCode=F0002") ? loaded : null;
		});
		// The shadow loads no page, so the URL is fetched by FundWebJobsTest.browse and its HTML
		// checked instead.
		String page = FundWebJobsTest.browse(url, null);
		assertTrue(page, page.contains("<h3>HK BOND FUND (F0002)</h3><p>NAV HKD 10.20</p>"));

		// the action bar's account button lists the managed accounts; the second one is chosen
		app.openFromDrawer("Account Portfolio");
		// The session singleton holds the current account code, so reading it around the choice
		// shows the choice changed it.
		String first = SessionManager.getInstance().getClientAccCode();
		tap(app.view(R.id.clientAccButton));
		// Row 1 is the second managed account in the dialog's list.
		chooseInDialog(1);
		String second = SessionManager.getInstance().getClientAccCode();
		assertNotEquals(first, second);
		// The refresh makes the page ask again, now for the chosen account.
		tap(app.view(R.id.portfolio_refresh_button));
		// C1004 holds 5000 x HKEX 2800 and no funds
		ListView after = app.view(R.id.portfolio_list_view);
		// The wait ends when the list shrinks to one row, and returns that row's text.
		String switched = app.await(() -> after.getAdapter().getCount() == 1 ? row(after, 0) : null);
		assertTrue(switched, switched.contains("HKEX 2800") && switched.contains("5000"));
	}
}

package hk.com.lanberel.ui.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import launcher.Launch;

import brokerweb.BrokerWebServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Funds from the drawer, after the fund quote page: a subscription, a redemption, a switch and the fund orders. */
@RunWith(Launch.Runner.class)
public class FundJobsTest {
	/**
	 * current follows the top screen, and the rotation check sets it by hand after recreating the
	 * screen.
	 */
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void start() throws Exception {
		ScreenDriver.startServers();
	}

	@After
	public void stop() {
		ScreenDriver.stopServers();
	}

	@Test
	public void subscribesRedeemsSwitchesAndReadsTheFundOrders() throws Exception {
		openBuySell();
		// Exactly one receiver for FundBSDialogAction is registered once the page is open.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("FundBSDialogAction")).size());

		pick(R.id.fundNameButton, "GLOBAL EQUITY FUND A");
		assertEquals("F0001", text(R.id.fundCodeButton));
		assertEquals("USD", text(R.id.currencyLabel));
		// no amount yet
		ShadowAlertDialog.reset();
		// Submitting with no amount is refused before any disclaimer shows.
		app.tap(R.id.submitButton);
		assertEquals("Please check the order details.", app.await(ScreenDriver::alertMessage));
		ScreenDriver.dismissAlert();
		// Typed with a thousands separator, as a user might type it.
		app.type(R.id.amountEdit, "3,750");
		String buy = order();
		assertTrue(buy, buy.contains("Fund code F0001") && buy.contains("Order amount USD 3,750"));
		// Confirms the fee dialog and keeps the order number for the journal lookup.
		String subscribed = placed(answer());

		app.tap(R.id.sellTab);
		// The sell side is picked by fund code, and the page fills in the fund's name.
		pick(R.id.sellFundCodeButton, "F0002");
		assertEquals("HK BOND FUND", text(R.id.sellFundNameButton));
		app.type(R.id.quantityEdit, "120");
		String sell = order();
		assertTrue(sell, sell.contains("Fund code F0002") && sell.contains("Quantity 120"));
		String redeemed = placed(answer());

		app.tap(R.id.switchTab);
		pick(R.id.sellFundCodeButton, "F0002");
		pick(R.id.fundNameButton, "GLOBAL EQUITY FUND A");
		assertEquals("F0001", text(R.id.fundCodeButton));
		app.type(R.id.quantityEdit, "150");
		String sw = order();
		// A switch lists both funds: F0002 sold and F0001 bought.
		assertTrue(sw, sw.contains("Fund code F0002") && sw.contains("Quantity 150") && sw.contains("Fund code F0001"));
		// the sell fund's fee under Redemption fee, the buy fund's dividend choice under Dividend
		assertTrue(sw, sw.contains("|Redemption fee 0.5 ") && sw.contains("|Dividend Cash dividend ") && sw.contains("|Subscription fee 1.5 "));
		String switched = placed(answer());

		app.openFromDrawer("Fund Order Journal");
		ListView orders = app.await(() -> {
			ListView list = app.view(R.id.orderHistoryListView);
			// Returning the list or null lets await wait until at least the three orders are in.
			return list.getAdapter() != null && list.getAdapter().getCount() >= 3 ? list : null;
		});
		assertTrue(row(orders, subscribed).contains("F0001 - GLOBAL EQUITY FUND A  Filled Subscribe  Order amount 3,750"));
		// Order amounts are units times price: 120 × 10.2 = 1,224 here, and 150 × 10.2 = 1,530
		// below.
		assertTrue(row(orders, redeemed).contains("F0002 - HK BOND FUND  Filled Redeem  Order amount 1,224  Price 10.2  Units 120"));
		assertTrue(row(orders, switched).contains("F0002 - HK BOND FUND  Filled Switch  Order amount 1,530  Price 10.2  Units 150"));

		// a row opens the order's details, which stay open when the screen is turned (recreated)
		app.tapText("Switch  Order amount 1,530  Price 10.2  Units 150");
		DialogFragment details = app.await(() -> (DialogFragment) app.current.getFragmentManager().findFragmentByTag(""));
		String title = ((android.widget.TextView) details.getView().findViewById(R.id.title_txt)).getText().toString();
		// recreate destroys and rebuilds the activity as a rotation does, so current must then
		// point at the new instance.
		org.robolectric.android.controller.ActivityController<?> screen = ScreenDriver.controllerOf(app.current);
		screen.recreate();
		app.current = screen.get();
		app.settle();
		DialogFragment turned = (DialogFragment) app.current.getFragmentManager().findFragmentByTag("");
		// The restored details dialog is still showing on the new screen, with the same title.
		assertTrue(turned.getDialog().isShowing());
		assertEquals(title, ((android.widget.TextView) turned.getView().findViewById(R.id.title_txt)).getText().toString());
	}

	@Test
	public void switchListsTheHoldingsOfTheChosenFundHouse() throws Exception {
		openBuySell();
		// the page asks for the client's holdings as it opens; the sell picker lists them once they are in
		FundQuoteFragment page = (FundQuoteFragment) TradeScreens.page(app.current);
		// The sell picker is filled only once the holdings are in, so the switch tab is opened
		// after they arrive.
		app.await(() -> !page.getFundSwitchModel().fundList.isEmpty());
		app.tap(R.id.switchTab);
		// the holding F0002 belongs to Harbour Investments: choosing that house still offers it to sell
		pick(R.id.fundHouseButton, "Harbour Investments");
		pick(R.id.sellFundCodeButton, "F0002");
		assertEquals("HK BOND FUND", text(R.id.sellFundNameButton));
	}

	/** Logs in and opens Fund Buy / Sell after the fund quote page, as the drawer does. */
	private void openBuySell() throws Exception {
		// Launch and login happen here rather than in start, so the servers are up before the app
		// starts.
		app.launch();
		app.logIn("C1001", "pass1234");
		app.openFromDrawer("Fund Quote");
		app.openFromDrawer("Fund Buy / Sell");
		// the page opens its subscription tab by itself; the fund quote page left no longer hears it
		app.await(() -> app.view(R.id.buyPanel).getVisibility() == View.VISIBLE);
	}

	/** The journal's row of this order number. */
	private static String row(ListView orders, String orderNo) {
		for (int i = 0; i < orders.getAdapter().getCount(); i++) {
			// The trailing space keeps order 12 from matching a row of order 123.
			if (TradeScreens.row(orders, i).contains("Order no. " + orderNo + " ")) {
				return TradeScreens.row(orders, i);
			}
		}
		throw new AssertionError("no row of order " + orderNo);
	}

	private String text(int id) {
		return ((android.widget.TextView) app.view(id)).getText().toString();
	}

	/** Opens the picker the button shows and chooses a row. */
	private void pick(int button, String row) throws Exception {
		app.tap(button);
		// The picker is the dialog fragment tagged target.
		DialogFragment picker = app.await(() -> (DialogFragment) app.current.getFragmentManager().findFragmentByTag("target"));
		ListView list = picker.getDialog().findViewById(R.id.search_list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched on their whole trimmed text, not on a part of it.
			if (TradeScreens.row(list, i).trim().equals(row)) {
				// Clicks with a freshly built row view, passing i as both position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				app.settle();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Submits, reads the fund trade disclaimer, taps its "I agree" link and returns the fee dialog's rows. */
	private String order() throws Exception {
		// Reset so that getLatestDialog is the disclaimer this submit opens.
		ShadowDialog.reset();
		app.tap(R.id.submitButton);
		WebView page = app.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogWebView));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(BrokerWebServer.baseUrl() + "fund/disclaimer?lang=eng"));
		// The page is fetched separately to read the disclaimer and its link, since Robolectric's
		// WebView renders nothing.
		String html = FundWebJobsTest.browse(url, null);
		assertTrue(html, html.contains("<p>Funds are not bank deposits. Fund prices may go down as well as up"));
		java.util.regex.Matcher agree = java.util.regex.Pattern.compile("href=\"([^\"]+)\">I agree<").matcher(html);
		assertTrue(html, agree.find());
		// The href may be relative, so it is resolved against the disclaimer's address.
		String link = new java.net.URL(new java.net.URL(url), agree.group(1)).toString();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(link); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		});
		DialogFragment fee = app.await(() -> (DialogFragment) app.current.getFragmentManager().findFragmentByTag(""));
		ListView rows = fee.getView().findViewById(R.id.list_view);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row ends with a bar, so a check such as |Redemption fee 0.5 matches from the
			// start of a row.
			out.append(TradeScreens.row(rows, i)).append('|');
		}
		return out.toString();
	}

	/** The order number of the trade server's answer "Your fund order N has been placed." */
	private static String placed(String answer) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("Your fund order (\\d+) has been placed\\.").matcher(answer);
		// matches needs the whole answer to be that sentence, and group 1 is its digits.
		assertTrue(answer, m.matches());
		return m.group(1);
	}

	/** Confirms the fee dialog and returns the trade server's answer the screen shows. */
	private String answer() throws Exception {
		ShadowAlertDialog.reset();
		DialogFragment fee = (DialogFragment) app.current.getFragmentManager().findFragmentByTag("");
		// the dialog takes no tap in its first second: the user taps until it closes
		app.await(() -> {
			// Each round taps OK and runs the posted work, and await retries until the fragment is
			// removed before the alert is read.
			fee.getView().findViewById(R.id.ok_button).performClick();
			app.idle();
			return !fee.isAdded();
		});
		String message = app.await(ScreenDriver::alertMessage);
		ScreenDriver.dismissAlert();
		return message;
	}
}

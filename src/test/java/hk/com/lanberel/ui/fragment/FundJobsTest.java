package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;

import hk.com.lanberel.resources.AppResources.ViewIds;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Funds (pages 7 and 9 of the main screen): a subscription, a redemption and the fund orders. */
@RunWith(RobolectricTestRunner.class)
public class FundJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void subscribesRedeemsAndReadsTheFundOrders() throws Exception {
		Activity main = openPage(7);
		tap(main.findViewById(ViewIds.buyTab));
		tap(main.findViewById(ViewIds.fundNameButton));
		pick(main, "HK BOND FUND");
		assertEquals("F0002", text(main.findViewById(ViewIds.fundCodeButton)));
		assertEquals("HKD", text(main.findViewById(ViewIds.currencyLabel)));
		type(main.findViewById(ViewIds.amountEdit), "10,200");
		tap(main.findViewById(ViewIds.submitButton));
		agreeToDisclaimer();
		confirm(main);
		System.out.println("PROBE after buy: " + dialogMessage());

		// redeem 500 of the 1000 units held before
		tap(main.findViewById(ViewIds.sellTab));
		tap(main.findViewById(ViewIds.sellFundCodeButton));
		pick(main, "F0002");
		assertEquals("HK BOND FUND", text(main.findViewById(ViewIds.sellFundNameButton)));
		type(main.findViewById(ViewIds.quantityEdit), "500");
		tap(main.findViewById(ViewIds.submitButton));
		agreeToDisclaimer();
		confirm(main);
		System.out.println("PROBE after sell: " + dialogMessage());

		((hk.com.lanberel.ui.activity.BeforeLoginMainActivity) main).selectTab(9);
		idle();
		ListView orders = main.findViewById(ViewIds.orderHistoryListView);
		Thread.sleep(2000); idle();
		System.out.println("PROBE orders " + orders + " " + orders.getAdapter() + " " + (orders.getAdapter() == null ? -1 : orders.getAdapter().getCount()) + " page " + page(main));
		FundOrderHistoryFragment f = (FundOrderHistoryFragment) page(main);
		System.out.println("PROBE orders " + f.orders + " filtered " + f.filteredOrders);
		System.out.println("PROBE rows: " + row(orders, 0) + " | " + row(orders, 1));
	}

	/** Confirms the fee dialog the screen shows once the server has given the fee rate. */
	private static void confirm(Activity main) throws InterruptedException {
		waitFor(() -> main.getFragmentManager().findFragmentByTag("") instanceof DialogFragment);
		DialogFragment fee = (DialogFragment) main.getFragmentManager().findFragmentByTag("");
		System.out.println("PROBE fee: " + row(fee.getView().findViewById(ViewIds.list_view), 0));
		Thread.sleep(1100); // the dialog takes no click in its first second
		tap(fee.getView().findViewById(ViewIds.ok_button));
		waitFor(() -> !dialogMessage().isEmpty());
		System.out.println("PROBE msg: " + dialogMessage());
	}

	/** Chooses a row of the picker list the fund screen opens. */
	private static void pick(Activity main, String row) {
		DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("target");
		ListView list = picker.getDialog().findViewById(ViewIds.search_list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("PROBE row " + row(list, i));
			if (row(list, i).trim().equals(row)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		idle();
	}

	/** The fund trade disclaimer page's "I agree" link. */
	private static void agreeToDisclaimer() {
		WebView page = ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogWebView);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse("http://127.0.0.1/fund/disclaimer?isAgree=YES"); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		});
		idle();
	}
}

/*
 * Logs in, makes a HKD 3,000 deposit on the CN deposit screen, then opens the CN cash query and
 * checks that it lists that deposit as its only row. Both screens are built directly with
 * Robolectric rather than opened from a menu, and logout runs after each test.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CNTradeDepositActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The CN trade screens: a deposit on the CN deposit screen, then the cash query listing it. */
@RunWith(RobolectricTestRunner.class)
public class CnTradeJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void depositsAndQueriesTheCashMovements() throws Exception {
		Activity deposit = Robolectric.buildActivity(CNTradeDepositActivity.class).setup().get();
		// The bank account is loaded from the server, so the form is filled only once the account
		// shows.
		waitFor(() -> !text(deposit.findViewById(R.id.bank_acc_button)).isEmpty());
		type(deposit.findViewById(R.id.amount_edit), "3000");
		tap(deposit.findViewById(R.id.deposit_time_button));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		tap(deposit.findViewById(R.id.submit_button));
		waitFor(() -> dialogMessage().contains("deposit"));
		dismissDialog();

		// The extras choose the query: its title, the Cash content and the HKEX market.
		Intent query = new Intent(RuntimeEnvironment.getApplication(), CNTradeQueryDetailActivity.class)
				.putExtra("title", R.string.tabTradeQuery).putExtra("content", "Cash").putExtra("market", "HKEX");
		Activity screen = Robolectric.buildActivity(CNTradeQueryDetailActivity.class, query).setup().get();
		ListView list = screen.findViewById(R.id.myListViewFragmentAll);
		// Only the deposit just made is listed, with the amount grouped by thousands, so 3000
		// shows as 3,000.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(row(list, 0), row(list, 0).contains("3,000") && row(list, 0).contains("Deposit"));
		assertEquals("Type", text(screen.findViewById(R.id.fixedListColumn_1)));
	}
}

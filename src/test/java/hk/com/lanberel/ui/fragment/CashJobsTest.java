/*
 * Logs in before each test and out after it, then works page 11 of the main screen. The test makes
 * a HKD deposit at a chosen time, tries a withdrawal above the withdrawable balance that is
 * refused, and makes a smaller one that is accepted. It then checks that the cash history lists
 * both movements. The history screen is built by hand from the intent the page asked for, because
 * Robolectric records started intents without starting them.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.FundIOListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cash in and out (page 11 of the main screen): a deposit, a withdrawal and their history. */
@RunWith(RobolectricTestRunner.class)
public class CashJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void depositsWithdrawsAndReadsTheHistory() throws Exception {
		Activity main = openPage(11);
		// the login fetches no eDDA accounts in this app, so the page offers no eDDA deposit
		assertTrue(main.findViewById(R.id.cash_deposit_tab).isShown());
		assertFalse(main.findViewById(R.id.cash_edda_deposit_tab).isShown());

		// deposit HKD 5,000 to the broker's HKD account
		type(main.findViewById(R.id.amount_edit), "5000");
		tap(main.findViewById(R.id.deposit_time_button));
		// The time picker's positive button accepts the time it shows, and idle lets the page take
		// it.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		tap(main.findViewById(R.id.submit_button));
		// Waits for the server's answer dialog before comparing its whole text.
		waitFor(() -> dialogMessage().contains("deposit"));
		assertEquals("Your deposit of HKD 5000.00 has been received.", dialogMessage());
		dismissDialog();

		// withdraw: the withdrawable balance shows, an amount over it is refused, a smaller one goes
		tap(main.findViewById(R.id.cash_withdraw_tab));
		// The balance arrives from the server after the tab opens, so it is awaited.
		waitFor(() -> text(main.findViewById(R.id.withdrawable_text)).equals("Withdrawable HKD 1,005,000"));
		// 2,000,000 is more than the 1,005,000 shown, so the page refuses it.
		type(main.findViewById(R.id.withdraw_amount_edit), "2000000");
		tap(main.findViewById(R.id.withdraw_submit_button));
		waitFor(() -> dialogMessage().contains("exceeds"));
		dismissDialog();
		type(main.findViewById(R.id.withdraw_amount_edit), "1200");
		tap(main.findViewById(R.id.withdraw_submit_button));
		waitFor(() -> dialogMessage().contains("withdrawal"));
		assertEquals("Your withdrawal of HKD 1200.00 has been accepted.", dialogMessage());
		dismissDialog();

		// the history lists both movements
		tap(main.findViewById(R.id.cash_history_button));
		Intent history = shadowOf(main).getNextStartedActivity();
		assertEquals(FundIOListActivity.class.getName(), history.getComponent().getClassName());
		// setup runs the screen through create, start and resume with the recorded intent.
		Activity historyScreen = Robolectric.buildActivity(FundIOListActivity.class, history).setup().get();
		ListView list = historyScreen.findViewById(R.id.fundIoListView);
		// Expects exactly two rows: the deposit and the withdrawal.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The two rows are joined, so the checks hold whichever order the list uses.
		String rows = row(list, 0) + row(list, 1);
		assertTrue(rows, rows.contains("HKD 5000.00") && rows.contains("Deposit"));
		// A withdrawal shows as a negative amount.
		assertTrue(rows, rows.contains("HKD -1200.00") && rows.contains("Withdrawal"));
		// a row's title shows beside its status, inside the window
		assertTrue(shownView(list.getChildAt(0).findViewById(R.id.cell_title)).startsWith("Ref. "));
	}
}

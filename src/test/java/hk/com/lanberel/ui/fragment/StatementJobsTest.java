/*
 * Opens the statement activity with a logged-in session and waits for the server's list of months.
 * It checks that the newest month is last month by the device clock. Tapping that month must start
 * an activity whose wrapped intent names a PDF file for that month.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CNTradeStatementActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Monthly statements: the list of months and one month's statement opened as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class StatementJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void readsAMonthlyStatement() throws Exception {
		Activity screen = Robolectric.buildActivity(CNTradeStatementActivity.class).setup().get();
		ListView months = screen.findViewById(R.id.statement_list);
		// The adapter may still be null right after setup, so null counts as not yet; three months
		// are expected from the trade server.
		waitFor(() -> months.getAdapter() != null && months.getAdapter().getCount() == 3);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// Formatted as yyyy-MM, the form the row and the file name both use.
		String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(last.getTime());
		assertEquals(lastMonth, row(months, 0).trim());

		// A fresh row view from the adapter lets performItemClick run the list's item listener as
		// a tap would.
		months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// the app offers a chooser of PDF viewers for the file
		Intent pdf = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The PDF intent is carried inside the started one under EXTRA_INTENT; its type and last
		// path segment name the file.
		assertEquals("application/pdf", pdf.getType());
		assertEquals(lastMonth + ".pdf", pdf.getData().getLastPathSegment());
	}
}

/*
 * Walks one IPO application from the main screen's list to the application screen and back. The
 * test waits for the single open IPO, opens its row, applies for 1,000 shares and confirms. It
 * then reads the applied list on the main screen it kept aside. app.current moves to the
 * application screen while that screen runs, so the main activity is held in a local and restored
 * once the application screen is finishing.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import hk.com.lanberel.ui.activity.IPOAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import launcher.Launch;
import tradeserver.TradeServer;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** IPO applications (page 6 of the main screen): the open IPOs, an application and the applied list. */
@RunWith(Launch.Runner.class)
public class IpoJobsTest {
	private final ScreenDriver app = new ScreenDriver();

	@Before
	public void setUp() throws Exception {
		ScreenDriver.startServers();
	}

	@After
	public void tearDown() {
		ScreenDriver.stopServers();
	}

	@Test
	public void appliesForAnIpo() throws Exception {
		app.launch();
		app.logIn("C1001", "pass1234");
		app.openFromDrawer("IPO Applications");
		// Kept because following the row's intent moves app.current to the application screen.
		Activity main = app.current;
		// Yields the list only once it holds exactly one open IPO, so the wait ends when the
		// server's answer has filled it.
		ListView open = app.await(() -> {
			ListView list = app.view(R.id.lv_ipo_list);
			return list.getAdapter().getCount() == 1 ? list : null;
		});
		assertTrue(row(open, 0), row(open, 0).contains("09999") && row(open, 0).contains("NEW LISTING CO"));
		// the name shows beside the code, inside the window
		app.settle();
		assertEquals("NEW LISTING CO", shownView(open.getChildAt(0).findViewById(R.id.NAME)));
		assertEquals(0, ((ListView) app.view(R.id.lv_ipo_applied)).getAdapter().getCount());

		// the IPO's row opens the application screen: its terms, then the form
		app.tapText("09999");
		// follow must succeed for the row tap to have opened a new screen.
		assertTrue(app.follow());
		assertEquals(IPOAppActivity.class, app.current.getClass());
		app.tap(R.id.ipo_to_submit_button);
		assertEquals("09999 NEW LISTING CO", text(app.view(R.id.tv_product_name)).trim());
		// when its subscription opens, closes and closes to margin applications, as the trade server keeps them
		assertArrayEquals(TradeServer.ipoTimes("09999"), new String[] { text(app.view(R.id.tv_start_time)),
				text(app.view(R.id.tv_close_time)), text(app.view(R.id.tv_margin_close_time)) });
		// 1,000 shares: the amount, and the handling charge the application takes
		app.tap(R.id.btn_apply_qty);
		chooseInDialog(1);
		assertEquals("HKD 5,858.45", text(app.view(R.id.tv_apply_amount)));
		assertEquals("HKD 50", text(app.view(R.id.tv_handling_charge)));
		app.tap(R.id.btn_submit);
		DialogFragment confirm = (DialogFragment) app.current.getFragmentManager().findFragmentByTag("dialog");
		tap(confirm.getView().findViewById(R.id.ok_button));
		// Confirming finishes the application screen, which is what brings the main list back into
		// play.
		assertTrue(app.current.isFinishing());

		// back on the list, the application shows among the applied ones, charge included
		app.current = main;
		// The driver is pointed back at the saved main screen first, since app.current still holds
		// the finishing application screen. The wait then ends once the applied list holds one
		// row.
		ListView applied = app.await(() -> {
			ListView list = app.view(R.id.lv_ipo_applied);
			return list.getAdapter().getCount() == 1 ? list : null;
		});
		String application = row(applied, 0);
		// The applied amount includes the charge: 5,858.45 plus 50 gives 5,908.45.
		assertTrue(application, application.contains("09999") && application.contains("Qty: 1,000")
				&& application.contains("Amount: 5,908.45") && application.contains("Charge: 50"));
	}
}

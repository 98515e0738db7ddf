package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;

import hk.com.lanberel.resources.AppResources.ViewIds;
import hk.com.lanberel.ui.activity.IPOAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IPO applications (page 6 of the main screen): the open IPOs, an application and the applied list. */
@RunWith(RobolectricTestRunner.class)
public class IpoJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void appliesForAnIpo() throws Exception {
		Activity main = openPage(6);
		ListView open = main.findViewById(ViewIds.lv_ipo_list);
		ListView applied = main.findViewById(ViewIds.lv_ipo_applied);
		waitFor(() -> open.getAdapter().getCount() == 1);
		assertTrue(row(open, 0), row(open, 0).contains("09999") && row(open, 0).contains("NEW LISTING CO"));
		assertEquals(0, applied.getAdapter().getCount());

		// the IPO's row opens the application screen: its terms, then the form
		open.getAdapter().getView(0, null, open).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(IPOAppActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<IPOAppActivity> app = Robolectric.buildActivity(IPOAppActivity.class, intent).setup();
		tap(app.get().findViewById(ViewIds.ipo_to_submit_button));
		assertEquals("09999 NEW LISTING CO", text(app.get().findViewById(ViewIds.tv_product_name)).trim());
		tap(app.get().findViewById(ViewIds.btn_submit));
		DialogFragment confirm = (DialogFragment) app.get().getFragmentManager().findFragmentByTag("dialog");
		tap(confirm.getView().findViewById(ViewIds.ok_button));
		assertTrue(app.get().isFinishing());

		// back on the list, the application shows among the applied ones
		((hk.com.lanberel.ui.activity.BeforeLoginMainActivity) main).selectTab(6);
		idle();
		ListView appliedNow = main.findViewById(ViewIds.lv_ipo_applied);
		waitFor(() -> appliedNow.getAdapter().getCount() == 1);
		assertTrue(row(appliedNow, 0), row(appliedNow, 0).contains("09999") && row(appliedNow, 0).contains("500"));
	}
}

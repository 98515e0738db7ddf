/*
 * Opens the add-alert activity with a session logged in through TradeScreens. It hands the
 * activity a product as the search would, types a price and taps insert, then waits for the
 * server's answer to appear as a toast. login must run before the screen is built, and logout
 * closes the session and stops the trade server afterwards.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.PriceAlertAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static hk.com.lanberel.ui.fragment.TradeScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Price alerts: a product picked from the search, a price typed, the alert added on the server. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertJobsTest {

	@Before
	public void setUp() throws Exception {
		login("C1001", "pass1234");
	}

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void addsAPriceAlert() throws Exception {
		PriceAlertAddActivity screen = Robolectric.buildActivity(PriceAlertAddActivity.class).setup().get();
		// The select button opens the search. The test then calls onSymbolSelected itself instead
		// of walking the search tree.
		tap(screen.findViewById(R.id.selectButton));
		// the search tree hands the picked product back
		screen.onSymbolSelected("00700", "HKEX", "Harbour Tech Holdings");
		idle();
		// The picked product's name fills the name field once the main looper has run.
		assertEquals("Harbour Tech Holdings", text(screen.findViewById(R.id.nameTextView)));
		type(screen.findViewById(R.id.priceEditText), "420");
		// Cleared so the wait below only sees a toast raised by this insert.
		ShadowToast.reset();
		tap(screen.findViewById(R.id.insertButton));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The price alert has been added.", ShadowToast.getTextOfLatestToast());
		// A successful add also closes the screen.
		assertTrue(screen.isFinishing());
	}
}

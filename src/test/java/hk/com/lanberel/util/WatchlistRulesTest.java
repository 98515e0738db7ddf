/*
 * Adds products to the watchlist kept on the device through addProductWithNotice. When an add is
 * refused, it reads the alert that the refusal showed over the top activity.
 */
package hk.com.lanberel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import hk.com.lanberel.ExtendedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The watchlist's add rules, with no session: the list kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistRulesTest {

	private static String shownMessage() {
		// Idling lets the alert posted by the refusal show; if none was shown,
		// getLatestAlertDialog gives null and this line throws.
		ShadowLooper.idleMainLooper();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aDuplicateIsRefusedAndEachExchangeHoldsAtMostMaxCount() {
		// A plain activity serves as the top context, so that refusals have a window to show their
		// alerts in.
		Activity top = Robolectric.buildActivity(Activity.class).setup().get();
		ExtendedApplication.getInstance().setTopActivityContext(top);
		WatchlistManager watchlist = WatchlistManager.getInstance();
		// The cap counts per exchange, so two HKEX products fill HKEX only.
		watchlist.setMaxCount(2);

		assertTrue(watchlist.addProductWithNotice("HKEX", "700"));
		assertFalse(watchlist.addProductWithNotice("HKEX", "700"));
		assertEquals("700 is already in the watchlist.", shownMessage());
		assertTrue(watchlist.addProductWithNotice("HKEX", "5"));
		// With 700 and 5 already in, a third HKEX product is refused, and the alert names the cap
		// of 2.
		assertFalse(watchlist.addProductWithNotice("HKEX", "388"));
		assertEquals("The watchlist can hold at most 2 products of an exchange.", shownMessage());
		// another exchange's products are counted apart
		assertTrue(watchlist.addProductWithNotice("SHA", "600000"));
		// Only 700 and 5 stay under HKEX; the refused 388 was never added.
		assertEquals(2, watchlist.filterByExchange("HKEX").item.size());
		assertFalse(watchlist.isInWatchlist("HKEX", "388"));
	}
}

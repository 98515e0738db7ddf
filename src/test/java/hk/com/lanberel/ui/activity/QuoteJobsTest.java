package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gartador.stocktrader.ui.isl.spine.info.SLChartingViewController;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.resources.AppResources.ViewIds;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.util.WatchlistManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import priceserver.PriceServer;

/** The quote screen of a stock, as the app opens it for a picked product. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

	private QuotePriceActivity quote;
	private Map<Integer, String> snapshot;

	@Before
	public void openQuote() throws Exception {
		login();
		snapshot = PriceServer.snapshot(PriceServer.instrument("HKEX", "700"));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		QuotePriceActivity.start(from, "HKEX", "700", "", "");
		quote = start(nextStarted(from));
	}

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void showsStreamedPriceAndBidAskAndTakesATappedBid() throws Exception {
		await(() -> !text(quote.findViewById(ViewIds.priceText)).isEmpty());

		assertEquals(CommonUtils.normalizeNumber(snapshot.get(PriceServer.CODE_NOMINAL)), text(quote.findViewById(ViewIds.priceText)));
		String bid = snapshot.get(PriceServer.CODE_BID_DEPTH).split("@")[0].split(",")[2];
		assertTrue(text(quote.findViewById(ViewIds.bidButton1)).startsWith(CommonUtils.normalizeNumber(bid)));
		// a tapped bid becomes the order's price
		tap(quote.findViewById(ViewIds.bidButton1));
		OrderInputFragment order = (OrderInputFragment) quote.getFragmentManager().findFragmentById(ViewIds.orderInputFragment);
		assertEquals(bid, order.getOrderInputModel().price);
	}

	@Test
	public void watchlistButtonAddsTheStock() throws Exception {
		tap(quote.findViewById(ViewIds.watchlistButton));

		assertTrue(WatchlistManager.getInstance().isInWatchlist("HKEX", "700"));
		assertEquals("700 has been added to the watchlist.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void chartButtonOpensTheChartingScreen() throws Exception {
		tap(quote.findViewById(ViewIds.chartButton));

		Intent chart = nextStarted(quote);
		assertEquals(SLChartingViewController.class.getName(), chart.getComponent().getClassName());
	}
}

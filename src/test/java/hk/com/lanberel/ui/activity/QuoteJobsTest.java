package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.gartador.stocktrader.ui.isl.spine.info.SLChartingViewController;
import com.talverex.teechart.TChart;
import com.talverex.teechart.styles.Series;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.resources.AppResources.ViewIds;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.util.WatchlistManager;

import java.util.Calendar;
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
	public void chartButtonShowsTheDaysBarsInTheChartingScreen() throws Exception {
		// the day's trades so far, one 5-minute bar each from 09:30
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 9, 30, 0);
		double last = 0;
		for (int i = 0; i < 6; i++, c.add(Calendar.MINUTE, 5)) {
			last = 370 + i * 0.4;
			charts.addTrade("700.HK", c.getTime(), last, 1000);
		}
		tap(quote.findViewById(ViewIds.chartButton));

		SLChartingViewController chart = start(nextStarted(quote));
		TChart price = (TChart) ((ViewGroup) chart.findViewById(com.slchart.ui.R.id.priceChartLayout)).getChildAt(0);
		Series closes = await(() -> price.getSeries(1).getCount() > 0 ? price.getSeries(1) : null);
		assertEquals(6, closes.getCount());
		assertEquals(last, closes.getYValues().value[5], 1e-6);
	}
}

/*
 * Opens a stock's quote screen and then its full-screen chart under Robolectric. QuoteScreens'
 * static helpers log in before each test and stop the servers after it. The test reads the chart
 * views' loaded data through reflection and checks the intraday point count and the stock name. It
 * then switches to daily bars with RSI and recomputes RSI(6) from the closes to compare with the
 * app's value.
 */
package hk.com.lanberel.ui.activity;

import static hk.com.lanberel.ui.activity.QuoteScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.net.KlineIndicators;
import hk.com.lanberel.net.TimeShareData;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.view.FenshiView;
import hk.com.lanberel.ui.view.KLineView;
import hk.com.lanberel.ui.view.WinnerLandScapeView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen intraday line and K-line of a stock, fetched from the quote server. */
@RunWith(RobolectricTestRunner.class)
public class ChartJobsTest {

	@Before
	public void setUp() throws Exception {
		login(true);
	}

	@After
	public void tearDown() {
		stop();
	}

	@Test
	public void intradayThenDailyKlineWithAnIndicator() throws Exception {
		// A bare activity serves as the screen the quote screen is started from; its next started
		// intent is opened next.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		QuotePriceActivity.start(from, "HKEX", "700", "", "");
		QuotePriceActivity quote = start(nextStarted(from));
		// the intraday and K-line views open the full-screen chart this way
		QuoteManager.openChartActivity(quote, "700", "HKEX");
		LanberelChartActivity chart = start(nextStarted(quote));
		WinnerLandScapeView view = chart.findViewById(R.id.winnerLandScapeView);
		FenshiView fenshi = (FenshiView) field(view, "fenshiView");
		KLineView kline = (KLineView) field(view, "klineView");

		// 10:00 is the 31st minute of trading: one intraday point a minute
		TimeShareData intraday = await(() -> (TimeShareData) field(fenshi, "fenshiData"));
		assertEquals(31, intraday.getDataSize());
		assertEquals("Harbour Tech Holdings", await(() -> {
			String name = text(view.findViewById(R.id.stock_name));
			return name.isEmpty() ? null : name;
		}));

		tap(find(view, "Day"));
		// The daily data is awaited because it arrives only after Day is tapped and the server
		// answers.
		KlineIndicators daily = await(() -> (KlineIndicators) field(kline, "data"));
		assertEquals(100, daily.getDataSize());
		tap(find(view, "RSI"));
		assertEquals(1, field(kline, "indicatorType"));
		// RSI(6) of the last bar, Wilder-smoothed from the daily closes
		float up = 0, all = 0;
		// Each step blends the new change into the running averages with weight 1/6, starting from
		// zero: e.g. up 0.6 and a change of +1.2 gives (5*0.6+1.2)/6 = 0.7.
		for (int i = 1; i < daily.getDataSize(); i++) {
			float change = daily.getClosePriceAt(i) - daily.getClosePriceAt(i - 1);
			up = (5 * up + Math.max(change, 0)) / 6;
			all = (5 * all + Math.abs(change)) / 6;
		}
		// RSI is the average gain over the average absolute change, times 100, for the last bar,
		// compared within 1e-3.
		assertEquals(up * 100 / all, daily.getRsiData().getRsi(6, daily.getDataSize() - 1), 1e-3);
	}

	static Object field(Object target, String name) throws Exception {
		// getDeclaredField looks only at the target's own class, so a field declared in a
		// superclass is not found and NoSuchFieldException is thrown.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	static View find(View view, String text) {
		// Unlike ScreenDriver.find, the text is not trimmed and visibility is not checked.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}

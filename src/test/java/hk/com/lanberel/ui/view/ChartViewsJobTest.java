/*
 * Opens the chart screen in Robolectric against two local servers that share one fixed clock, then
 * presses the intraday line and the daily K-line and checks the texts the screen shows for the
 * pressed point. openChart must point the network config and the web API domain at those servers
 * before the activity is built, so that the screen's first requests reach them. Each test waits
 * with awaitAnswers until the stock name and the view's data field are filled. It then holds a
 * finger with pressAndHold and compares the shown price with QuoteServer.priceAt for the same
 * instrument and trading day.
 */
package hk.com.lanberel.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.app.CommonApplication;
import com.wellebex.net.config.NetConfig;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.app.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.activity.LanberelChartActivity;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import priceserver.PriceServer;
import quoteserver.QuoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart screen as the quote screen opens it: the stock from the market-data web API, then the
 * intraday line and the daily K-line with its indicators from the quote server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExtendedApplication.class)
public class ChartViewsJobTest {

    /** Tuesday 2024-03-05 10:00 in Hong Kong: 31 minutes traded. */
    private static final Clock TEN_AM = Clock.fixed(Instant.parse("2024-03-05T02:00:00Z"), ZoneOffset.UTC);

    private Activity activity;
    /**
     * Found once after setup; the FenshiView and KLineView under test are searched for inside it.
     */
    private WinnerLandScapeView chart;
    /**
     * The instrument and day together are the quote server's key for the expected prices, so the
     * assertions and the screen read the same series.
     */
    private QuoteServer.Instrument instrument;
    private int day;

    @Before
    public void openChart() throws Exception {
        // the SDK start that the login runs (SessionManager at user_setting)
        CommonApplication.init(RuntimeEnvironment.getApplication());
        // Clearing first leaves the local quote server as the only address, whatever the SDK start
        // put in the list.
        NetConfig.getInstance().getNetworkAddrs().clear();
        // Port 0 lets the server take a free port, and start returns the port it bound.
        NetConfig.getInstance().getNetworkAddrs().add("127.0.0.1:" + QuoteServer.start(0, TEN_AM));
        SessionManager.getInstance().getUserSetting().WebAPIDataServerDomain = "http://127.0.0.1:" + PriceServer.start(0, TEN_AM);
        instrument = QuoteServer.instrument("00700");
        // At the fixed clock 31 minutes have traded, numbered 0 to 30, so minute 30 is the 10:00
        // bar the tests press.
        day = QuoteServer.tradingDayOf(LocalDate.of(2024, 3, 5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanberelChartActivity.class)
                .putExtra("mainProduct", "700").putExtra("mainExchange", "HKEX");
        // setup() runs create, start and resume, so the addresses above must already be in place;
        // the servers' answers arrive later, on other threads.
        activity = Robolectric.buildActivity(LanberelChartActivity.class, intent).setup().get();
        chart = (WinnerLandScapeView) activity.findViewById(R.id.winnerLandScapeView);
    }

    @After
    public void stopServers() {
        // Both servers are stopped and the address list cleared, so the next test's openChart
        // starts from an empty list and fresh ports.
        QuoteServer.stop();
        PriceServer.stop();
        NetConfig.getInstance().getNetworkAddrs().clear();
    }

    /**
     * Depth-first search that includes the root itself; it returns the first match in child order,
     * or null when the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void draw(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws when the width or height
        // is zero.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0; each call sends one event
        // through the view's normal dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Draws the chart, then a finger held on (x, y) long enough for the cursor, and draws again. */
    private static void pressAndHold(View chartView, float x, float y) {
        // The chart is drawn once before the touch, so the press lands on a chart that has already
        // drawn its data.
        draw(chartView);
        touch(chartView, MotionEvent.ACTION_DOWN, x, y);
        // Advancing the main looper's clock 600 ms runs the delayed work the view posted on
        // ACTION_DOWN, as a finger held in place would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A move to the same point makes the cursor follow the finger to (x, y) without moving it.
        touch(chartView, MotionEvent.ACTION_MOVE, x, y);
        draw(chartView);
        // Runs whatever the second draw or the cursor posted, so the text views hold the pressed
        // point's values before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the servers' answers reach the screen: waits and runs the main looper until they are in (30 s at most). */
    private static void awaitAnswers(java.util.concurrent.Callable<Boolean> arrived) throws Exception {
        // The 30-second deadline is wall-clock time, because the servers answer on real threads
        // and not on the looper's clock.
        long end = System.currentTimeMillis() + 30000;
        while (!arrived.call()) {
            assertTrue("the chart's data did not come", System.currentTimeMillis() < end);
            // A real sleep gives the server threads time to answer; idling the looper afterwards
            // delivers whatever they posted back.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The line a chart view holds (null until the quote server's answer is in). */
    private static Object data(View chartView, String field) throws Exception {
        // getDeclaredField looks only in the runtime class itself, so the field must be declared
        // on that view class and not on a superclass.
        java.lang.reflect.Field f = chartView.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(chartView);
    }

    private static String price(int thousandths) {
        // Locale.ENGLISH keeps a dot as the decimal sign; for example, 384500 thousandths gives
        // "384.500".
        return String.format(Locale.ENGLISH, "%.3f", thousandths / 1000.0);
    }

    @Test
    public void pressingTheIntradayLineShowsThatMinutesPrice() throws Exception {
        FenshiView fenshi = find(chart, FenshiView.class);
        awaitAnswers(() -> !text(R.id.stock_name).isEmpty() && data(fenshi, "fenshiData") != null);
        // The rightmost pixel is the last minute traded, minute 30 at 10:00; the press is at half
        // height.
        pressAndHold(fenshi, fenshi.getWidth() - 1, fenshi.getHeight() / 2f);

        assertEquals("Harbour Tech Holdings", text(R.id.stock_name));
        assertEquals("10:00", text(R.id.fenshi_time));
        assertEquals(price(QuoteServer.priceAt(instrument, day, 30)), text(R.id.fenshi_price));
    }

    @Test
    public void dailyKlineShowsThePressedBarAndDrawsEachIndicator() throws Exception {
        FenshiView fenshi = find(chart, FenshiView.class);
        awaitAnswers(() -> !text(R.id.stock_name).isEmpty() && data(fenshi, "fenshiData") != null);
        ((TextView) find(chart, MyTabView.class).findViewWithTag(2)).performClick();
        KLineView kline = find(chart, KLineView.class);
        awaitAnswers(() -> data(kline, "data") != null);
        // Two pixels from the right edge is the latest bar, today's, which is still trading.
        pressAndHold(kline, kline.getWidth() - 2, kline.getHeight() / 4f);

        assertEquals("2024-03-05", text(R.id.day_date));
        // Today's bar is still open, so its close is the price of the latest minute, minute 30.
        assertEquals(price(QuoteServer.priceAt(instrument, day, 30)), text(R.id.day_close_price));

        // every indicator panel under the K-line draws from the same bars
        MyTabView indicators = (MyTabView) chart.getChildAt(chart.getChildCount() - 1);
        assertTrue(indicators.getVisibility() == View.VISIBLE);
        // Tags 2 to 14 each pick one indicator, and every pick is drawn over the same bars; the
        // loop fails only if a draw throws.
        for (int tab = 2; tab <= 14; tab++) {
            ((TextView) indicators.findViewWithTag(tab)).performClick();
            draw(kline);
        }
    }
}

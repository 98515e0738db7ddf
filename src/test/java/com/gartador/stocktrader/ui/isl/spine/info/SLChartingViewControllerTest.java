/*
 * Serves 80 five-minute bars of one stock from a local ChartServer, opens SLChartingViewController
 * with ChartUrlBuilder pointed at that server, and waits on the main looper until the price chart
 * holds every bar. It then ticks every tagged indicator row in the side menu, applies them and
 * checks each drawn series against values worked out here from the same closes: Bollinger Bands,
 * SMA(20), EMA(10), RSI(14) and MACD(12, 26, 9). Last, it draws the charts into bitmaps and counts
 * the recorded line segments by colour, which checks that each line is drawn over exactly the
 * points it has.
 */
package com.gartador.stocktrader.ui.isl.spine.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.slchart.ui.R;
import com.talverex.teechart.TChart;
import com.talverex.teechart.styles.Series;

import chartserver.ChartServer;
import hk.com.lanberel.ChartUrlBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The SL charting screen opened the way AppUtils opens it (chart URL setting, delay type and product
 * code in ChartUrlBuilder, then an intent for the activity) draws a stock's last trading day from
 * the chart server, and the indicators picked in its side menu from the same prices.
 */
@RunWith(RobolectricTestRunner.class)
public class SLChartingViewControllerTest {

    private ChartServer server;
    private final List<Double> closes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new ChartServer().start(0);
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 15, 9, 0, 0);
        // one 5-minute bar per step: an opening trade and a closing trade
        for (int i = 0; i < 80; i++) {
            // Prices follow a slow sine wave with a small upward drift; close is open minus 0.4,
            // open, or open plus 0.4 as i mod 3 is 0, 1 or 2, so bar 0 opens at 30 and closes at
            // 29.6.
            double open = 30 + 3 * Math.sin(i / 7.0) + i * 0.05;
            double close = open + ((i % 3) - 1) * 0.4;
            server.addTrade("D05.SGX", c.getTime(), open, 1000 + 10 * i);
            // Two trades 150 seconds apart, plus the 150 seconds after the close, make the
            // five-minute step between bars.
            c.add(Calendar.SECOND, 150);
            server.addTrade("D05.SGX", c.getTime(), close, 500);
            c.add(Calendar.SECOND, 150);
            // Each expected close is rounded through float, so the hand-worked indicators start
            // from float-precision prices, not the exact doubles sent to the server.
            closes.add((double) (float) close);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Loading runs off the test thread, so this idles the main looper on each pass to run what it
     * posts, checks again every 20 ms for up to 30 seconds, and idles once more before the final
     * assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static TChart chart(SLChartingViewController a, int layout) {
        // The chart is the first child of its layout.
        return (TChart) ((ViewGroup) a.findViewById(layout)).getChildAt(0);
    }

    private static double sma(List<Double> v, int end, int period) {
        double s = 0;
        for (int i = end - period + 1; i <= end; i++)
            s += v.get(i);
        return s / period;
    }

    /** EMA values by index, seeded with the average of the period ending at seedEnd. */
    private static double[] ema(List<Double> v, int period, int seedEnd) {
        // Entries before seedEnd stay 0; from there each value moves 2/(period+1) of the way to
        // the next input, so 2/11 for period 10.
        double[] r = new double[v.size()];
        r[seedEnd] = sma(v, seedEnd, period);
        for (int i = seedEnd + 1; i < v.size(); i++)
            r[i] = r[i - 1] + (v.get(i) - r[i - 1]) * 2 / (period + 1);
        return r;
    }

    /** Draws chart into a bitmap and returns the canvas's record of what was drawn. */
    private static ShadowCanvas draw(TChart chart) {
        // A bitmap the chart's size gives the draw a real canvas, and its shadow records every
        // line and text drawn on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return Shadows.shadowOf(canvas);
    }

    private static List<ShadowCanvas.LinePaintHistoryEvent> lines(ShadowCanvas canvas, int color) {
        // Segments are matched by their paint colour alone, so two lines sharing a colour are
        // counted together.
        List<ShadowCanvas.LinePaintHistoryEvent> found = new ArrayList<>();
        for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++)
            if (canvas.getDrawnLine(i).paint.getColor() == color)
                found.add(canvas.getDrawnLine(i));
        return found;
    }

    private static boolean hasText(ShadowCanvas canvas, String text) {
        for (int i = 0; i < canvas.getTextHistoryCount(); i++)
            if (canvas.getDrawnTextEvent(i).text.equals(text))
                return true;
        return false;
    }

    private static double lastY(Series s) {
        // The value array can be longer than the series, so the last point is read at getCount() −
        // 1.
        return s.getYValues().value[s.getCount() - 1];
    }

    @Test
    public void drawsPricesAndThePickedIndicators() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity reads the shared default builder when it starts, so the URL format, delay
        // type and product code must be set before the activity is built.
        ChartUrlBuilder url = ChartUrlBuilder.getDefault();
        url.setURLFormat(server.urlFormat());
        url.setDelayType("0");
        url.setProductCode("D05.SGX");
        SLChartingViewController a = Robolectric.buildActivity(SLChartingViewController.class,
                new Intent(app, SLChartingViewController.class)).setup().get();

        TChart price = chart(a, R.id.priceChartLayout);
        // One price point per five-minute bar; series 1 must end on the last close.
        waitFor(() -> price.getSeries(0).getCount() == 80);
        assertEquals(closes.get(79), lastY(price.getSeries(1)), 1e-6);

        // the side menu lists the indicators; tick Bollinger Band, both moving averages, RSI and MACD
        a.findViewById(R.id.sideMenuToggle).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup menu = a.findViewById(R.id.sideMenuLayout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Only rows with a tag are indicator choices; clicking each one ticks it, and nothing
            // is drawn until addIndicatorButton is pressed.
            if (row.getTag() != null)
                row.performClick();
        }
        a.findViewById(R.id.addIndicatorButton).performClick();
        waitFor(() -> price.getSeries(4).getVisible() && a.findViewById(R.id.macdChartLayout).getVisibility() == View.VISIBLE);

        // Bollinger Band (20, 2, 2): middle band is SMA(20), upper band two deviations above it
        Series mid = price.getSeries(4), upper = price.getSeries(5);
        // Period 20 gives its first full window at bar 19, leaving 80 − 19 = 61 points, the first
        // at x 19.
        assertEquals(61, mid.getCount());
        assertEquals(19, mid.getXValues().value[0], 0);
        double m = sma(closes, 79, 20), var = 0;
        for (int i = 60; i < 80; i++)
            var += (closes.get(i) - m) * (closes.get(i) - m);
        assertEquals(m, lastY(mid), 1e-4);
        // On the price chart the upper band is drawn at its level, the mean plus twice the
        // population deviation of the last 20 closes, bars 60 to 79.
        assertEquals(m + 2 * Math.sqrt(var / 20), lastY(upper), 1e-4);
        // EMA(10) is drawn on series 8, SMA(20) on series 7
        assertEquals(ema(closes, 10, 9)[79], lastY(price.getSeries(8)), 1e-4);
        assertEquals(sma(closes, 79, 20), lastY(price.getSeries(7)), 1e-4);

        // RSI(14) with Wilder's averages
        double gain = 0, loss = 0;
        // The first averages cover the changes from bar 1 to bar 14; later changes are smoothed as
        // (avg × 13 + change) / 14 up to bar 79.
        for (int i = 1; i <= 14; i++) {
            double d = closes.get(i) - closes.get(i - 1);
            gain += Math.max(d, 0) / 14;
            loss += Math.max(-d, 0) / 14;
        }
        for (int i = 15; i < 80; i++) {
            double d = closes.get(i) - closes.get(i - 1);
            gain = (gain * 13 + Math.max(d, 0)) / 14;
            loss = (loss * 13 + Math.max(-d, 0)) / 14;
        }
        TChart rsi = chart(a, R.id.rsiChartLayout);
        assertEquals(100 * gain / (gain + loss), lastY(rsi.getSeries(0)), 1e-3);

        // MACD(12, 26, 9): both averages start at row 25, the signal at row 33
        double[] fast = ema(closes, 12, 25), slow = ema(closes, 26, 25);
        List<Double> line = new ArrayList<>();
        for (int i = 0; i < 80; i++)
            line.add(i < 25 ? 0 : fast[i] - slow[i]);
        // The zeros before bar 25 never reach the signal, whose seed is the mean of the MACD
        // values from bar 25 to bar 33.
        double[] signal = ema(line, 9, 33);
        TChart macd = chart(a, R.id.macdChartLayout);
        // From bar 33 to bar 79 there are 47 points.
        assertEquals(47, macd.getSeries(0).getCount());
        assertEquals(line.get(79), lastY(macd.getSeries(0)), 1e-4);
        assertEquals(signal[79], lastY(macd.getSeries(1)), 1e-4);
        assertEquals(line.get(79) - signal[79], lastY(macd.getSeries(2)), 1e-4);

        // the charts draw into bitmaps: the band and indicator lines segment by segment, the axis labels
        ShadowCanvas priceCanvas = draw(price);
        List<ShadowCanvas.LinePaintHistoryEvent> bands = lines(priceCanvas, 0xFFFFD700);
        // The three band lines each have 61 points and so 60 segments.
        assertEquals(3 * 60, bands.size());
        // The last segment of the second band line drawn is the one ending on the upper band's
        // last point.
        ShadowCanvas.LinePaintHistoryEvent lastUpper = bands.get(2 * 60 - 1);
        // Its end must land within half a pixel of where the axes place bar 79 and the upper
        // band's last value.
        assertEquals(price.getAxes().getBottom().calcXPosValue(79), lastUpper.stopX, 0.5);
        assertEquals(price.getAxes().getLeft().calcYPosValue(lastY(upper)), lastUpper.stopY, 0.5);
        assertTrue(hasText(priceCanvas, "09:00"));
        // RSI values run from bar 14 to bar 79, 66 points, so 65 segments.
        assertEquals(79 - 14, lines(draw(rsi), 0xFFFFA500).size());
        // 47 MACD points make 46 segments.
        assertEquals(46, lines(draw(macd), 0xFF00BFFF).size());
    }
}

/*
 * Tests each TechChartData indicator on short price series small enough to work out by hand. Every
 * result is a map whose "Begin Index" is the first row with a value and whose "Data List" holds
 * the values from that row on, so a period 3 over five rows gives index 2 and three values.
 * Single-line indicators give plain numbers, while Bollinger Bands and MACD give one map per row
 * keyed by line name. The last tests check how splitHistory cuts the parsed rows into month
 * windows counted back from the newest row.
 */
package com.gartador.stocktrader.ui.isl.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The indicator rules the chart screen draws, checked against values worked out by hand. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TechChartDataTest {

    private static List<Object> rows(double... closes) {
        // Rows are dated from the first of the month, one per close, with fixed open, high, low
        // and volume, so only the closes affect the indicators.
        StringBuilder csv = new StringBuilder("Date,Open,High,Low,Close,Volume\n");
        for (int i = 0; i < closes.length; i++)
            csv.append("2020-01-").append(String.format("%02d", i + 1)).append(",1,9,1,").append(closes[i]).append(",100\n");
        return TechChartData.parseHistory(csv.toString(), ChartRange.monthsAll);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> data(Map<String, Object> result) {
        return (List<Object>) result.get("Data List");
    }

    private static double field(Map<String, Object> result, int i, String key) {
        // Indicators with several lines store a map per row, so i counts from the Begin Index row,
        // not from the first price row.
        return (Double) ((Map<?, ?>) data(result).get(i)).get(key);
    }

    @Test
    public void movingAveragesStartWhenThePeriodIsFull() {
        List<Object> r = rows(1, 2, 3, 4, 8);
        // SMA(3): (1+2+3)/3, (2+3+4)/3, (3+4+8)/3
        Map<String, Object> sma = TechChartData.singleLineIndicator(r, Arrays.asList("3"));
        assertEquals(2, sma.get("Begin Index"));
        // Three full windows over five rows, so exactly three values and no leading placeholders.
        assertEquals(Arrays.asList(2.0, 3.0, 5.0), data(sma));
        // EMA(3) starts at the SMA 2, then each value moves halfway (2/(3+1)) to the close: 3, 5.5
        Map<String, Object> ema = TechChartData.singleBandIndicator(r, Arrays.asList("3"));
        assertEquals(2, ema.get("Begin Index"));
        assertEquals(Arrays.asList(2.0, 3.0, 5.5), data(ema));
    }

    @Test
    public void bollingerBandsAreOffsetsFromTheMiddleBand() {
        Map<String, Object> bb = TechChartData.bollingerBands(rows(1, 2, 3, 4, 8), Arrays.asList("3", "2", "2"));
        assertEquals(2, bb.get("Begin Index"));
        // closes 3, 4, 8: mean 5, population variance (4+1+9)/3, band 2 deviations away
        double offset = 2 * Math.sqrt(14.0 / 3);
        assertEquals(5.0, field(bb, 2, "Mid Band"), 1e-6);
        // The bands are stored as distances from the middle band, so upper and low hold the same
        // offset, not the mean plus or minus it.
        assertEquals(offset, field(bb, 2, "Upper Band"), 1e-6);
        assertEquals(offset, field(bb, 2, "Low Band"), 1e-6);
        // The first window, closes 1, 2, 3, has mean 2 and population variance (1+0+1)/3, so the
        // offset is 2 times the square root of 2/3.
        assertEquals(2 * Math.sqrt(2.0 / 3), field(bb, 0, "Upper Band"), 1e-6);
    }

    @Test
    public void rsiUsesWilderSmoothing() {
        // changes +1 +1 -1 +2 -1; first averages gain 2/3, loss 1/3, then (avg*2 + change)/3
        Map<String, Object> rsi = TechChartData.rangeLineIndicator(rows(10, 11, 12, 11, 13, 12), Arrays.asList("3"));
        // Three changes are needed before the first averages, so the first RSI sits at row 3.
        assertEquals(3, rsi.get("Begin Index"));
        List<Object> v = data(rsi);
        // RSI is 100 × gain / (gain + loss): (2/3)/(2/3+1/3) gives 200/3; after the +2 change the
        // averages are 10/9 and 2/9, giving 250/3; after the −1 they are 20/27 and 13/27, giving
        // 2000/33.
        assertEquals(200.0 / 3, (Double) v.get(0), 1e-6);
        assertEquals(250.0 / 3, (Double) v.get(1), 1e-6);
        assertEquals(2000.0 / 33, (Double) v.get(2), 1e-6);
    }

    @Test
    public void macdLineSignalAndDifference() {
        // fast EMA(2) from (2+3)/2 at row 2: 2.5, 3.5, 6.5, 6.1667; slow EMA(3) from (1+2+3)/3: 2, 3, 5.5, 5.75
        // MACD 0.5, 0.5, 1, 0.41667; signal EMA(2) from (0.5+0.5)/2 at row 3: 0.5, 0.8333, 0.5556
        Map<String, Object> macd = TechChartData.macdIndicator(rows(1, 2, 3, 4, 8, 6), Arrays.asList("2", "3", "2"));
        // The signal needs two MACD values, rows 2 and 3, so the data starts at row 3 with MACD
        // and signal both 0.5.
        assertEquals(3, macd.get("Begin Index"));
        assertEquals(0.5, field(macd, 0, "MACD"), 1e-6);
        assertEquals(0.5, field(macd, 0, "MACD Signal"), 1e-6);
        assertEquals(1.0, field(macd, 1, "MACD"), 1e-6);
        assertEquals(5.0 / 6, field(macd, 1, "MACD Signal"), 1e-6);
        // The histogram is MACD minus signal: 1 − 5/6.
        assertEquals(1.0 / 6, field(macd, 1, "MACD Hist"), 1e-6);
        assertEquals(5.0 / 12, field(macd, 2, "MACD"), 1e-6);
        assertEquals(5.0 / 9, field(macd, 2, "MACD Signal"), 1e-6);
    }

    @Test
    public void historyIsCutIntoMonthWindowsFromTheNewestDay() {
        String csv = "Date,Open,High,Low,Close,Volume\n" + "2019-01-20,1,1,1,1,1\n" + "2019-03-10,1,1,1,1,1\n"
                + "2019-03-16,1,1,1,1,1\n" + "2019-09-15,1,1,1,1,1\n" + "2019-12-20,1,1,1,1,1\n"
                + "2020-02-14,1,1,1,1,1\n" + "2020-03-15,1,1,1,1,1\n";
        // The newest row is 15 March, so the windows reach back to 15 February, 15 December, 15
        // September and 15 March of the year before.
        SparseArray<List<Object>> w = TechChartData.splitByRange(TechChartData.parseHistory(csv, ChartRange.monthsAll));
        // each window starts at the newest row that is far enough back and not later in its month
        assertEquals(2, w.get(ChartRange.months1).size());
        // 20 December falls after 15 December, so the three-month window starts at 15 September,
        // four rows; the six-month window starts on that same row.
        assertEquals(4, w.get(ChartRange.months3).size());
        assertEquals(4, w.get(ChartRange.months6).size());
        // 16 March is after 15 March, so the window starts at 10 March, six rows; only 20 January
        // of the older year is left out.
        assertEquals(6, w.get(ChartRange.months12).size());
        assertEquals(7, w.get(ChartRange.monthsAll).size());
        // A header with no rows gives null, not an empty list.
        assertNull(TechChartData.parseHistory("Date,Open,High,Low,Close,Volume\n", ChartRange.monthsAll));
    }

    @Test
    public void windowsFromAnEarlyDayOfTheMonthStartAtTheNewestRowFarEnoughBack() {
        String csv = "Date,Open,High,Low,Close,Volume\n" + "2019-10-28,1,1,1,1,1\n" + "2019-11-28,1,1,1,1,1\n"
                + "2019-12-20,1,1,1,1,1\n" + "2020-01-20,1,1,1,1,1\n" + "2020-02-20,1,1,1,1,1\n"
                + "2020-03-05,1,1,1,1,1\n";
        SparseArray<List<Object>> w = TechChartData.splitByRange(TechChartData.parseHistory(csv, ChartRange.monthsAll));
        // one month back from 2020-03-05 is 2020-02-05: the window starts at 2020-01-20
        assertEquals(3, w.get(ChartRange.months1).size());
        // three months back is 2019-12-05: the window starts at 2019-11-28
        assertEquals(5, w.get(ChartRange.months3).size());
        // No row is as early as 5 September, so the six-month window holds all six rows.
        assertEquals(6, w.get(ChartRange.months6).size());
    }
}

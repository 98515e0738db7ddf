/*
 * Checks each indicator class against values worked out by hand on the four bars from bars().
 * Every indicator keeps its parameters in static state through setParam (setParamValue for TRIX).
 * Each test therefore sets small periods before building the indicator and puts the usual periods
 * back at its end, or later tests would run with the small ones. Prices go in as thousandths; the
 * expected values show which indicators answer in whole price units (KDJ, MACD, RSI, DMA, TRIX,
 * ATR) and which stay in thousandths (BOLL, ASI, SAR).
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.a.a.history.StockDayData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Indicator values on four bars (open, high, low, close, volume), prices in thousandths:
 * (10,12,9,11,100) (11,13,10,12,200) (12,12,8,9,300) (9,11,9,10,100); expected values worked by hand.
 */
public class IndicatorRulesTest {

    /**
     * Builds fresh bars on each call, so a test that appends to the list leaves the other tests
     * untouched. Prices are multiplied by 1000 into the thousandths the bars hold; volume is
     * stored as given.
     */
    private static List<StockDayData> bars() {
        int[][] rows = {{10, 12, 9, 11, 100}, {11, 13, 10, 12, 200}, {12, 12, 8, 9, 300}, {9, 11, 9, 10, 100}};
        List<StockDayData> bars = new ArrayList<StockDayData>();
        for (int[] row : rows) {
            StockDayData bar = new StockDayData();
            bar.setOpenPrice(row[0] * 1000);
            bar.setMaxPrice(row[1] * 1000);
            bar.setMinPrice(row[2] * 1000);
            bar.setClosePrice(row[3] * 1000);
            bar.setTotal(row[4]);
            bars.add(bar);
        }
        return bars;
    }

    @Test
    public void kdjSmoothsTheRawStochasticFromFifty() {
        // RSV window 3, with 3 as the K and D smoothing. Bar 1 has a two-bar high of 13 and low of
        // 9, so RSV = (12-9)/(13-9) = 75, K = 37.037 + 25 = 62.037 and D = 34.568 + 20.679 =
        // 55.247.
        KdjIndicator.setParam(new int[] {3, 3, 3});
        KdjIndicator kdj = new KdjIndicator(bars());
        // RSV(0) = (11-9)/(12-9) = 66.67, K = 2/3*50 + RSV/3, D = 2/3*50 + K/3, J = 3K - 2D
        assertEquals(55.5556f, kdj.getK(0), 0.001f);
        assertEquals(51.8519f, kdj.getD(0), 0.001f);
        assertEquals(62.963f, kdj.getJ(0), 0.001f);
        // bar 2: three-bar high 13, low 8, close 9 gives RSV 20
        assertEquals(48.0247f, kdj.getK(2), 0.001f);
        // K(2) = 2/3*62.037 + 20/3 = 48.025 and D(2) = 2/3*55.247 + 48.025/3 = 52.840, so J(2) =
        // 144.074 - 105.679.
        assertEquals(38.3951f, kdj.getJ(2), 0.001f);
        // 75.6173 is J at bar 1, 3*62.037 - 2*55.247, the highest value in the range.
        assertEquals(75.6173f, kdj.getMaxValue(0, 3), 0.001f);
        KdjIndicator.setParam(new int[] {9, 3, 3});
    }

    @Test
    public void macdIsTwiceDiffLessDea() {
        // EMAs of the closes over 2 and 3 bars use weights 2/3 and 1/2, and DEA is a 2-bar EMA of
        // DIFF; all start at the first close, so DIFF(0) is 0.
        MacdIndicator.setParam(new int[] {2, 3, 2});
        MacdIndicator macd = new MacdIndicator(bars());
        assertEquals(0f, macd.getDiff(0), 0.00001f);
        // At bar 1, EMA(2) = 11 + 2/3 = 11.6667 and EMA(3) = 11 + 1/2 = 11.5, giving DIFF 0.16667
        // in whole price units and DEA = 2/3 of it = 0.11111.
        assertEquals(0.16667f, macd.getDiff(1), 0.00001f);
        assertEquals(0.11111f, macd.getDea(1), 0.00001f);
        // At bar 2, EMA(2) = 9.8889 and EMA(3) = 10.25; DEA moves 2/3 of the way from 0.11111 to
        // DIFF, reaching -0.20370, and MACD = 2 * (-0.36111 + 0.20370).
        assertEquals(-0.36111f, macd.getDiff(2), 0.00001f);
        assertEquals(-0.20370f, macd.getDea(2), 0.00001f);
        assertEquals(-0.31481f, macd.getMacd(2), 0.00001f);
        MacdIndicator.setParam(new int[] {12, 26, 9});
    }

    @Test
    public void rsiWrAndPsyFollowTheCloses() {
        // getRsi takes the period first, then the bar; each average is SMA(x, N, 1) starting from
        // 0. With N = 2, bar 1 gains 1, so up = all = 0.5 and RSI is 100. Bar 2 loses 3, so up =
        // 0.25, all = 1.75 and RSI is 14.29. Bar 3 gains 1, so up = 0.625, all = 1.375 and RSI is
        // 45.45.
        RsiIndicator.setParam(new int[] {2, 3, 4});
        RsiIndicator rsi = new RsiIndicator(bars());
        assertEquals(0f, rsi.getRsi(2, 0), 0.001f);
        assertEquals(100f, rsi.getRsi(2, 1), 0.001f);
        assertEquals(14.2857f, rsi.getRsi(2, 2), 0.001f);
        assertEquals(45.4545f, rsi.getRsi(2, 3), 0.001f);
        // 5 is none of the periods set, and the answer is 0.
        assertEquals(0f, rsi.getRsi(5, 3), 0f);
        RsiIndicator.setParam(new int[] {6, 12, 24});

        WrIndicator.setParam(new int[] {2, 3});
        WrIndicator wr = new WrIndicator(bars());
        // WR is (highest high - close) / (highest high - lowest low) * 100 over the period. Bars
        // 1-2 give (13-9)/(13-8) = 80, and bars 1-3 give (13-10)/5 = 60.
        assertEquals(80f, wr.getWr(2, 2), 0.001f);
        assertEquals(60f, wr.getWr(3, 3), 0.001f);
        WrIndicator.setParam(new int[] {14, 28});

        PsyIndicator.setParam(new int[] {2, 2});
        PsyIndicator psy = new PsyIndicator(bars());
        // PSY is the share of rising closes in the last 2 bars: at bar 1 there is one rise in two
        // bars, so 50, and its 2-bar average with bar 0's 0 is 25. Bars 2-3 fall and then rise,
        // giving 50.
        assertEquals(50f, psy.getPsy(1), 0.001f);
        assertEquals(25f, psy.getPsyMa(1), 0.001f);
        assertEquals(50f, psy.getPsy(3), 0.001f);
        PsyIndicator.setParam(new int[] {12, 6});
    }

    @Test
    public void bollCciAndDmaUseTheWindowOfCloses() {
        BollIndicator.setParam(new int[] {3, 2});
        BollIndicator boll = new BollIndicator(bars());
        // The mid line is the mean of the closes 11, 12 and 9 in thousandths. The band width is 2
        // population standard deviations, 2 * sqrt(4.667/3) = 2.4944, so the bands sit 2494.4
        // either side.
        assertEquals(10666.667f, boll.getMid(2), 0.01f);
        assertEquals(13161.105f, boll.getUpper(2), 0.01f);
        assertEquals(8172.228f, boll.getLower(2), 0.01f);
        BollIndicator.setParam(new int[] {26, 2});

        CciIndicator.setParam(new int[] {3});
        // typical prices 10.667, 11.667, 9.667: mean 10.667, mean deviation 0.667
        assertEquals(-100f, new CciIndicator(bars()).getCci(2), 0.01f);
        CciIndicator.setParam(new int[] {14});

        DmaIndicator.setParam(new int[] {2, 3, 2});
        DmaIndicator dma = new DmaIndicator(bars());
        // DDD is MA(2) - MA(3) of the closes and is 0 while fewer than 3 bars exist. DMA averages
        // that 0 with bar 2's 10.5 - 10.6667 = -0.16667.
        assertEquals(0f, dma.getDdd(1), 0.0001f);
        assertEquals(-0.16667f, dma.getDdd(2), 0.0001f);
        assertEquals(-0.08333f, dma.getDma(2), 0.0001f);
        DmaIndicator.setParam(new int[] {10, 50, 10});
    }

    @Test
    public void volumeIndicatorsAddAndSubtractByDirection() {
        // OBV adds the volume on a rising close and subtracts it on a falling one: 0, then +200,
        // then -300, then +100.
        ObvIndicator obv = new ObvIndicator(bars());
        assertEquals(0f, obv.getObv(0), 0f);
        assertEquals(200f, obv.getObv(1), 0f);
        assertEquals(-100f, obv.getObv(2), 0f);
        assertEquals(0f, obv.getObv(3), 0f);

        VrIndicator.setParam(new int[] {3});
        VrIndicator vr = new VrIndicator(bars());
        // VR is the volume of rising days over the volume of falling days in 3 bars: 200/300 at
        // bar 2 and (200+100)/300 at bar 3.
        assertEquals(66.6667f, vr.getVr(2), 0.001f);
        assertEquals(100f, vr.getVr(3), 0.001f);
        VrIndicator.setParam(new int[] {26});

        VolhsIndicator.setParam(new int[] {2, 10, 20});
        VolhsIndicator volhs = new VolhsIndicator(bars());
        // VOL is the bar's own volume, and the 2-bar average of 200 and 300 is 250.
        assertEquals(300f, volhs.getVol(2), 0f);
        assertEquals(250f, volhs.getWol(2), 0f);
        VolhsIndicator.setParam(new int[] {5, 10, 20});
    }

    @Test
    public void dmiAsiTrixAndSarTrackTheTrend() {
        DmiIndicator.setParam(new int[] {2, 2});
        DmiIndicator dmi = new DmiIndicator(bars());
        // At bar 1, +DM is 13-12 = 1, there is no -DM, and the true range is max(3, 2, 1) = 3.
        // That gives PDI 33.33 and DX 100, and ADX averages DX with bar 0's 0 to get 50.
        assertEquals(33.3333f, dmi.getPdi(1), 0.001f);
        assertEquals(0f, dmi.getMdi(1), 0.001f);
        assertEquals(50f, dmi.getAdx(1), 0.001f);
        // Bar 2 adds a -DM of 10-8 = 2 and a range of 4, so over two bars PDI is 1/7, MDI is 2/7
        // and DX is 33.33. ADX is (100+33.33)/2, and ADXR averages ADX(2) with ADX(0) = 0.
        assertEquals(14.2857f, dmi.getPdi(2), 0.001f);
        assertEquals(28.5714f, dmi.getMdi(2), 0.001f);
        assertEquals(66.6667f, dmi.getAdx(2), 0.001f);
        assertEquals(33.3333f, dmi.getAdxr(2), 0.001f);
        DmiIndicator.setParam(new int[] {14, 6});

        AsiIndicator asi = new AsiIndicator(bars());
        // A=2, B=1, C=4, D=1 (thousands): R = C + D/4 = 4.25, X = 2.5, SI = 16*X/R*max(A,B)
        assertEquals(18823.53f, asi.getAsi(1), 0.1f);

        TrixIndicator.setParamValue(new int[] {2, 2});
        TrixIndicator trix = new TrixIndicator(bars());
        // A triple 2-bar EMA (weight 2/3) of the closes 11 and 12 reaches 11.2963 at bar 1, so
        // TRIX = (11.2963 - 11) / 11 * 100 = 2.6936. TRMA averages it with bar 0's 0.
        assertEquals(2.6936f, trix.getTrix(1), 0.001f);
        assertEquals(1.3468f, trix.getTrma(1), 0.001f);
        TrixIndicator.setParamValue(new int[] {12, 9});

        SarIndicator.setParam(new int[] {2, 2, 20});
        SarIndicator sar = new SarIndicator(bars());
        // SAR starts from bar 0's low of 9000 with factor 0.02 and bar 0's high of 12000 as the
        // extreme, so bar 1 gets 9000 + 0.02 * 3000. Bar 1's high of 13000 then becomes the
        // extreme and the factor rises to 0.04, so bar 2 would get 9060 + 0.04 * 3940 = 9217.6.
        assertEquals(9060f, sar.getSar(1), 0.01f);
        // bar 2's low of 8 breaks 9217.6: the trend turns and SAR jumps to the extreme high 13
        assertEquals(13000f, sar.getSar(2), 0.01f);
        // The trend is now falling, with the factor back at 0.02 and the extreme low at 8000:
        // 13000 + 0.02 * (8000 - 13000).
        assertEquals(12900f, sar.getSar(3), 0.01f);
        SarIndicator.setParam(new int[] {10, 2, 20});
    }

    @Test
    public void atrTrueRangeReachesBackToThePreviousClose() {
        List<StockDayData> bars = bars();
        // a fifth bar that opens with a gap up after the close of 10: high 15, low 14
        StockDayData gap = new StockDayData();
        gap.setOpenPrice(14000);
        gap.setMaxPrice(15000);
        gap.setMinPrice(14000);
        gap.setClosePrice(15000);
        gap.setTotal(100);
        bars.add(gap);
        // getMTRTopValue is expected to be the largest true range. The four bars reach at most 4
        // (bar 2), so the gap bar's 5 wins, in whole price units.
        AtrIndicator atr = new AtrIndicator(bars);
        // TR = max(15 - 14, 15 - 10, 10 - 14) = 5
        assertEquals(5f, atr.getMTRTopValue(), 0.001f);
    }
}

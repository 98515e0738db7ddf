/*
 * Computes one ASI value and one MASI value per bar, into lists indexed like the kline list. This
 * happens whenever the list is given, in the constructor or in setKlineData. Getters return 0 for
 * indexes outside the lists. Range maxima and minima are delegated to FuturesCodeDecoder. The MASI
 * period comes from the static asiParams, shared by every instance; no code here changes it.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * ASI指标（振动升降指标）<br>
 * A = |最高 - 前收|，B = |最低 - 前收|，C = |最高 - 前最低|，D = |前收 - 前开|；<br>
 * A最大时R = A + B/2 + D/4，B最大时R = B + A/2 + D/4，否则R = C + D/4；<br>
 * X = 收盘 - 前收 + (收盘 - 开盘)/2 + 前收 - 前开，SI = 16 * X / R * MAX(A, B)（R为0时SI为0）；<br>
 * ASI为SI的累加（首根K线为0），MASI为ASI的M日简单平均。数值为原始价格单位。
 */
public final class AsiIndicator {

    /**
     * Shared by all instances; its only entry, 6, is the MASI averaging period m.
     */
    private static int[] asiParams = { 6 };

    private List<StockDayData> klineData;

    /**
     * One entry per bar, at the same index as klineData; masiValues is aligned the same way.
     */
    private List<Float> asiValues = new ArrayList<Float>();

    private List<Float> masiValues = new ArrayList<Float>();

    public AsiIndicator(List<StockDayData> data) {
        klineData = data;
        computeAsi();
    }

    private void computeAsi() {
        // Cleared first so that a recompute after setKlineData holds no values from the old list.
        asiValues.clear();
        masiValues.clear();
        // A null list leaves both lists empty, so every getter returns 0.
        if (klineData == null) {
            return;
        }
        int m = asiParams[0];
        float asi = 0f;
        for (int i = 0; i < klineData.size(); i++) {
            // The first bar has no previous bar, so it adds the starting ASI of 0 unchanged.
            if (i > 0) {
                StockDayData cur = klineData.get(i);
                StockDayData pre = klineData.get(i - 1);
                float a = Math.abs(cur.getMaxPrice() - pre.getClosePrice());
                float b = Math.abs(cur.getMinPrice() - pre.getClosePrice());
                float c = Math.abs(cur.getMaxPrice() - pre.getMinPrice());
                float d = Math.abs(pre.getClosePrice() - pre.getOpenPrice());
                float r;
                // The comparisons are strict, so ties fall through. Example: a 2, b 2, c 1 fails
                // both tests and uses r = c + d / 4.
                if (a > b && a > c) {
                    r = a + b / 2 + d / 4;
                } else if (b > c && b > a) {
                    r = b + a / 2 + d / 4;
                } else {
                    r = c + d / 4;
                }
                float x = cur.getClosePrice() - pre.getClosePrice() + (cur.getClosePrice() - cur.getOpenPrice()) / 2f
                        + pre.getClosePrice() - pre.getOpenPrice();
                // When r is 0 the running total stays the same, which avoids a division by zero.
                if (r != 0f) {
                    asi += 16 * x / r * Math.max(a, b);
                }
            }
            asiValues.add(asi);
            // Example with m 6: at i 2 the window is bars 0 to 2, averaged over 3. At i 7 it is
            // bars 2 to 7, averaged over 6.
            int start = i + 1 >= m ? i + 1 - m : 0;
            float sum = 0f;
            for (int k = start; k <= i; k++) {
                // The sum is rebuilt for every bar, so the work grows with size times m.
                sum += asiValues.get(k);
            }
            masiValues.add(sum / (i - start + 1));
        }
    }

    public final float getAsi(int index) {
        // An out-of-range index returns 0, which cannot be told apart from a computed 0.
        return index >= 0 && index < asiValues.size() ? asiValues.get(index) : 0f;
    }

    public final float getMasi(int index) {
        return index >= 0 && index < masiValues.size() ? masiValues.get(index) : 0f;
    }

    public final float getAsiMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(asiValues, start, end);
    }

    public final float getAsiMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(asiValues, start, end);
    }

    public final float getMasiMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(masiValues, start, end);
    }

    public final float getMasiMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(masiValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        // The list is kept, not copied. Later edits to it take effect only after another
        // setKlineData call.
        klineData = data;
        computeAsi();
    }
}

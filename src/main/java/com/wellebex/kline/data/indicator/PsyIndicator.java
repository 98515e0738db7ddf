/*
 * Computes PSY, the share of rising closes in a trailing window, and PSYMA, its trailing mean, for
 * each bar in one pass. Both are cached in lists that are rebuilt whenever data is set. Static
 * parameters N and M are shared by all instances and read only during a recompute.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * PSY指标（心理线）<br>
 * PSY = N日内收盘价上涨的天数 / N * 100，PSYMA = PSY的M日简单平均；<br>
 * 数据不足时，以已有的天数为分母。
 */
public final class PsyIndicator {

    /**
     * N (rise-count window) and M (PSYMA window), shared by all instances.
     */
    private static int[] psyParams = { 12, 6 };

    private List<StockDayData> klineData;

    private List<Float> psyValues = new ArrayList<Float>();

    private List<Float> psyMaValues = new ArrayList<Float>();

    public PsyIndicator(List<StockDayData> data) {
        klineData = data;
        computePsy();
    }

    private void computePsy() {
        psyValues.clear();
        psyMaValues.clear();
        if (klineData == null) {
            return;
        }
        int n = psyParams[0];
        int m = psyParams[1];
        for (int i = 0; i < klineData.size(); i++) {
            int start = i + 1 >= n ? i + 1 - n : 0;
            int rise = 0;
            // Bar 0 has no earlier close, so comparisons begin at index 1 even when the window
            // starts at 0.
            for (int k = Math.max(start, 1); k <= i; k++) {
                if (klineData.get(k).getClosePrice() > klineData.get(k - 1).getClosePrice()) {
                    rise++;
                }
            }
            // The divisor counts bars in the window, including bar 0 when it is inside the window.
            // With N 12, bar 11 compares only 11 pairs but divides by 12, while bar 12 divides 12
            // comparisons by 12.
            psyValues.add(rise * 100f / (i - start + 1));

            int maStart = i + 1 >= m ? i + 1 - m : 0;
            float sum = 0f;
            for (int k = maStart; k <= i; k++) {
                // PSY for bar i was appended just above, so the window can include it.
                sum += psyValues.get(k);
            }
            psyMaValues.add(sum / (i - maStart + 1));
        }
    }

    /**
     * 设置PSY参数：N、M
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 2) {
            return;
        }
        psyParams = params;
    }

    public final float getPsy(int index) {
        return index >= 0 && index < psyValues.size() ? psyValues.get(index) : 0f;
    }

    public final float getPsyMa(int index) {
        return index >= 0 && index < psyMaValues.size() ? psyMaValues.get(index) : 0f;
    }

    public final float getMaxValue(int start, int end) {
        return Math.max(FuturesCodeDecoder.getMaxValue(psyValues, start, end), FuturesCodeDecoder.getMaxValue(psyMaValues, start, end));
    }

    public final float getMinValue(int start, int end) {
        return Math.min(FuturesCodeDecoder.getMinValue(psyValues, start, end), FuturesCodeDecoder.getMinValue(psyMaValues, start, end));
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computePsy();
    }
}

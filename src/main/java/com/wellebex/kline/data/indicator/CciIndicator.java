/*
 * Computes one CCI value per bar, in the constructor and in setKlineData. Each typical price is
 * stored in a working array as the loop reaches its bar, and then read back over the trailing
 * window. The window length comes from the static cciParams, which setParam replaces for all
 * instances. Getters return 0 out of range, and extremes are delegated to FuturesCodeDecoder.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * CCI指标（顺势指标）<br>
 * TYP = (最高 + 最低 + 收盘) / 3，CCI = (TYP - TYP的N日平均) / (0.015 * TYP的N日平均绝对偏差)，
 * 偏差为0时取0；数据不足时以已有的K线计算。
 */
public final class CciIndicator {

    /**
     * Shared by all instances; the default window is 14 bars.
     */
    private static int[] cciParams = { 14 };

    private List<StockDayData> klineData;

    private List<Float> cciValues = new ArrayList<Float>();

    public CciIndicator(List<StockDayData> data) {
        klineData = data;
        computeCci();
    }

    private void computeCci() {
        cciValues.clear();
        if (klineData == null) {
            return;
        }
        int n = cciParams[0];
        int size = klineData.size();
        // Filled in the same loop that reads it. The window only reaches typ[start..i], so it
        // never reads a slot not yet written.
        double[] typ = new double[size];
        for (int i = 0; i < size; i++) {
            StockDayData bar = klineData.get(i);
            // Widened to double before adding, so the sum and division happen in double.
            typ[i] = ((double) bar.getMaxPrice() + bar.getMinPrice() + bar.getClosePrice()) / 3;
            int start = i + 1 >= n ? i + 1 - n : 0;
            int count = i - start + 1;
            double sum = 0;
            for (int k = start; k <= i; k++) {
                sum += typ[k];
            }
            double ma = sum / count;
            double deviation = 0;
            for (int k = start; k <= i; k++) {
                deviation += Math.abs(typ[k] - ma);
            }
            deviation /= count;
            // Example: typical prices 10 then 12 give an average of 11, a mean absolute deviation
            // of 1 and a CCI of 1 / 0.015, about 66.67. The first bar always gives 0.
            cciValues.add(deviation == 0 ? 0f : (float) ((typ[i] - ma) / (0.015 * deviation)));
        }
    }

    public static void setParam(int[] params) {
        // Null or empty arrays are ignored. Instances that exist already keep their values until
        // they recompute.
        if (params == null || params.length < 1) {
            return;
        }
        cciParams = params;
    }

    public final float getCci(int index) {
        return index >= 0 && index < cciValues.size() ? cciValues.get(index) : 0f;
    }

    public final float getMaxValue(int start, int end) {
        // Delegates; start and end are passed to FuturesCodeDecoder unchanged.
        return FuturesCodeDecoder.getMaxValue(cciValues, start, end);
    }

    public final float getMinValue(int start, int end) {
        return FuturesCodeDecoder.getMinValue(cciValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeCci();
    }
}

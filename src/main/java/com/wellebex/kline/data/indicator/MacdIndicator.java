/*
 * Computes MACD for each bar from two exponential averages of closes scaled by priceUnit, keeping
 * DIFF, DEA and the MACD bar value in parallel lists. One forward pass updates the running EMAs,
 * so values depend on all earlier bars. The series is rebuilt on construction and on setKlineData.
 * Static parameters and the per-instance priceUnit apply only at the next recompute.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * MACD指标（指数平滑异同移动平均线）<br>
 * DIFF = EMA(收盘价, SHORT) - EMA(收盘价, LONG)，DEA = EMA(DIFF, M)，MACD = 2 * (DIFF - DEA)。<br>
 * EMA(X, N) = 前EMA + (X - 前EMA) * 2 / (N + 1)，以首根K线的收盘价为初值；价格按价格单位换算。
 */
public final class MacdIndicator {

    /**
     * SHORT, LONG and M periods, shared by all instances.
     */
    private static int[] macdParams = { 12, 26, 9 };

    private float priceUnit = 1000f;

    private List<StockDayData> klineData;

    private List<Float> diffValues = new ArrayList<Float>();

    private List<Float> deaValues = new ArrayList<Float>();

    private List<Float> macdValues = new ArrayList<Float>();

    public MacdIndicator(List<StockDayData> data) {
        klineData = data;
        computeMacd();
    }

    private void computeMacd() {
        diffValues.clear();
        deaValues.clear();
        macdValues.clear();
        // The empty check is needed because bar 0's close seeds both EMAs below.
        if (klineData == null || klineData.size() == 0) {
            return;
        }
        // Smoothing factor 2 / (period + 1), e.g. 2/13 ≈ 0.154 for period 12.
        float shortA = 2f / (macdParams[0] + 1);
        float longA = 2f / (macdParams[1] + 1);
        float deaA = 2f / (macdParams[2] + 1);
        float emaShort = klineData.get(0).getClosePrice() / priceUnit;
        float emaLong = emaShort;
        // DEA starts at 0, but bar 0's DIFF is also 0, so the first DEA stays 0 and later bars
        // blend in real DIFF values.
        float dea = 0f;
        for (int i = 0; i < klineData.size(); i++) {
            float close = klineData.get(i).getClosePrice() / priceUnit;
            // Bar 0 only seeds the EMAs, which keeps DIFF at 0 there.
            if (i > 0) {
                emaShort += (close - emaShort) * shortA;
                emaLong += (close - emaLong) * longA;
            }
            float diff = emaShort - emaLong;
            dea += (diff - dea) * deaA;
            diffValues.add(diff);
            deaValues.add(dea);
            // For example, DIFF 0.5 with DEA 0.3 gives 0.4.
            macdValues.add(2 * (diff - dea));
        }
    }

    /**
     * 设置MACD参数：SHORT、LONG、M
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 3) {
            return;
        }
        macdParams = params;
    }

    public final float getDiff(int index) {
        return valueAt(diffValues, index);
    }

    public final float getDea(int index) {
        return valueAt(deaValues, index);
    }

    public final float getMacd(int index) {
        return valueAt(macdValues, index);
    }

    public final float getMaxValue(int start, int end) {
        if (macdValues.size() == 0) {
            return 0f;
        }
        return Math.max(FuturesCodeDecoder.getMaxValue(diffValues, start, end),
                Math.max(FuturesCodeDecoder.getMaxValue(deaValues, start, end), FuturesCodeDecoder.getMaxValue(macdValues, start, end)));
    }

    public final float getMinValue(int start, int end) {
        if (macdValues.size() == 0) {
            return 0f;
        }
        return Math.min(FuturesCodeDecoder.getMinValue(diffValues, start, end),
                Math.min(FuturesCodeDecoder.getMinValue(deaValues, start, end), FuturesCodeDecoder.getMinValue(macdValues, start, end)));
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeMacd();
    }

    /**
     * 设置价格单位，下次计算时生效
     */
    public final void setPriceUint(float priceUint) {
        priceUnit = priceUint;
    }

    private static float valueAt(List<Float> values, int index) {
        if (index < 0 || index >= values.size()) {
            return 0f;
        }
        return values.get(index);
    }
}

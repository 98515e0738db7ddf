/*
 * Computes the volume ratio VR for each bar from a trailing window of up to N bars. The code
 * splits volume into rising, falling and flat days by comparing each close with the one before.
 * Results are cached in one list that is rebuilt when the data is set.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * VR指标（成交量变异率）<br>
 * VR = (N日上涨日成交量 + N日平盘日成交量/2) / (N日下跌日成交量 + N日平盘日成交量/2) * 100，
 * 分母为0时取0；首根K线无前收盘价，不计入。
 */
public final class VrIndicator {

    private static int[] vrParams = { 26 };

    private List<StockDayData> klineData;

    private List<Float> vrValues = new ArrayList<Float>();

    public VrIndicator(List<StockDayData> data) {
        klineData = data;
        computeVr();
    }

    private void computeVr() {
        vrValues.clear();
        if (klineData == null) {
            return;
        }
        int n = vrParams[0];
        for (int i = 0; i < klineData.size(); i++) {
            int start = i + 1 >= n ? i + 1 - n : 0;
            double up = 0, down = 0, flat = 0;
            // Bar 0 has no previous close and is skipped, so bar 0's VR always has an empty sum.
            for (int k = Math.max(start, 1); k <= i; k++) {
                int change = klineData.get(k).getClosePrice() - klineData.get(k - 1).getClosePrice();
                long volume = klineData.get(k).getTotal();
                if (change > 0) {
                    up += volume;
                } else if (change < 0) {
                    down += volume;
                } else {
                    flat += volume;
                }
            }
            // Flat-day volume is split evenly between both sides. For example, up 300, down 100
            // and flat 200 give (300 + 100) / (100 + 100) * 100 = 200.
            double denominator = down + flat / 2;
            // A zero denominator, as on bar 0 or in windows with only rising days, yields 0.
            vrValues.add(denominator == 0 ? 0f : (float) ((up + flat / 2) * 100 / denominator));
        }
    }

    public static void setParam(int[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        vrParams = params;
    }

    public final float getVr(int index) {
        return index >= 0 && index < vrValues.size() ? vrValues.get(index) : 0f;
    }

    public final float getMaxValue(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(vrValues, start, end);
    }

    public final float getMinValue(int start, int end) {
        return FuturesCodeDecoder.getMinValue(vrValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeVr();
    }
}

/*
 * Computes RSI for several periods, each as its own list over all bars. The code uses a
 * Wilder-style running average of upward moves divided by one of absolute moves. Lookups go by
 * period value through computedPeriods, a snapshot taken at compute time, so later setParam calls
 * do not misalign period and list until the next recompute.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * RSI指标（相对强弱指标）<br>
 * RSI(N) = SMA(MAX(收盘价 - 前收盘价, 0), N, 1) / SMA(ABS(收盘价 - 前收盘价), N, 1) * 100，<br>
 * SMA(X, N, 1) = ((N - 1) * 前SMA + X) / N，初值为0；首根K线及涨跌幅均为0时RSI取0。
 */
public final class RsiIndicator {

    /**
     * Periods to compute, shared by all instances; each entry yields one series.
     */
    private static int[] rsiPeriods = { 6, 12, 24 };

    private List<StockDayData> klineData;

    private List<List<Float>> rsiValues = new ArrayList<List<Float>>();

    /** rsiPeriods as they were when rsiValues were computed, in the same order */
    private int[] computedPeriods;

    public RsiIndicator(List<StockDayData> data) {
        klineData = data;
        computeRsi();
    }

    private void computeRsi() {
        rsiValues.clear();
        // Snapshot taken before the null check, so an instance without data still looks up periods
        // against an empty rsiValues.
        computedPeriods = rsiPeriods.clone();
        if (klineData == null) {
            return;
        }
        for (int p = 0; p < rsiPeriods.length; p++) {
            int n = rsiPeriods[p];
            List<Float> values = new ArrayList<Float>(klineData.size());
            float up = 0f;
            float all = 0f;
            for (int i = 0; i < klineData.size(); i++) {
                if (i == 0) {
                    // Bar 0 has no change and its RSI is 0, and it does not update the running
                    // averages.
                    values.add(0f);
                    continue;
                }
                float change = klineData.get(i).getClosePrice() - klineData.get(i - 1).getClosePrice();
                // With n 6 and a first change of +2, up and all both become 2/6, so RSI is 100.
                up = ((n - 1) * up + Math.max(change, 0f)) / n;
                all = ((n - 1) * all + Math.abs(change)) / n;
                values.add(all == 0f ? 0f : up * 100f / all);
            }
            rsiValues.add(values);
        }
    }

    /**
     * At least three periods are required, but every entry of the array is computed.
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 3) {
            return;
        }
        rsiPeriods = params;
    }

    /**
     * Returns the list of the first matching period, or null when the period was not computed;
     * duplicate periods resolve to the first.
     */
    private List<Float> valuesForPeriod(int period) {
        for (int p = 0; p < computedPeriods.length && p < rsiValues.size(); p++) {
            if (computedPeriods[p] == period) {
                return rsiValues.get(p);
            }
        }
        return null;
    }

    /**
     * 取参数为period的RSI在index处的值，参数未配置时为0
     */
    public final float getRsi(int period, int index) {
        List<Float> values = valuesForPeriod(period);
        if (values == null || index < 0 || index >= values.size()) {
            return 0f;
        }
        return values.get(index);
    }

    public final float getMaxValue(int period, int start, int end) {
        return FuturesCodeDecoder.getMaxValue(valuesForPeriod(period), start, end);
    }

    public final float getMinValue(int period, int start, int end) {
        return FuturesCodeDecoder.getMinValue(valuesForPeriod(period), start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeRsi();
    }
}

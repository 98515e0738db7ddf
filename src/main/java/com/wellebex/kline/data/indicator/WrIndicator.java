/*
 * Computes Williams %R for each configured period as a separate per-bar list. Each value measures
 * the close's distance below the highest high of a trailing window, relative to that window's
 * range. getWr finds a series by period value through a snapshot of the periods taken at compute
 * time, so later setParam calls do not misalign lookups before the next recompute.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * W%R指标（威廉指标）<br>
 * WR(N) = (N日最高价 - 收盘价) / (N日最高价 - N日最低价) * 100，最高价等于最低价时取0；<br>
 * 数据不足N日时，以已有的全部K线计算。
 */
public final class WrIndicator {

    /**
     * Periods to compute, shared by all instances; setParam needs at least two, and every entry is
     * computed.
     */
    private static int[] wrPeriods = { 14, 28 };

    private List<StockDayData> klineData;

    private List<List<Float>> wrValues = new ArrayList<List<Float>>();

    /** wrPeriods as they were when wrValues were computed, in the same order */
    private int[] computedPeriods;

    public WrIndicator(List<StockDayData> data) {
        klineData = data;
        computeWr();
    }

    private void computeWr() {
        wrValues.clear();
        // Snapshot taken even when data is null, leaving no series to match.
        computedPeriods = wrPeriods.clone();
        if (klineData == null) {
            return;
        }
        for (int p = 0; p < wrPeriods.length; p++) {
            int n = wrPeriods[p];
            List<Float> values = new ArrayList<Float>(klineData.size());
            for (int i = 0; i < klineData.size(); i++) {
                // Window of up to n bars ending at i, clamped to 0 while fewer bars exist.
                int start = i + 1 >= n ? i + 1 - n : 0;
                int high = klineData.get(start).getMaxPrice();
                int low = klineData.get(start).getMinPrice();
                for (int k = start + 1; k <= i; k++) {
                    high = Math.max(high, klineData.get(k).getMaxPrice());
                    low = Math.min(low, klineData.get(k).getMinPrice());
                }
                // A flat window gives 0. For example, high 120, low 100 and close 105 give 75.
                values.add(high == low ? 0f : (high - klineData.get(i).getClosePrice()) * 100f / (high - low));
            }
            wrValues.add(values);
        }
    }

    public static void setParam(int[] params) {
        if (params == null || params.length < 2) {
            return;
        }
        wrPeriods = params;
    }

    /**
     * 取参数为period的WR在index处的值，参数未配置时为0
     */
    public final float getWr(int period, int index) {
        // The first matching period wins; an unknown period or out-of-range index yields 0.
        for (int p = 0; p < computedPeriods.length && p < wrValues.size(); p++) {
            if (computedPeriods[p] == period) {
                List<Float> values = wrValues.get(p);
                return index >= 0 && index < values.size() ? values.get(index) : 0f;
            }
        }
        return 0f;
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeWr();
    }
}

/*
 * Computes the KDJ stochastic lines for each bar by one forward pass. The pass keeps a running K
 * and D seeded at 50 and derives J from them. RSV comes from the close's position inside the
 * high–low range of a trailing window of up to N bars. Because K and D carry over between bars,
 * every value depends on all earlier bars, so the whole series is rebuilt whenever the data or
 * parameters change.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * KDJ指标（随机指标）<br>
 * RSV = (收盘价 - N日最低价) / (N日最高价 - N日最低价) * 100，最高价等于最低价时RSV取50；<br>
 * K = (M1-1)/M1 * 前K + RSV/M1，D = (M2-1)/M2 * 前D + K/M2，J = 3K - 2D，K、D初值为50。<br>
 * 数据不足N日时，以已有的全部K线计算。
 */
public final class KdjIndicator {

    /**
     * N (window), M1 (K smoothing) and M2 (D smoothing), shared by all instances.
     */
    private static int[] kdjParams = { 9, 3, 3 };

    private List<StockDayData> klineData;

    private List<Float> kValues = new ArrayList<Float>();

    private List<Float> dValues = new ArrayList<Float>();

    private List<Float> jValues = new ArrayList<Float>();

    public KdjIndicator(List<StockDayData> data) {
        klineData = data;
        computeKdj();
    }

    private void computeKdj() {
        kValues.clear();
        dValues.clear();
        jValues.clear();
        if (klineData == null) {
            return;
        }
        int n = kdjParams[0];
        // M1 and M2 are held as floats so that (m1 - 1) / m1 is not truncated by integer division.
        float m1 = kdjParams[1];
        float m2 = kdjParams[2];
        float k = 50f;
        float d = 50f;
        for (int i = 0; i < klineData.size(); i++) {
            // Window start, clamped to 0 while fewer than N bars exist.
            int start = i + 1 >= n ? i + 1 - n : 0;
            int high = klineData.get(start).getMaxPrice();
            int low = klineData.get(start).getMinPrice();
            for (int p = start + 1; p <= i; p++) {
                high = Math.max(high, klineData.get(p).getMaxPrice());
                low = Math.min(low, klineData.get(p).getMinPrice());
            }
            float rsv = 50f;
            // A flat window would divide by zero, so RSV keeps the neutral 50 instead.
            if (high != low) {
                rsv = (klineData.get(i).getClosePrice() - low) * 100f / (high - low);
            }
            // With M1 3 and M2 3, a first RSV of 80 gives K = 2/3 * 50 + 80/3 = 60 and D = 2/3 *
            // 50 + 60/3 ≈ 53.33, so J ≈ 73.33.
            k = (m1 - 1) / m1 * k + rsv / m1;
            d = (m2 - 1) / m2 * d + k / m2;
            kValues.add(k);
            dValues.add(d);
            jValues.add(3 * k - 2 * d);
        }
    }

    /**
     * 设置KDJ参数：N、M1、M2
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 3) {
            return;
        }
        kdjParams = params;
    }

    public final float getK(int index) {
        return valueAt(kValues, index);
    }

    public final float getD(int index) {
        return valueAt(dValues, index);
    }

    public final float getJ(int index) {
        return valueAt(jValues, index);
    }

    /**
     * [start, end]区间内K、D、J的最大值
     */
    public final float getMaxValue(int start, int end) {
        if (kValues.size() == 0) {
            return 0f;
        }
        // J may exceed 100 or drop below 0, so the range spans all three lines rather than a fixed
        // 0..100.
        return Math.max(FuturesCodeDecoder.getMaxValue(kValues, start, end),
                Math.max(FuturesCodeDecoder.getMaxValue(dValues, start, end), FuturesCodeDecoder.getMaxValue(jValues, start, end)));
    }

    public final float getMinValue(int start, int end) {
        if (kValues.size() == 0) {
            return 0f;
        }
        return Math.min(FuturesCodeDecoder.getMinValue(kValues, start, end),
                Math.min(FuturesCodeDecoder.getMinValue(dValues, start, end), FuturesCodeDecoder.getMinValue(jValues, start, end)));
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeKdj();
    }

    /**
     * Returns 0 for indexes outside the list, the same fallback the other getters use.
     */
    private static float valueAt(List<Float> values, int index) {
        if (index < 0 || index >= values.size()) {
            return 0f;
        }
        return values.get(index);
    }
}

/*
 * Computes, for each bar of a kline list, DDD as the gap between a short and a long trailing
 * average of closes and DMA as a trailing average of DDD, caching both in lists indexed like the
 * bars. The constructor and setKlineData store the list and recompute at once. The parameter array
 * is static and shared by every instance, and it is read only during a recompute. So setParam or
 * setPriceUint must be called before setKlineData to affect the cached values. Getters return 0
 * for any index outside the computed range.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * DMA指标（平均线差）<br>
 * DDD = 收盘价的SHORT日简单平均 - 收盘价的LONG日简单平均，DMA = DDD的M日简单平均；<br>
 * 数据不足时以已有的K线计算，价格按价格单位换算。
 */
public final class DmaIndicator {

    /**
     * SHORT, LONG and M windows in bars, shared by all instances; setParam replaces this reference
     * without copying it.
     */
    private static int[] dmaParams = { 10, 50, 10 };

    /**
     * Divisor applied to every close before averaging, so DDD and DMA come out in priceUnit-scaled
     * units.
     */
    private float priceUnit = 1000f;

    private List<StockDayData> klineData;

    private List<Float> dddValues = new ArrayList<Float>();

    private List<Float> dmaValues = new ArrayList<Float>();

    public DmaIndicator(List<StockDayData> data) {
        klineData = data;
        computeDma();
    }

    /**
     * Averages the closes of up to n bars ending at index, then divides by priceUnit; near the
     * start the window shrinks, e.g. index 3 with n 10 sums bars 0..3 and divides by 4.
     */
    private float averageClose(int index, int n) {
        int start = index + 1 >= n ? index + 1 - n : 0;
        double sum = 0;
        for (int k = start; k <= index; k++) {
            sum += klineData.get(k).getClosePrice();
        }
        return (float) (sum / (index - start + 1) / priceUnit);
    }

    private void computeDma() {
        dddValues.clear();
        dmaValues.clear();
        if (klineData == null) {
            return;
        }
        int m = dmaParams[2];
        for (int i = 0; i < klineData.size(); i++) {
            // DDD for bar i is appended before the loop below, which reads dddValues up to and
            // including index i.
            dddValues.add(averageClose(i, dmaParams[0]) - averageClose(i, dmaParams[1]));
            // Same shrinking window as averageClose but over M DDD values, e.g. i 4 with M 10
            // averages dddValues 0..4 over 5.
            int start = i + 1 >= m ? i + 1 - m : 0;
            float sum = 0f;
            for (int k = start; k <= i; k++) {
                sum += dddValues.get(k);
            }
            dmaValues.add(sum / (i - start + 1));
        }
    }

    /**
     * 设置DMA参数：SHORT、LONG、M
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 3) {
            return;
        }
        dmaParams = params;
    }

    public final float getDdd(int index) {
        return index >= 0 && index < dddValues.size() ? dddValues.get(index) : 0f;
    }

    public final float getDma(int index) {
        return index >= 0 && index < dmaValues.size() ? dmaValues.get(index) : 0f;
    }

    public final float getDddMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(dddValues, start, end);
    }

    public final float getDddMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(dddValues, start, end);
    }

    public final float getDmaMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(dmaValues, start, end);
    }

    public final float getDmaMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(dmaValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeDma();
    }

    /**
     * 设置价格单位，下次计算时生效
     */
    public final void setPriceUint(float priceUint) {
        priceUnit = priceUint;
    }
}

/*
 * Computes the middle, upper and lower band for every bar into three lists aligned with the kline
 * list. This happens in the constructor and in setKlineData. N and P come from the static
 * bollParams, which setParam replaces for all instances. Existing instances see the new values
 * only when they next recompute. Getters return 0 out of range, and range extremes are delegated
 * to FuturesCodeDecoder.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * BOLL指标（布林线）<br>
 * MID = 收盘价的N日简单平均，UPPER = MID + P * 标准差，LOWER = MID - P * 标准差；<br>
 * 标准差为N日收盘价的总体标准差，数据不足N日时以已有的K线计算。数值为原始价格单位。
 */
public final class BollIndicator {

    /**
     * Shared by every instance: N is 26 bars and P is 2. setParam keeps the caller's array itself,
     * not a copy.
     */
    private static int[] bollParams = { 26, 2 };

    private List<StockDayData> klineData;

    private List<Float> midValues = new ArrayList<Float>();

    private List<Float> upperValues = new ArrayList<Float>();

    private List<Float> lowerValues = new ArrayList<Float>();

    public BollIndicator(List<StockDayData> data) {
        klineData = data;
        computeBoll();
    }

    private void computeBoll() {
        midValues.clear();
        upperValues.clear();
        lowerValues.clear();
        if (klineData == null) {
            return;
        }
        int n = bollParams[0];
        // P is an int, so only whole multiples of the deviation can be used.
        int width = bollParams[1];
        for (int i = 0; i < klineData.size(); i++) {
            // Example with N 26: at i 3 the window is bars 0 to 3, with count 4. At i 30 it is
            // bars 5 to 30, with count 26.
            int start = i + 1 >= n ? i + 1 - n : 0;
            int count = i - start + 1;
            // Sums in double and casts to float only when storing, so rounding error does not
            // build up in float.
            double sum = 0;
            for (int k = start; k <= i; k++) {
                sum += klineData.get(k).getClosePrice();
            }
            double mid = sum / count;
            double squares = 0;
            for (int k = start; k <= i; k++) {
                double diff = klineData.get(k).getClosePrice() - mid;
                squares += diff * diff;
            }
            // Divides by count. Example: closes 1 and 3 give a mid of 2, squares of 2 and a
            // deviation of 1, so with P 2 the upper band is 4 and the lower is 0.
            double std = Math.sqrt(squares / count);
            midValues.add((float) mid);
            upperValues.add((float) (mid + width * std));
            lowerValues.add((float) (mid - width * std));
        }
    }

    /**
     * 设置BOLL参数：N、P
     */
    public static void setParam(int[] params) {
        // Arrays shorter than two entries are ignored, and the previous parameters stay.
        if (params == null || params.length < 2) {
            return;
        }
        bollParams = params;
    }

    public final float getMid(int index) {
        // An out-of-range index returns 0 instead of throwing.
        return index >= 0 && index < midValues.size() ? midValues.get(index) : 0f;
    }

    public final float getUpper(int index) {
        return index >= 0 && index < upperValues.size() ? upperValues.get(index) : 0f;
    }

    public final float getLower(int index) {
        return index >= 0 && index < lowerValues.size() ? lowerValues.get(index) : 0f;
    }

    public final float getMidMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(midValues, start, end);
    }

    public final float getMidMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(midValues, start, end);
    }

    public final float getUpperMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(upperValues, start, end);
    }

    public final float getUpperMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(upperValues, start, end);
    }

    public final float getLowerMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(lowerValues, start, end);
    }

    public final float getLowerMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(lowerValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        // Recomputes at once. The list is held by reference, so later edits need another call.
        klineData = data;
        computeBoll();
    }
}

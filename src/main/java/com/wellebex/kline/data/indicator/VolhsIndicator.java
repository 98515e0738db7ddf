/*
 * Produces per-bar volume and a trailing average of volume, caching both lists and rebuilding them
 * on construction and on setKlineData. Only the first static parameter is read, and all instances
 * share it.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * VOLHS指标（成交量）<br>
 * VOL为当日成交量，WOL为成交量的N日简单平均（N为第一个参数）；数据不足时以已有的K线计算。
 */
public final class VolhsIndicator {

    /**
     * Only index 0 is used, as the averaging window.
     */
    private static int[] volhsParams = { 5, 10, 20 };

    private List<StockDayData> klineData;

    private List<Float> volValues = new ArrayList<Float>();

    private List<Float> wolValues = new ArrayList<Float>();

    public VolhsIndicator(List<StockDayData> data) {
        klineData = data;
        computeVolhs();
    }

    private void computeVolhs() {
        volValues.clear();
        wolValues.clear();
        if (klineData == null) {
            return;
        }
        int n = volhsParams[0];
        for (int i = 0; i < klineData.size(); i++) {
            // Volume converts to float for storage, while sums below use double.
            volValues.add((float) klineData.get(i).getTotal());
            // Shrinking window near the start, e.g. bar 2 with N 5 averages bars 0..2 over 3.
            int start = i + 1 >= n ? i + 1 - n : 0;
            double sum = 0;
            for (int k = start; k <= i; k++) {
                sum += klineData.get(k).getTotal();
            }
            wolValues.add((float) (sum / (i - start + 1)));
        }
    }

    /**
     * Accepts any non-empty array, since only its first entry is read.
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        volhsParams = params;
    }

    public final float getVol(int index) {
        return index >= 0 && index < volValues.size() ? volValues.get(index) : 0f;
    }

    public final float getWol(int index) {
        return index >= 0 && index < wolValues.size() ? wolValues.get(index) : 0f;
    }

    public final float getVolMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(volValues, start, end);
    }

    public final float getVolMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(volValues, start, end);
    }

    public final float getWolMax(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(wolValues, start, end);
    }

    public final float getWolMin(int start, int end) {
        return FuturesCodeDecoder.getMinValue(wolValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeVolhs();
    }
}

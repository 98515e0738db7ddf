/*
 * Computes TRIX as the percentage change of a triple-smoothed exponential average of raw closes,
 * plus TRMA, its trailing mean. One pass keeps three running EMAs and the previous triple value.
 * Results are cached and rebuilt when data is set.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * TRIX指标（三重指数平滑均线）<br>
 * TR = EMA(EMA(EMA(收盘价, N), N), N)，各EMA以首根K线为初值；<br>
 * TRIX = (TR - 前TR) / 前TR * 100（首根K线为0），TRMA = TRIX的M日简单平均。
 */
public final class TrixIndicator {

    private static int[] trixParams = { 12, 9 };

    private List<StockDayData> klineData;

    private List<Float> trixValues = new ArrayList<Float>();

    private List<Float> trmaValues = new ArrayList<Float>();

    public TrixIndicator(List<StockDayData> data) {
        klineData = data;
        computeTrix();
    }

    private void computeTrix() {
        trixValues.clear();
        trmaValues.clear();
        if (klineData == null || klineData.size() == 0) {
            return;
        }
        // Shared smoothing factor for all three EMAs, e.g. N 12 gives 2/13.
        double a = 2.0 / (trixParams[0] + 1);
        int m = trixParams[1];
        double ema1 = klineData.get(0).getClosePrice();
        double ema2 = ema1;
        double ema3 = ema1;
        double preTr = ema3;
        for (int i = 0; i < klineData.size(); i++) {
            // Bar 0 only seeds the averages, so the three EMAs and its TRIX stay flat there.
            if (i > 0) {
                ema1 += (klineData.get(i).getClosePrice() - ema1) * a;
                ema2 += (ema1 - ema2) * a;
                ema3 += (ema2 - ema3) * a;
            }
            // A zero previous value would divide by zero, so TRIX is 0 then. preTr must be updated
            // after this line so it holds the prior bar.
            trixValues.add(i == 0 || preTr == 0 ? 0f : (float) ((ema3 - preTr) / preTr * 100));
            preTr = ema3;
            // Window of up to M TRIX values ending at i, shrinking near the start.
            int start = i + 1 >= m ? i + 1 - m : 0;
            float sum = 0f;
            for (int k = start; k <= i; k++) {
                sum += trixValues.get(k);
            }
            trmaValues.add(sum / (i - start + 1));
        }
    }

    /**
     * 设置TRIX参数：N、M
     */
    public static void setParamValue(int[] params) {
        if (params == null || params.length < 2) {
            return;
        }
        trixParams = params;
    }

    public final float getTrix(int index) {
        return index >= 0 && index < trixValues.size() ? trixValues.get(index) : 0f;
    }

    public final float getTrma(int index) {
        return index >= 0 && index < trmaValues.size() ? trmaValues.get(index) : 0f;
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeTrix();
    }

    @Override
    public final String toString() {
        return "TRIX" + trixValues + " TRMA" + trmaValues;
    }
}

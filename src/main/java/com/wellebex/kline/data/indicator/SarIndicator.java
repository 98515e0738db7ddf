/*
 * Computes parabolic SAR for each bar in one pass that tracks trend direction, the extreme point
 * EP and the acceleration factor AF. The SAR starts in an uptrend at the lowest low of the first N
 * bars. Each later bar moves the SAR toward EP, then either flips the trend or extends EP and AF.
 * Values are raw prices and are rebuilt on construction and on setKlineData.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * SAR指标（抛物线转向）<br>
 * 参数：N、步长S（百分数）、极限M（百分数）。首根K线按上涨处理，SAR取前N根K线（含本根）的最低价，
 * 极值点EP为最高价，加速因子AF为S%；此后 SAR = 前SAR + AF * (EP - 前SAR)。<br>
 * 上涨中最低价跌破SAR时转为下跌：SAR取原EP，EP取当日最低价，AF复位；创新高时EP更新、AF加S%（不超过M%）。
 * 下跌时与之对称。数值为原始价格单位。
 */
public final class SarIndicator {

    /**
     * N (bars for the starting SAR), step S and limit M in percent, shared by all instances.
     */
    private static int[] sarParams = { 10, 2, 20 };

    private List<StockDayData> klineData;

    private List<Float> sarValues = new ArrayList<Float>();

    public SarIndicator(List<StockDayData> data) {
        klineData = data;
        computeSar();
    }

    private void computeSar() {
        sarValues.clear();
        if (klineData == null || klineData.size() == 0) {
            return;
        }
        // Percent to fraction, e.g. 2 gives an AF step of 0.02 and 20 caps AF at 0.2.
        float step = sarParams[1] / 100f;
        float limit = sarParams[2] / 100f;
        boolean up = true;
        float sar = klineData.get(0).getMinPrice();
        // The starting SAR looks ahead up to N bars, bar 0 included, and stops early on short
        // data.
        for (int k = 1; k < sarParams[0] && k < klineData.size(); k++) {
            sar = Math.min(sar, klineData.get(k).getMinPrice());
        }
        float ep = klineData.get(0).getMaxPrice();
        float af = step;
        sarValues.add(sar);
        for (int i = 1; i < klineData.size(); i++) {
            StockDayData bar = klineData.get(i);
            // The SAR is advanced before the reversal test, e.g. SAR 100, EP 110 and AF 0.02 give
            // 100.2.
            sar = sar + af * (ep - sar);
            if (up) {
                if (bar.getMinPrice() < sar) {
                    up = false;
                    // On reversal the SAR jumps to the old extreme and AF resets to the step.
                    sar = ep;
                    ep = bar.getMinPrice();
                    af = step;
                } else if (bar.getMaxPrice() > ep) {
                    ep = bar.getMaxPrice();
                    // AF grows only when a new extreme is set, never beyond limit.
                    af = Math.min(af + step, limit);
                }
            } else {
                if (bar.getMaxPrice() > sar) {
                    up = true;
                    sar = ep;
                    ep = bar.getMaxPrice();
                    af = step;
                } else if (bar.getMinPrice() < ep) {
                    ep = bar.getMinPrice();
                    af = Math.min(af + step, limit);
                }
            }
            sarValues.add(sar);
        }
    }

    /**
     * 设置SAR参数：N、S、M
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 3) {
            return;
        }
        sarParams = params;
    }

    public final float getSar(int index) {
        return index >= 0 && index < sarValues.size() ? sarValues.get(index) : 0f;
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeSar();
    }
}

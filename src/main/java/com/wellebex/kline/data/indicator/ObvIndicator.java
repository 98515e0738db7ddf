/*
 * Accumulates on-balance volume bar by bar and keeps the running total for every bar in a list,
 * rebuilt on construction and on setKlineData. There are no parameters.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * OBV指标（能量潮）<br>
 * 收盘价高于前收盘价时加上当日成交量，低于时减去，持平不变；首根K线为0。
 */
public final class ObvIndicator {

    private List<StockDayData> klineData;

    private List<Float> obvValues = new ArrayList<Float>();

    public ObvIndicator(List<StockDayData> data) {
        klineData = data;
        computeObv();
    }

    private void computeObv() {
        obvValues.clear();
        if (klineData == null) {
            return;
        }
        // Summed as a double and cast to float only when stored, so the running total stays exact
        // while it builds up.
        double obv = 0;
        for (int i = 0; i < klineData.size(); i++) {
            // Bar 0 has no previous close and keeps the starting total of 0.
            if (i > 0) {
                // An unchanged close adds nothing, e.g. volumes 100 up, then 50 flat, then 30 down
                // give 100, 100, 70.
                int change = klineData.get(i).getClosePrice() - klineData.get(i - 1).getClosePrice();
                if (change > 0) {
                    obv += klineData.get(i).getTotal();
                } else if (change < 0) {
                    obv -= klineData.get(i).getTotal();
                }
            }
            obvValues.add((float) obv);
        }
    }

    public final float getObv(int index) {
        return index >= 0 && index < obvValues.size() ? obvValues.get(index) : 0f;
    }

    public final float getMaxValue(int start, int end) {
        return FuturesCodeDecoder.getMaxValue(obvValues, start, end);
    }

    public final float getMinValue(int start, int end) {
        return FuturesCodeDecoder.getMinValue(obvValues, start, end);
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeObv();
    }
}

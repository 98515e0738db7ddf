/*
 * Computes the true range of every bar and a trailing average of it, keeping both as per-bar lists
 * for axis scaling. The constructor and setKlineData each run the whole computation over the
 * supplied bars, and the four range getters then read the stored lists. The period comes from a
 * static array shared by all instances, and only its first entry is used. A new period or price
 * unit therefore affects only later computations.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ATR指标器<br>
 * 即波幅均值，价格波动性质的技术指标。TR取(最高价 - 最低价)、(最高价 - 昨收盘价)、(昨收盘价 - 最低价)三者中最大的一个，
 * ATR等于此前若干周期（默认二十六天）TR的平均值，周期数不足时为0。
 * 
 */
public final class AtrIndicator {


    /**
     * Divisor applied to high, low and close before the spreads are taken. Changing it has no
     * effect until setKlineData recomputes.
     */
    private float	          priceUnit     = 1000f;

    /**
     * Public and static, so every instance shares it and reads it at compute time. Only element 0
     * is used as the averaging window.
     */
    public static int[] atrPeriods = new int[] { 26 };
    private List<StockDayData> klineData = null;

    /**
     * One entry per bar, in klineData order; the first atrPeriods[0] entries are 0.
     */
    private List<Float> atrValues;

    /**
     * Per-bar true range, scaled by priceUnit; each ATR value is averaged from this list.
     */
    private List<Float> trValues;

    /**
     * 构造函数
     * 
     * @param data
     *            K线数据
     */
    public AtrIndicator(List<StockDayData> data) {
        klineData = data;
        computeAtr();
    }

    /**
     * 计算ATR指标值
     */
    private void computeAtr() {
        // With no bars the previous lists are kept, but the getters still return 0 because they
        // check klineData first.
        if (klineData == null) {
            return;
        }

        int nCount = klineData.size();

        if (atrValues == null) {
            atrValues = new ArrayList<Float>(nCount);
        }
        atrValues.clear();

        if (trValues == null) {
            trValues = new ArrayList<Float>(nCount);
        }
        trValues.clear();
        for (int i = 0; i < klineData.size(); ++i) {

            float hi, lo, clo;
            hi = klineData.get(i).getMaxPrice() / priceUnit;
            lo = klineData.get(i).getMinPrice() / priceUnit;
            // The first bar has no prior close, so its own close stands in for the previous one.
            clo = klineData.get(i > 0 ? i - 1 : i).getClosePrice() / priceUnit;

            float tmp1 = hi - lo;
            float tmp2 = hi - clo;
            float tmp3 = clo - lo;
            float c1 = tmp2 > tmp1 ? tmp2 : tmp1;
            // Despite the name, this is the bar's TR, the largest of the three spreads; for a bar
            // with hi 12, lo 10, previous close 11 it is 2.
            float curATR = tmp3 > c1 ? tmp3 : c1;

            trValues.add(curATR);

            // With the default period 26, bars 0 to 25 get 0 and bar 26 is the first with an
            // average.
            if (i >= atrPeriods[0]) {

                // 当前周期的ATR指标值
                float atr_25;

                // 计算此前atrPeriods[0]个周期的TR均值
                int p;
                // The window covers the period bars before i and leaves out bar i itself; for i =
                // 26 it sums the TR of bars 0 to 25.
                for (p = i - atrPeriods[0], atr_25 = 0; p < i; ++p) {
                    atr_25 += trValues.get(p);
                }
                atr_25 = atr_25 / (float) (atrPeriods[0]);

                atrValues.add(atr_25);
            } else {
                atrValues.add(0.0f);
            }
        }
    }

    /**
     * 设置ATR参数值
     * 
     * @param params
     *            参数值
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 1) {
            return;
        }

        // The caller's array is stored itself, so later writes to it change the period too.
        // Existing instances keep their values until recomputed.
        if (Arrays.equals(params, atrPeriods)) {
            return;
        }
        atrPeriods = params;
    }

    /**
     * 获取ATR轴底值
     * 
     * @return ATR轴底值
     */
    public final float getATRBottomValue() {
        if (klineData == null || klineData.size() == 0) {
            return 0.0f;
        }

        // Both lists hold one entry per bar, so 0 to size - 1 spans every stored value.
        int last = klineData.size() - 1;
        if (atrValues != null && atrValues.size() > 0) {
            return FuturesCodeDecoder.getMinValue(atrValues, 0, last);
        }

        return 0.0f;
    }

    /**
     * 获取ATR轴顶值
     * 
     * @return ATR轴顶值
     */
    public final float getATRTopValue() {
        if (klineData == null || klineData.size() == 0) {
            return 0.0f;
        }

        int last = klineData.size() - 1;
        if (atrValues != null && atrValues.size() > 0) {
            return FuturesCodeDecoder.getMaxValue(atrValues, 0, last);
        }

        return 0.0f;
    }

    /**
     * 获取TR轴底值
     * 
     * @return tr轴底值
     */
    public final float getMTRBottomValue() {
        if (klineData == null || klineData.size() == 0) {
            return 0.0f;
        }

        int last = klineData.size() - 1;
        if (trValues != null && trValues.size() > 0) {
            return FuturesCodeDecoder.getMinValue(trValues, 0, last);
        }

        return 0.0f;
    }

    /**
     * 获取TR轴顶值
     * 
     * @return TR轴顶值
     */
    public final float getMTRTopValue() {
        if (klineData == null || klineData.size() == 0) {
            return 0.0f;
        }

        int last = klineData.size() - 1;
        if (trValues != null && trValues.size() > 0) {
            return FuturesCodeDecoder.getMaxValue(trValues, 0, last);
        }

        return 0.0f;
    }

    /**
     * 设置K线数据
     * 
     * @param data
     *            K线数据
     */
    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeAtr();
    }

    /**
     * 设置价格单位
     * 
     * @param priceUint
     *            价格单位
     */
    public final void setPriceUint(float priceUint) {
        priceUnit = priceUint;
    }

}

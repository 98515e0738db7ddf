/*
 * Computes, for every bar, the mean of several simple moving averages of the close, one for each
 * period in the static maPeriods array that all instances share. Running sums per period are
 * updated bar by bar, so each average costs a constant step instead of re-adding its window.
 * Results go into maValues and raw closes into closePrices, both filled by the constructor and
 * setKlineData.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * K线移动平均线指标器
 * 
 */
public final class MaIndicator {
    /**
     * 所有的均线的天数
     */
    private static int[] maPeriods = { 3, 6, 12, 24 };

    /**
     * 均线指标值（各周期均线的平均值）
     */
    private List<Float> maValues;

    /**
     * K线数据
     */
    private List<StockDayData> klineData;

    /**
     * 收盘价数组
     */
    private List<Float> closePrices;

    /**
     * 构造函数
     * 
     * @param data
     *            K线数据
     */
    public MaIndicator(List<StockDayData> data) {
        klineData = data;
        computeMa();
    }

    /**
     * 计算移动平均线
     */
    private void computeMa() {
        if (klineData == null) {
            return;
        }
        if (closePrices == null) {
            closePrices = new ArrayList<Float>();
        }
        if (maValues == null) {
            maValues = new ArrayList<Float>();
        }

        final int dataNum = klineData.size();
        final int paramNumM = MaIndicator.maPeriods.length;
        // sums[p] holds the close total of the current window for period p.
        float[] sums = new float[paramNumM];// n日的和值
        for (int i = 0; i < dataNum; i++) {
            closePrices.add((float) klineData.get(i).getClosePrice());
            // The first bar's value is its own close, since an average of one close equals it.
            if (i == 0) {
                maValues.add((float) klineData.get(i).getClosePrice());
                for (int p = 0; p < paramNumM; p++) {
                    sums[p] = klineData.get(i).getClosePrice();
                }
            } else {
                float[] ma = new float[paramNumM];// 各周期的均值
                for (int p = 0; p < paramNumM; p++) {
                    sums[p] += klineData.get(i).getClosePrice();
                    // Until the window fills, the average uses all i + 1 closes so far; after that
                    // the close leaving the window is subtracted. With period 3 and closes 1, 2,
                    // 3, 4, bar 3 gives (10 - 1) / 3 = 3.
                    if (i < maPeriods[p]) {
                        ma[p] = sums[p] / (i + 1);
                    } else {
                        sums[p] -= klineData.get(i - maPeriods[p])
                                .getClosePrice();
                        ma[p] = sums[p] / maPeriods[p];
                    }
                }
                float m = 0;
                for (int p = 0; p < paramNumM; p++) {
                    m += ma[p];
                }
                // Every period has equal weight, so the combined value is the plain mean of the
                // period averages.
                m = m / paramNumM;
                maValues.add(m);
            }
        }
    }

    /**
     * 设置MA指标值
     * 
     * @param maParams
     *            MA指标参数值
     */
    public static void setParamValue(int[] maParams) {
        // At least four periods are required. The caller's array is stored as is and takes effect
        // at the next computation.
        if (maParams == null || maParams.length < 4) {
            return;
        }

        maPeriods = maParams;
    }

    /**
     * 获取MA指标参数值
     * 
     * @return MA指标参数值
     */
    public final int[] getParamValue() {
        // Returns the shared static array itself, so writing into it changes the periods for every
        // instance.
        return maPeriods;
    }

    /**
     * 设置K线数据
     * 
     * @param data
     *            K线数据
     */
    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeMa();
    }

}

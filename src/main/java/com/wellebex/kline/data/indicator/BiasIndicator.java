/*
 * Computes, for every configured period, how far each close sits from its moving average in
 * percent, keeping one per-bar list per period. Each computation copies the static period array
 * into computedPeriods, so lookups by period stay matched to the lists actually built even if
 * setParam later changes the shared defaults. getBiasValue reads a single bar. The top and bottom
 * getters pass a period's list and an index range to FuturesCodeDecoder for axis limits. Only the
 * constructor and setKlineData recompute.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BIAS指标（乖离率）<br>
 * 定义：
 * bias = (当日收盘价-n日移动平均价）/n日移动平均价*100%<br>
 * 数据不足n日时，以已有的全部收盘价计算移动平均价。
 * 
 */
public final class BiasIndicator {

    /**
     * BIAS默认参数值
     */
    private static int[] biasPeriods = { 6, 12, 24 };

    /**
     * K线数据
     */
    private List<StockDayData> klineData = null;

    /**
     * bias指标值
     */
    private List<List<Float>> biasValues;

    /**
     * 计算biasValues时所用的参数，与biasValues顺序一致
     */
    private int[] computedPeriods;

    /**
     * 构造函数
     * 
     * @param data
     *            K线数据
     */
    public BiasIndicator(List<StockDayData> data) {
        klineData = data;
        computeBias();
    }
    
    /**
     * Linear search of computedPeriods that takes the first match. It returns null when the period
     * was not in the array used at the last computation.
     */
    private List<Float> valuesForPeriod(int paramsValue) {
        if (biasValues == null) {
            return null;
        }
        for(int i = 0; i < computedPeriods.length; i++) {
            if(paramsValue == computedPeriods[i]) {
                return biasValues.get(i);
            }
        }
        return null;
    }

    /**
     * 计算BIAS指标值
     */
    private void computeBias() {
        // Because this is a copy, a later setParam cannot put computedPeriods out of step with
        // biasValues.
        computedPeriods = biasPeriods.clone();
        if (biasValues == null) {
            biasValues = new ArrayList<List<Float>>();
        } else {
            biasValues.clear();
        }
        // The lists are cleared before this check, so null data leaves biasValues empty and the
        // top and bottom getters return 100 and 0.
        if (klineData == null) {
            return;
        }

        int rows = klineData.size();
        int cols = computedPeriods.length;

        for (int i = 0; i < cols; i++) {
            List<Float> tmpParamsBiasValue = new ArrayList<Float>(rows);
            biasValues.add(tmpParamsBiasValue);
        }

        // 临时存储收盘价
        int[] clos = new int[rows];

        for (int i = 0; i < rows; i++) {
            clos[i] = klineData.get(i).getClosePrice();

            for (int col = 0; col < cols; col++) {
                int len = computedPeriods[col];

                float tmpItem = 0, ma = 0;
                List<Float> tmpParamsBiasValue = biasValues.get(col);
                if (i >= 0 && i < rows) {
                    // The window is the last len closes ending at i, or every close so far when
                    // fewer exist. For example, closes 10, 12, 14 with len 6 give, at i = 2, a
                    // start of 0, an average of 12 and a bias of (14 - 12) * 100 / 12, about
                    // 16.67.
                    int start = i + 1 >= len ? i + 1 - len : 0;
                    float ma_sum = 0;
                    int tmpVal = i < rows ? i : rows - 1;
                    for (int p = start; p <= tmpVal; ++p) {
                        ma_sum += clos[p];
                    }

                    // i处的n日的移动平均值
                    ma = ma_sum / (tmpVal - start + 1);

                    // A zero average yields a float infinity or NaN here rather than an exception.
                    tmpItem = (clos[i] - ma) * 100f / ma;
                }
                // Each list already holds exactly i entries at this point, so inserting at i
                // appends.
                tmpParamsBiasValue.add(i, tmpItem);
            }
        }
    }

    /**
     * 设置BIAS的默认参数
     * 
     * @param params
     *            参数数组，每组BIAS值的天数
     */
    public static void setParam(int[] params) {
        // Fewer than three periods are ignored. The caller's array is stored itself, and existing
        // instances keep their old lists until setKlineData.
        if (params == null || params.length < 3) {
            return;
        }

        if (Arrays.equals(params, biasPeriods)) {
            return;
        }
        biasPeriods = params;
    }

    /**
     * 获取BIAS值
     * 
     * @param paramsValue
     *            BIAS指标参数值（天数）
     * @param numBar
     *            BIAS指标值在biasValue中的索引
     * 
     * @return 相应BIAS指标值
     */
    public final float getBiasValue(int paramsValue, int numBar) {
        List<Float> tmpBiasValue = valuesForPeriod(paramsValue);
        if (tmpBiasValue == null) {
            return 0.0f;
        }
        // Out-of-range bar indices, like unknown periods, give 0.
        if (numBar >= 0 && numBar < tmpBiasValue.size()) {
            return tmpBiasValue.get(numBar);
        }
        return 0.0f;
    }

    /**
     * 获取BIAS指标轴顶值
     * 
     * @param paramsValue
     *            BIAS指标参数值（天数）
     * @param first
     *            在biasValue中的起始索引
     * @param last
     *            在biasValue中的结束索引
     * 
     * @return 相应BIAS指标值的轴顶值
     */
    public final float getBiasTopValue(int paramsValue, int first, int last) {
        // After a computation with null data biasValues is empty, so a fixed top of 100 is
        // returned.
        if (biasValues == null || biasValues.size() <= 0) {
            return 100f;
        }

        List<Float> tmpBiasValue = valuesForPeriod(paramsValue);
        return FuturesCodeDecoder.getMaxValue(tmpBiasValue, first, last);
    }

    /**
     * 获取BIAS指标轴底值
     * 
     * @param paramsValue
     *            BIAS指标参数值（天数）
     * @param first
     *            在biasValue中的起始索引
     * @param last
     *            在biasValue中的结束索引
     * 
     * @return 相应BIAS指标值的轴底值
     */
    public final float getBiasBottomValue(int paramsValue, int first, int last) {
        if (biasValues == null || biasValues.size() <= 0) {
            return 0.0f;
        }
        List<Float> tmpBiasValue = valuesForPeriod(paramsValue);
        return FuturesCodeDecoder.getMinValue(tmpBiasValue, first, last);
    }

    /**
     * 设置K线数据
     * 
     * @param data
     *            K线数据
     */
    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeBias();
    }
}

/*
 * Derives the directional movement series PDI, MDI, ADX and ADXR for every bar in one forward pass
 * over the kline list. Per-bar TR and ±DM go into arrays, and trailing sums over N bars feed PDI
 * and MDI. A DX list is built alongside and averaged over M bars into ADX. Results are cached in
 * four lists and rebuilt whenever the data is set. Parameters are static and shared, and they take
 * effect on the next recompute only.
 */
package com.wellebex.kline.data.indicator;

import com.wellebex.kline.util.FuturesCodeDecoder;
import com.wellebex.a.a.history.StockDayData;
import java.util.ArrayList;
import java.util.List;

/**
 * DMI指标（趋向指标）<br>
 * TR = MAX(最高 - 最低, |最高 - 前收|, |前收 - 最低|)，HD = 最高 - 前最高，LD = 前最低 - 最低；<br>
 * +DM = HD > 0 且 HD > LD 时为HD，否则0；-DM = LD > 0 且 LD > HD 时为LD，否则0；<br>
 * PDI = N日+DM之和 * 100 / N日TR之和，MDI = N日-DM之和 * 100 / N日TR之和（TR之和为0时为0）；<br>
 * ADX = |MDI - PDI| / (MDI + PDI) * 100 的M日简单平均，ADXR = (ADX + M日前的ADX) / 2。<br>
 * 首根K线无前一日数据，TR、DM均取0；数据不足时以已有的K线计算。
 */
public final class DmiIndicator {

    /**
     * N (window for TR and DM sums) and M (ADX average and ADXR lag), shared by all instances.
     */
    private static int[] dmiParams = { 14, 6 };

    private List<StockDayData> klineData;

    private List<Float> pdiValues = new ArrayList<Float>();

    private List<Float> mdiValues = new ArrayList<Float>();

    private List<Float> adxValues = new ArrayList<Float>();

    private List<Float> adxrValues = new ArrayList<Float>();

    public DmiIndicator(List<StockDayData> data) {
        klineData = data;
        computeDmi();
    }

    private void computeDmi() {
        pdiValues.clear();
        mdiValues.clear();
        adxValues.clear();
        adxrValues.clear();
        if (klineData == null) {
            return;
        }
        int n = dmiParams[0];
        int m = dmiParams[1];
        int size = klineData.size();
        float[] tr = new float[size];
        float[] plusDm = new float[size];
        float[] minusDm = new float[size];
        List<Float> dx = new ArrayList<Float>(size);
        for (int i = 0; i < size; i++) {
            // Bar 0 has no previous bar, so its tr, plusDm and minusDm stay at their array default
            // of 0.
            if (i > 0) {
                StockDayData cur = klineData.get(i);
                StockDayData pre = klineData.get(i - 1);
                tr[i] = Math.max(cur.getMaxPrice() - cur.getMinPrice(),
                        Math.max(Math.abs(cur.getMaxPrice() - pre.getClosePrice()), Math.abs(pre.getClosePrice() - cur.getMinPrice())));
                float hd = cur.getMaxPrice() - pre.getMaxPrice();
                float ld = pre.getMinPrice() - cur.getMinPrice();
                // Only one of +DM and -DM can be nonzero on a bar, and when HD equals LD both are
                // 0.
                plusDm[i] = (hd > 0 && hd > ld) ? hd : 0;
                minusDm[i] = (ld > 0 && ld > hd) ? ld : 0;
            }
            // Window of up to N bars ending at i; before N bars exist all bars so far are summed.
            int start = i + 1 >= n ? i + 1 - n : 0;
            float trSum = 0, plusSum = 0, minusSum = 0;
            for (int k = start; k <= i; k++) {
                trSum += tr[k];
                plusSum += plusDm[k];
                minusSum += minusDm[k];
            }
            // A zero TR sum occurs on bar 0 and on flat stretches; PDI and MDI are then 0 instead
            // of a division by zero.
            float pdi = trSum == 0 ? 0 : plusSum * 100 / trSum;
            float mdi = trSum == 0 ? 0 : minusSum * 100 / trSum;
            pdiValues.add(pdi);
            mdiValues.add(mdi);
            // DX is 0 when both PDI and MDI are 0, e.g. on the first bar.
            dx.add(pdi + mdi == 0 ? 0 : Math.abs(mdi - pdi) / (mdi + pdi) * 100);

            int adxStart = i + 1 >= m ? i + 1 - m : 0;
            float dxSum = 0;
            for (int k = adxStart; k <= i; k++) {
                dxSum += dx.get(k);
            }
            float adx = dxSum / (i - adxStart + 1);
            adxValues.add(adx);
            // ADXR averages the current ADX with the one M bars back, or with ADX of bar 0 before
            // M bars exist; with M 6 and i 3 it averages adx[3] and adx[0].
            adxrValues.add((adx + adxValues.get(i >= m ? i - m : 0)) / 2);
        }
    }

    /**
     * 设置DMI参数：N、M
     */
    public static void setParam(int[] params) {
        if (params == null || params.length < 2) {
            return;
        }
        dmiParams = params;
    }

    public final float getPdi(int index) {
        return index >= 0 && index < pdiValues.size() ? pdiValues.get(index) : 0f;
    }

    public final float getMdi(int index) {
        return index >= 0 && index < mdiValues.size() ? mdiValues.get(index) : 0f;
    }

    public final float getAdx(int index) {
        return index >= 0 && index < adxValues.size() ? adxValues.get(index) : 0f;
    }

    public final float getAdxr(int index) {
        return index >= 0 && index < adxrValues.size() ? adxrValues.get(index) : 0f;
    }

    /**
     * Highest value over all four series in the range, so one scale fits every line; an empty
     * result gives 0.
     */
    public final float getMaxValue(int start, int end) {
        if (pdiValues.size() == 0) {
            return 0f;
        }
        return Math.max(Math.max(FuturesCodeDecoder.getMaxValue(pdiValues, start, end), FuturesCodeDecoder.getMaxValue(mdiValues, start, end)),
                Math.max(FuturesCodeDecoder.getMaxValue(adxValues, start, end), FuturesCodeDecoder.getMaxValue(adxrValues, start, end)));
    }

    /**
     * Lowest value over all four series in the range, or 0 when nothing was computed.
     */
    public final float getMinValue(int start, int end) {
        if (pdiValues.size() == 0) {
            return 0f;
        }
        return Math.min(Math.min(FuturesCodeDecoder.getMinValue(pdiValues, start, end), FuturesCodeDecoder.getMinValue(mdiValues, start, end)),
                Math.min(FuturesCodeDecoder.getMinValue(adxValues, start, end), FuturesCodeDecoder.getMinValue(adxrValues, start, end)));
    }

    public final void setKlineData(List<StockDayData> data) {
        klineData = data;
        computeDmi();
    }
}

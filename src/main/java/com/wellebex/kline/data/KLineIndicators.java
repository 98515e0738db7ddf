/*
 * Holds a decoded candlestick series for one request and the technical indicators computed from
 * it. setRawContent passes the response bytes to parseData, which decodes a StockDayDataSet and
 * fills zero open, high and low prices. When periodMultiple is above 1 it merges each group of
 * that many bars into one, then computeIndicators builds MA, volume MA and EMA lists itself and
 * creates or refreshes each indicator object on the same bar list. MA, EMA and ATR periods and
 * periodMultiple are static fields, so they are shared by all instances and must be set before a
 * response is parsed. Per-bar getters read the bar at currentIndex, return 0 when it is out of
 * range and divide prices by priceUnit.
 */
package com.wellebex.kline.data;

import com.wellebex.quote.SecurityCode;
import com.wellebex.a.a.history.PeriodIndex;
import com.wellebex.a.a.history.StockDayData;
import com.wellebex.a.a.history.StockDayDataSet;
import com.wellebex.kline.data.indicator.AsiIndicator;
import com.wellebex.kline.data.indicator.AtrIndicator;
import com.wellebex.kline.data.indicator.BiasIndicator;
import com.wellebex.kline.data.indicator.BollIndicator;
import com.wellebex.kline.data.indicator.CciIndicator;
import com.wellebex.kline.data.indicator.DmaIndicator;
import com.wellebex.kline.data.indicator.DmiIndicator;
import com.wellebex.kline.data.indicator.KdjIndicator;
import com.wellebex.kline.data.indicator.MaIndicator;
import com.wellebex.kline.data.indicator.MacdIndicator;
import com.wellebex.kline.data.indicator.ObvIndicator;
import com.wellebex.kline.data.indicator.PsyIndicator;
import com.wellebex.kline.data.indicator.RsiIndicator;
import com.wellebex.kline.data.indicator.SarIndicator;
import com.wellebex.kline.data.indicator.TrixIndicator;
import com.wellebex.kline.data.indicator.VolhsIndicator;
import com.wellebex.kline.data.indicator.VrIndicator;
import com.wellebex.kline.data.indicator.WrIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * currentIndex, priceUnit, ansPacket, applyAnsInfo, setErrorInfo and setReqInfo are inherited from
 * TrendPacket2, and the constructor passes null to it.
 */
public final class KLineIndicators extends TrendPacket2 {
    /**
     * 合并成一根K线的原始K线数量
     */
    private static int periodMultiple = 1;

    /**
     * 简单移动平均线
     */
    private static int[] maPeriods = new int[]{5, 10, 30};
    /**
     * 平均真实波幅
     */
    private static int[] atrPeriods = new int[]{26};

    /**
     * 指数移动平均
     */
    private static int[] emaPeriods = new int[]{5, 10, 30};


    /**
     * The bar list that every getter and indicator reads. After parseData it is either the decoded
     * list itself or, when periodMultiple is above 1, a new list of merged bars.
     */
    protected List<StockDayData> dataList;

    private KdjIndicator kdjData;
    private MacdIndicator macdData;

    /**
     * Volume averages over 5 and 10 bars, one entry per bar, 0 for the first 4 and 9 bars. Both
     * are rebuilt from scratch on every computeIndicators.
     */
    protected List<Float> volumeMa5;
    protected List<Float> volumeMa10;
    /**
     * One list per entry in maPeriods, in the same order, each holding per bar the simple average
     * of raw unscaled close prices. Bars before the window fills hold 0.
     */
    private List<List<Float>> maValues;
    /**
     * EMA series keyed by period, already divided by priceUnit. If a period appears twice in
     * emaPeriods, the later list replaces the earlier one.
     */
    private HashMap<Integer,ArrayList<Double>> emaValues;

    private PsyIndicator psyData;
    private RsiIndicator rsiData;
    private WrIndicator wrData;
    private BiasIndicator biasData;
    private AsiIndicator asiData;
    private VrIndicator vrData;
    private BollIndicator bollData;
    private DmaIndicator dmaData;
    private ObvIndicator obvData;
    private VolhsIndicator volhsData;
    /**
     * 动向指标
     */
    private DmiIndicator dmiData;
    /**
     * 商品路径指数
     */
    private CciIndicator cciData;
    /**
     * 多空指标
     */
    private MaIndicator bbiData;
    /**
     * 三重指数平滑均线
     */
    private TrixIndicator trixData;
    /**
     * 抛物转向
     */
    private SarIndicator sarData;
    /**
     * 平均真实波幅
     */
    private AtrIndicator atrData;

    /**
     * Filled in by the setReq* methods. setReqPeriod may store a shorter period than the one asked
     * for.
     */
    protected PeriodIndex request;
    @Deprecated
    protected SecurityCode codeInfo;

    /**
     * Used by every *Str price getter. setAnsCodeInfo assigns it from the security code.
     */
    protected DecimalFormat priceFormat;

    /**
     * Passed to StockDayDataSet as the isBig flag when setRawContent parses a response.
     */
    private boolean bigTag;
    protected KLineIndicators() {
        super(null);
    }

    public final CciIndicator getCciData() {
        return cciData;
    }

    public final MaIndicator getBbiData() {
        return bbiData;
    }

    public final TrixIndicator getTrixData() {
        return trixData;
    }

    public final SarIndicator getSarData() {
        return sarData;
    }

    public final AtrIndicator getATRData() {
        return atrData;
    }

    public final DmiIndicator getDmiData() {
        return dmiData;
    }

    /**
     * 设置BBI参数
     *
     * @param periods
     */
    public static void setParam_BBI(int[] periods) {
        // Forwards to a static setter of MaIndicator, the class behind bbiData, so nothing is
        // stored on this object.
        MaIndicator.setParamValue(periods);
    }

    public static void setParam_TRIX(int[] periods) {
        TrixIndicator.setParamValue(periods);
    }

    public static void setParam_DMI(int[] params) {
        DmiIndicator.setParam(params);
    }

    public static void setParam_KDJ(int[] params) {
        KdjIndicator.setParam(params);
    }

    public static void setParam_MACD(int[] params) {
        MacdIndicator.setParam(params);
    }

    public static void setParam_RSI(int[] params) {
        RsiIndicator.setParam(params);
    }

    public static void setParam_PSY(int[] params) {
        PsyIndicator.setParam(params);
    }

    /**
     * 设置威廉指标参数
     *
     * @param params
     */
    public static void setParam_WR(int[] params) {
        WrIndicator.setParam(params);
    }

    public static void setParam_BIAS(int[] params) {
        BiasIndicator.setParam(params);
    }

    public static void setParam_VR(int[] periods) {
        VrIndicator.setParam(periods);
    }

    public static void setParam_BOLL(int[] periods) {
        BollIndicator.setParam(periods);
    }

    public static void setParam_VOLHS(int[] periods) {
        VolhsIndicator.setParam(periods);
    }

    public static void setParam_DMA(int[] p) {
        DmaIndicator.setParam(p);
    }

    public static void setParam_SAR(int[] p) {
        SarIndicator.setParam(p);
    }

    public static void setParam_CCI(int[] p) {
        CciIndicator.setParam(p);
    }

    public static void setParam_ATR(int[] p) {
        // ATR periods are only kept here. computeIndicators passes them to AtrIndicator just
        // before building atrData, so a change shows on the next parse. A null array is ignored,
        // and the given array is kept by reference, not copied.
        if (p == null) {
            return;
        }
        KLineIndicators.atrPeriods = p;
    }

    public static void setParam_EXPMA(int[] p) {
        // EMA periods are read in computeIndicators; a null array keeps the current ones.
        if (p == null) {
            return;
        }
        KLineIndicators.emaPeriods = p;
    }

    public static void setParam_MA(int[] p) {
        // A new period list resizes maValues on the next computeIndicators. getMA20 and the like
        // return non-zero only when their period is in this list.
        if (p == null)
            return;
        KLineIndicators.maPeriods = p;
    }

    public final long getAptMoney() {
        // 0 when currentIndex is outside the list, as with the other per-bar getters.
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;
        return dataList.get(currentIndex).getATPMoney();
    }

    public final long getAptTotal() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;
        return dataList.get(currentIndex).getATPTotal();
    }

    public final AsiIndicator getAsiData() {
        return asiData;
    }

    public final BiasIndicator getBiasData() {
        return biasData;
    }

    public final BollIndicator getBollData() {
        return bollData;
    }

    public final float getBottomDealAmountDuringPointedDays() {
        // Returns the smallest traded total (getTotal) across all bars, starting from bar 0, or 0
        // when there is no data. Example: totals 500, 300, 800 give 300.
        int end = getDataSize() - 1;
        if (getDataSize() <= 0)
            return 0f;

        int dataIndex = 0;

        if (getDataSize() <= 0)
            dataIndex = getDataSize() - 1;

        float lowDeal = dataList.get(dataIndex).getTotal();

        for (int i = dataIndex; i <= end && i < getDataSize(); i++) {
            StockDayData temp = dataList.get(i);
            if (lowDeal > temp.getTotal()) {
                lowDeal = temp.getTotal();
            }
        }
        return lowDeal;
    }

    /**
     * This scans every bar for the lowest of close, low, high and open. It starts from bar 0's
     * low at index 0, so the result stays 0 when bar 0 holds the minimum, and is also 0 when
     * there is no data.
     */
    public final int getButtonPriceIndex() {
        int end = getDataSize() - 1;
        if (getDataSize() <= 0)
            return 0;

        int lowIndex = 0;
        float lowPrice = dataList.get(0).getMinPrice();

        for (int i = 0; i <= end; i++) {
            if (i < 0 || i >= getDataSize())
                continue;

            StockDayData temp = dataList.get(i);
            // The checks run in close, low, high, open order with strict comparisons, so on a tie
            // the earliest bar index is kept.
            if (lowPrice > temp.getClosePrice()) {
                lowPrice = temp.getClosePrice();
                lowIndex = i;
            }

            if (lowPrice > temp.getMinPrice()) {
                lowPrice = temp.getMinPrice();
                lowIndex = i;
            }

            if (lowPrice > temp.getMaxPrice()) {
                lowPrice = temp.getMaxPrice();
                lowIndex = i;
            }

            if (lowPrice > temp.getOpenPrice()) {
                lowPrice = temp.getOpenPrice();
                lowIndex = i;
            }

        }
        return lowIndex;
    }

    public final float getClosePrice() {
        // Close of the bar at currentIndex scaled by priceUnit, or 0 when out of range.
        return getCloseAt(currentIndex);
    }

    public final String getClosePriceStr() {
        float closePrice = getClosePrice();
        // Formatting relies on priceFormat, which setAnsCodeInfo sets from the security code.
        return priceFormat.format(closePrice);
    }

    @Deprecated
    public final SecurityCode getCodeInfo() {
        return codeInfo;
    }

    @Deprecated
    public final float getDData() {
        if (kdjData == null)
            return 0f;
        return kdjData.getD(currentIndex);
    }

    @Override
    public final int getDataSize() {
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Deprecated
    public final float getDea() {
        if (macdData == null)
            return 0f;
        // MACD values are divided by priceUnit here, while the KDJ getters return their values
        // unscaled.
        return macdData.getDea(currentIndex) / priceUnit;
    }

    @Deprecated
    public final float getDIFF() {
        if (macdData == null)
            return 0f;
        return macdData.getDiff(currentIndex) / priceUnit;
    }

    public final long getDate() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;
        return dataList.get(currentIndex).getDate();
    }

    public final DmaIndicator getDmaData() {
        return dmaData;
    }

    @Deprecated
    public final float getJData() {
        if (kdjData == null)
            return 0f;
        return kdjData.getJ(currentIndex);
    }

    @Deprecated
    public final float getKData() {
        if (kdjData == null)
            return 0f;
        return kdjData.getK(currentIndex);
    }

    public final KdjIndicator getKdjData() {
        return kdjData;
    }

    @Deprecated
    public final float getMA10() {
        // Returns 0 unless 10 is one of maPeriods.
        return getMa(10);
    }

    @Deprecated
    public final String getMA10Str() {
        float closePrice = getMA10();
        return priceFormat.format(closePrice);
    }

    @Deprecated
    public final float getMA20() {
        // 20 is not in the default maPeriods {5, 10, 30}, so this returns 0 unless setParam_MA
        // adds it.
        return getMa(20);
    }

    @Deprecated
    public final String getMA20Str() {
        float closePrice = getMA20();
        return priceFormat.format(closePrice);
    }

    @Deprecated
    public final float getMA30() {
        return getMa(30);
    }

    @Deprecated
    public final String getMA30Str() {
        float closePrice = getMA30();
        return priceFormat.format(closePrice);
    }

    @Deprecated
    public final float getMA5() {
        return getMa(5);
    }

    @Deprecated
    public final String getMA5Str() {
        float closePrice = getMA5();
        return priceFormat.format(closePrice);
    }

    @Deprecated
    public final float getMA60() {
        return getMa(60);
    }

    @Deprecated
    public final String getMA60Str() {
        float closePrice = getMA60();
        return priceFormat.format(closePrice);
    }

    public final float getMAVOL10() {
        // Returns 0 when the list is absent or currentIndex falls outside it. Values are raw
        // volumes and are not divided by priceUnit.
        if (volumeMa10 != null && volumeMa10.size() > 0 && currentIndex >= 0 && currentIndex < volumeMa10.size())
            return volumeMa10.get(currentIndex);
        return 0f;
    }

    public final String getMAVOL10Str() {
        float closePrice = getMAVOL10();
        return priceFormat.format(closePrice);
    }

    public final float getMAVOL5() {
        if (volumeMa5 != null && volumeMa5.size() > 0 && currentIndex >= 0 && currentIndex < volumeMa5.size())
            return volumeMa5.get(currentIndex);
        return 0f;
    }

    public final String getMAVOL5Str() {
        float closePrice = getMAVOL5();
        return priceFormat.format(closePrice);
    }

    @Deprecated
    public final float getMACD() {
        if (macdData == null)
            return 0f;
        return macdData.getMacd(currentIndex) / priceUnit;
    }

    public final MacdIndicator getMacdData() {
        return macdData;
    }

    public final float getMaxPrice() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0f;
        // Stored prices are integers; dividing by priceUnit gives the displayed price.
        return dataList.get(currentIndex).getMaxPrice() / priceUnit;
    }

    public final String getMaxPriceStr() {
        return priceFormat.format(getMaxPrice());
    }

    public final float getMinPrice() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0f;
        return dataList.get(currentIndex).getMinPrice() / priceUnit;
    }

    public final String getMinPriceStr() {
        return priceFormat.format(getMinPrice());
    }

    public final int getNationalDebtsRatio() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;
        return dataList.get(currentIndex).getNationalDebtRatio();
    }

    public final String getNationalDebtsRatioStr() {
        return getNationalDebtsRatio() + "";
    }

    public final ObvIndicator getObvData() {
        return obvData;
    }

    public final float getOpenPrice() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0f;
        return dataList.get(currentIndex).getOpenPrice() / priceUnit;
    }

    public final String getOpenPriceStr() {
        return priceFormat.format(getOpenPrice());
    }

    @Deprecated
    public final float getPSY() {
        if (psyData == null)
            return 0;
        return psyData.getPsy(currentIndex);
    }

    @Deprecated
    public final float getPSYMA() {
        if (psyData == null)
            return 0;
        return psyData.getPsyMa(currentIndex);
    }

    public final float getPreClosePrice() {
        // At currentIndex 0 this asks for index -1, which getCloseAt turns into 0.
        return getCloseAt(currentIndex - 1);
    }

    public final String getPreClosePriceStr() {
        float closePrice = getCloseAt(currentIndex - 1);
        return priceFormat.format(closePrice);
    }

    public final PsyIndicator getPsyData() {
        return psyData;
    }

    @Deprecated
    public final float getRSI12() {
        if (rsiData == null)
            return 0;
        return rsiData.getRsi(12, currentIndex);
    }

    @Deprecated
    public final float getRSI24() {
        if (rsiData == null)
            return 0;
        return rsiData.getRsi(24, currentIndex);
    }

    @Deprecated
    public final float getRSI6() {
        if (rsiData == null)
            return 0;
        return rsiData.getRsi(6, currentIndex);
    }

    public final RsiIndicator getRsiData() {
        return rsiData;
    }

    public final float getTopDealAmountDuringPointedDays() {
        int end = getDataSize() - 1;
        float highDeal = 0f;
        // Largest traded total over all bars. It starts from 0, so it returns 0 when there is no
        // data.
        for (int i = 0; i <= end; i++) {
            if (i < 0 || i >= getDataSize())
                continue;

            StockDayData temp = dataList.get(i);
            if (highDeal < temp.getTotal()) {
                highDeal = temp.getTotal();
            }
        }
        return highDeal;
    }

    public final int getTopPriceIndex() {
        int end = getDataSize() - 1;
        // Starts at -1 with price 0, so it returns -1 when there is no data or no price is above
        // 0. The bar's low is not checked, strict < keeps the earliest bar on ties, and the values
        // compared are raw, unscaled prices.
        int highIndex = -1;
        float highPrice = 0f;

        for (int i = 0; i <= end; i++) {
            if (i < 0 || i >= getDataSize())
                continue;

            StockDayData temp = dataList.get(i);
            if (highPrice < temp.getClosePrice()) {
                highPrice = temp.getClosePrice();
                highIndex = i;
            }

            if (highPrice < temp.getMaxPrice()) {
                highPrice = temp.getMaxPrice();
                highIndex = i;
            }
            if (highPrice < temp.getOpenPrice()) {
                highPrice = temp.getOpenPrice();
                highIndex = i;
            }
        }
        return highIndex;
    }

    public final long getTotalDealAmount() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;
        return dataList.get(currentIndex).getTotal();
    }

    public final long getTotalDealAmountOfMoney() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;
        return dataList.get(currentIndex).getMoney();
    }

    public final String getTotalDealAmountOfMoneyStr() {
        return getTotalDealAmountOfMoney() + "";
    }

    public final String getTotalDealAmountStr() {
        return getTotalDealAmount() + "";
    }

    public final float getUpDown() {
        if (currentIndex < 0 || currentIndex >= getDataSize())
            return 0;

        // The first bar has no previous close, so its change is 0. Example: closes 1000 then 1050
        // with priceUnit 100 give 0.5.
        if (currentIndex > 0) {
            return (dataList.get(currentIndex).getClosePrice() - dataList.get(currentIndex - 1).getClosePrice())
                    / priceUnit;
        }
        return 0;
    }

    public final double getUpDownPercent() {
        if (currentIndex < 0 || currentIndex >= getDataSize()) {
            return 0.0;
        }
        double upDown = 0.0;
        if (currentIndex > 0) {
            // Works in hundredths of a percent, then divides by 100. Example: closes 1000 then
            // 1050 give 1050*10000/1000 - 10000 = 500, and 500 / 100 = 5.0.
            upDown = dataList.get(currentIndex).getClosePrice()
                    * 10000.0
                    / dataList.get(currentIndex - 1).getClosePrice() - 10000.0;
        }
        return upDown / 100.0;
    }

    public final String getUpDownPercentStr() {
        // Only index 0 shows "--". Other out-of-range indexes format the 0 that getUpDownPercent
        // returns.
        if (currentIndex == 0) {
            return "--";
        }
        double upDownPercent = getUpDownPercent();
        return priceFormat.format(upDownPercent);
    }

    public final String getUpDownStr() {
        if (currentIndex == 0) {
            return "--";
        }
        float UpDown = getUpDown();
        return priceFormat.format(UpDown);
    }

    public final VolhsIndicator getVolhsData() {
        return volhsData;
    }

    public final VrIndicator getVrData() {
        return vrData;
    }

    public final WrIndicator getWrData() {
        return wrData;
    }

    public final List<StockDayData> getmStockCompDayDataExList() {
        // Returns the live list, so changes made by the caller alter what the getters and
        // indicators see.
        return dataList;
    }

    @Deprecated
    public final void setAnsCodeInfo(SecurityCode codeInfo) {
        this.codeInfo = codeInfo;
        // priceFormat is only replaced for a non-null code; a null code still clears codeInfo.
        if (codeInfo != null) {
            priceFormat = TrendConfig.formatForCode(codeInfo);
        }
    }

    public final void setBigTag(boolean isUse) {
        this.bigTag = isUse;
    }

    public final void setReqBeginPosition(int begin) {
        request.setBeginPosition(begin);
    }

    public final void setReqCodeInfo(SecurityCode codeInfo) {
        request.setCodeInfo(codeInfo);
        // Updates both the request and, through setReqInfo, the parent's request info.
        this.setReqInfo(codeInfo);
    }

    public final void setReqDay(short day) {
        request.setDay(day);
    }

    public final void setReqPeriod(short period) {
        // 部分周期按较短周期请求，解包后再合并K线
        switch (period) {
            case 16:
                periodMultiple = 1;
                request.setPeriod((short) 16);
                break;
            case 48:
                periodMultiple = 1;
                request.setPeriod((short) 48);
                break;
            // 49 is fetched as 48 and merged two bars at a time in parseData.
            case 49:
                periodMultiple = 2;
                request.setPeriod((short) 48);
                break;
            case 64:
                periodMultiple = 1;
                request.setPeriod((short) 64);
                break;
            case 80:
                periodMultiple = 1;
                request.setPeriod((short) 80);
                break;
            case 96:
                periodMultiple = 1;
                request.setPeriod((short) 96);
                break;
            case 112:
                periodMultiple = 2;
                request.setPeriod((short) 96);
                break;
            case 113:
                periodMultiple = 3;
                request.setPeriod((short) 96);
                break;
            case 114:
                periodMultiple = 4;
                request.setPeriod((short) 96);
                break;
            case 128:
                periodMultiple = 1;
                request.setPeriod((short) 128);
                break;
            case 144:
                periodMultiple = 1;
                request.setPeriod((short) 144);
                break;
            case 192:
                periodMultiple = 1;
                request.setPeriod((short) 192);
                break;
            case 193:
                periodMultiple = 3;
                request.setPeriod((short) 192);
                break;
            case 208:
                periodMultiple = 1;
                request.setPeriod((short) 208);
                break;
            case 224:
                periodMultiple = 1;
                request.setPeriod((short) 224);
                break;
            // Any other code leaves both the request's period and periodMultiple as they were, so
            // a multiple from an earlier call stays in force.
            default:
                break;

        }
    }

    /**
     * 根据传入的下标取得Kline收盘价
     *
     * @param index 当前K线柱子的下标
     * @return K线收盘价
     */
    private float getCloseAt(int index) throws IndexOutOfBoundsException {
        // Out-of-range indexes, including -1 from getPreClosePrice, give 0 instead of throwing.
        if (index < 0 || index >= getDataSize())
            return 0.0f;
        else
            return dataList.get(index).getClosePrice() / priceUnit;
    }

    private float getMa(int paramX) {

        // Uses currentIndex. The first guards check the index only against list 0. The loop then
        // finds the position of paramX in maPeriods and reads the same position in maValues.
        // Example with maPeriods {5, 10, 30}: getMa(10) reads list 1, and getMa(20) falls through
        // to 0.
        int index = currentIndex;

        if (maPeriods == null || maPeriods.length <= 0 || maValues == null || maValues.size() <= 0)
            return 0.0f;

        if (index < 0 || maValues.get(0) == null || index >= maValues.get(0).size())
            return 0.0f;

        for (int i = 0; i < maPeriods.length && i < maValues.size(); i++) {
            if (paramX == maPeriods[i] && maValues.get(i) != null && index >= 0 && index < maValues.get(i).size()) {
                return maValues.get(i).get(index) / priceUnit;
            }
        }

        return 0.0f;
    }

    private int getMaxMa(int index) {
        // Returns the largest MA value at index, in raw unscaled units and cut to int. Starting
        // from 0 means all-zero warmup values give 0.
        float maxPrice = 0;
        if (maPeriods == null || maPeriods.length <= 0 || maValues == null || maValues.size() <= 0)
            return 0;
        if (index < 0 || maValues.get(0) == null || index >= maValues.get(0).size())
            return 0;

        for (int i = 0; i < maPeriods.length && i < maValues.size(); i++) {
            if (maValues.get(i) == null || index >= maValues.get(i).size()) {
                continue;
            }
            float ma = maValues.get(i).get(index);
            if (ma > maxPrice) {
                maxPrice = ma;
            }
        }
        return (int) maxPrice;
    }

    private int getMinMa(int index) {
        float minPrice = 0;
        if (maPeriods == null || maPeriods.length <= 0 || maValues == null || maValues.size() <= 0)
            return 0;
        if (index < 0 || maValues.get(0) == null || index >= maValues.get(0).size())
            return 0;

        for (int i = 0; i < maPeriods.length && i < maValues.size(); i++) {
            if (maValues.get(i) == null || index >= maValues.get(i).size()) {
                continue;
            }
            float ma = maValues.get(i).get(index);
            // Zero MAs, which mark bars before a window fills, are skipped. The minPrice == 0 test
            // lets the first non-zero value seed the minimum.
            if (ma != 0 && (ma < minPrice || minPrice == 0)) {
                minPrice = ma;
            }
        }
        return (int) minPrice;
    }

    private StockDayData mergeBars(int index, int numBars) {
        int size = dataList.size();
        // Combines the numBars bars ending at index into one. Callers pass index >= numBars - 1,
        // so the sublist start is not negative. The first bar object of the window is changed in
        // place and returned: it keeps its own open and date, takes the last close, the highest
        // high, the lowest low, and summed total and money. Example: bars (open 10, high 12, low
        // 9, close 11) and (11, 14, 10, 13) merge to open 10, high 14, low 9, close 13.
        if (index < 0 || size - 1 < index)
            return null;

        // subList is a view of dataList, so the objects it returns are the same objects held in
        // dataList.
        List<StockDayData> TList = dataList.subList(index - numBars + 1, index + 1);
        StockDayData t = TList.get(0);
        t.setClosePrice(TList.get(TList.size() - 1).getClosePrice());

        int high = t.getMaxPrice();
        int low = t.getMinPrice();
        long money = t.getMoney();
        long total = t.getTotal();

        for (int i = 1; i < TList.size(); i++) {
            StockDayData temp = TList.get(i);

            if (high < temp.getMaxPrice()) {
                high = temp.getMaxPrice();
            }

            if (low > temp.getMinPrice()) {
                low = temp.getMinPrice();
            }

            total += temp.getTotal();
            money += temp.getMoney();
        }

        t.setMaxPrice(high);
        t.setMinPrice(low);
        t.setMoney(money);
        t.setTotal(total);
        return t;
    }

    private float getVolumeMa(int param, int index) {
        if (getDataSize() <= 0)
            return 0f;

        // Needs param bars up to index, so the first param - 1 bars get 0. Volumes are summed in a
        // long. Example: param 5 at index 4 averages the totals of bars 0 to 4.
        if (index < param - 1)
            return 0f;

        long up = 0L;
        for (int i = 0; i < param; i++) {
            up += dataList.get(index - i).getTotal();
        }
        return up / (float) param;
    }

    /**
     * Runs under this object's lock. Empty data returns before anything changes, so the indicators
     * from an earlier parse stay in place.
     */
    private synchronized void computeIndicators() {

        if (dataList == null || dataList.size() <= 0)
            return;

        // Existing indicator objects are reused and given the new list, so references already
        // returned by getters keep pointing at the current data.
        if (kdjData == null) {
            kdjData = new KdjIndicator(dataList);
        } else {
            kdjData.setKlineData(dataList);
        }

        if (macdData == null) {
            macdData = new MacdIndicator(dataList);
        } else {
            macdData.setKlineData(dataList);
        }
        // MACD and DMA also get the price unit; the other indicators get only the bar list.
        macdData.setPriceUint(getPriceUint());

        int maNum = maPeriods.length;

        //初始化maValues
        maValues = new ArrayList<List<Float>>();
        // One empty list per MA period, filled bar by bar below, so each list ends with
        // getDataSize() entries.
        for (int i = 0; i < maNum; i++) {
            maValues.add(new ArrayList<Float>());
        }

        volumeMa5 = new ArrayList<Float>();
        volumeMa10 = new ArrayList<Float>();

        for (int i = 0; i < getDataSize(); i++) {

            //计算Ma参数
            for (int j = 0; j < maNum; j++) {
                int param = maPeriods[j];
                float ma = 0f;
                List<Float> ml = maValues.get(j);

                // Bars before the window fills get 0. Example for period 5: bars 0 to 3 get 0, and
                // bar 4 gets the sum of closes 0 to 4 divided by 5, in raw units.
                if (getDataSize() <= 0 || i < param - 1) {
                    ma = 0f;
                } else {
                    long sum = 0;

                    for (int k = 0; k < param; k++) {
                        sum += dataList.get(i - k).getClosePrice();
                    }
                    ma = (float) sum / param;
                }
                // Every bar adds one value to every list, zeros included, so a list index matches
                // the bar index.
                ml.add(ma);
            }

            volumeMa5.add(getVolumeMa(5, i));
            volumeMa10.add(getVolumeMa(10, i));
        }

        // 计算EMA参数
        int emaNum = emaPeriods.length;
        //初始化emaValues
        emaValues = new HashMap<Integer,ArrayList<Double>>();
        for (int i = 0; i < emaNum; i++) {
            ArrayList<Double> ema = new ArrayList<Double>();

            // The smoothing factor is 2/(n+1). Period 5 gives 1/3, so each EMA is two-thirds of
            // the previous EMA plus one-third of the scaled close.
            double a=2.0 / (emaPeriods[i] + 1.0);
            // The series is seeded with the first bar's scaled close, so entry 0 equals that
            // close. The empty-list return above ensures bar 0 exists.
            double lastEma=dataList.get(0).getClosePrice()/priceUnit;
            ema.add(lastEma);
            for (int j = 1; j < dataList.size(); j++) {
                //Ema递归算法a(当前收盘价)+（1-a）上一条记录的EMA
                double tmpEma = lastEma*(1.0-a)+dataList.get(j).getClosePrice()/priceUnit*a;
                ema.add(tmpEma);
                lastEma = tmpEma;
            }
            // Keyed by period value, so a lookup needs the period itself, not its position in
            // emaPeriods.
            emaValues.put(emaPeriods[i], ema);
        }

        if (rsiData == null) {
            rsiData = new RsiIndicator(dataList);
        } else {
            rsiData.setKlineData(dataList);
        }

        if (wrData == null) {
            wrData = new WrIndicator(dataList);
        } else {
            wrData.setKlineData(dataList);
        }

        if (psyData == null) {
            psyData = new PsyIndicator(dataList);
        } else {
            psyData.setKlineData(dataList);
        }

        if (biasData == null) {
            biasData = new BiasIndicator(dataList);
        } else {
            biasData.setKlineData(dataList);
        }

        if (bollData == null) {
            bollData = new BollIndicator(dataList);
        } else {
            bollData.setKlineData(dataList);
        }

        if (dmaData == null) {
            dmaData = new DmaIndicator(dataList);
        } else {
            dmaData.setKlineData(dataList);
        }
        dmaData.setPriceUint(getPriceUint());

        if (asiData == null) {
            asiData = new AsiIndicator(dataList);
        } else {
            asiData.setKlineData(dataList);
        }

        if (vrData == null) {
            vrData = new VrIndicator(dataList);
        } else {
            vrData.setKlineData(dataList);
        }

        if (obvData == null) {
            obvData = new ObvIndicator(dataList);
        } else {
            obvData.setKlineData(dataList);
        }

        if (volhsData == null) {
            volhsData = new VolhsIndicator(dataList);
        } else {
            volhsData.setKlineData(dataList);
        }

        if (dmiData == null) {
            dmiData = new DmiIndicator(dataList);
        } else {
            dmiData.setKlineData(dataList);
        }

        if (cciData == null) {
            cciData = new CciIndicator(dataList);
        } else {
            cciData.setKlineData(dataList);
        }
        if (bbiData == null) {
            bbiData = new MaIndicator(dataList);
        } else {
            bbiData.setKlineData(dataList);
        }

        if (trixData == null) {
            trixData = new TrixIndicator(dataList);
        } else {
            trixData.setKlineData(dataList);
        }
        System.out.println("-------trixData------>" + trixData.toString());
        if (sarData == null) {
            sarData = new SarIndicator(dataList);
        } else {
            sarData.setKlineData(dataList);
        }

        // The ATR periods are pushed to AtrIndicator before the object is built or refreshed, so
        // setParam_ATR changes apply here.
        AtrIndicator.setParam(atrPeriods);
        if (atrData == null) {
            atrData = new AtrIndicator(dataList);
        } else {
            atrData.setKlineData(dataList);
        }
    }

    /**
     * 解析K线应答包，按周期合并K线后计算各项指标
     */
    private boolean parseData(byte[] buffer, boolean isBig) {

        try {
            // Replaces ansPacket with the decoded set, and applyAnsInfo runs before the bars are
            // read from it.
            ansPacket = new StockDayDataSet(buffer, isBig);
            applyAnsInfo();
            dataList = ((StockDayDataSet) ansPacket).getData();

            // Zero prices are filled in order: open from close first, then high and low from open.
            // Example: open 0, high 0, low 0, close 1000 becomes 1000 for all four.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getOpenPrice() == 0) {
                    dataList.get(i).setOpenPrice(dataList.get(i).getClosePrice());
                }

                if (dataList.get(i).getMaxPrice() == 0) {
                    dataList.get(i).setMaxPrice(dataList.get(i).getOpenPrice());
                }

                if (dataList.get(i).getMinPrice() == 0) {
                    dataList.get(i).setMinPrice(dataList.get(i).getOpenPrice());
                }

            }

            //处理分钟线周期转换
            ArrayList<StockDayData> tmpList = new ArrayList<StockDayData>();

            // With fewer bars than periodMultiple, all of them merge into one bar. Example: 3 bars
            // with periodMultiple 4 yield one merged bar. With no bars, mergeBars gets index -1
            // and returns null, leaving tmpList empty.
            if (dataList.size() < periodMultiple) {
                StockDayData t = mergeBars(dataList.size() - 1, dataList.size());
                if (t != null)
                    tmpList.add(t);
            } else {

                for (int i = 0; i < dataList.size(); i++) {
                    StockDayData t = dataList.get(i);

                    // A merge happens at the last bar of each full group, where i % periodMultiple
                    // == periodMultiple - 1. Example with periodMultiple 3 and 7 bars: merges at i
                    // = 2 and 5 cover bars 0-2 and 3-5, and bar 6 does not reach tmpList.
                    if (i == 0 || periodMultiple == 1 || i % periodMultiple != periodMultiple - 1)
                        continue;
                    t = mergeBars(i, periodMultiple);
                    if (t != null)
                        tmpList.add(t);
                }
            }

            // The merged list is used only when merging applies; with periodMultiple 1 the decoded
            // list stays.
            if (periodMultiple > 1) {
                dataList = tmpList;
            }

            computeIndicators();

        } catch (Exception e) {
            // Any exception during decoding, merging or indicator building is reported through
            // setErrorInfo and returns false. Fields assigned before the failure keep their new
            // values.
            setErrorInfo("K线报文解包失败！");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public final boolean setRawContent(byte[] data) {
        // bigTag picks the isBig flag passed to StockDayDataSet, so setBigTag must be called
        // before the data arrives.
        if (bigTag)
            return parseData(data, true);
        else
            return parseData(data, false);
    }

    /**
     * 获取区间内最高价
     *
     * @return
     */
    public final double getTopPriceDuringPointedDays() {
        // Scans every bar's close, high and open plus the largest MA at that bar, all in raw
        // units. It scales the maximum by priceUnit at the end and returns 0 when there is no
        // data. Lows are not checked.
        int end = getDataSize() - 1;
        double highPrice = 0f;

        if (dataList == null || dataList.size() <= 0)
            return highPrice;

        int size = dataList.size();

        if (end < 0 || end >= dataList.size())
            end = dataList.size() - 1;

        for (int i = 0; i <= end; i++) {
            if (i < 0 || i >= getDataSize())
                continue;

            StockDayData temp = dataList.get(i);
            if (highPrice < temp.getClosePrice()) {
                highPrice = temp.getClosePrice();
            }

            if (highPrice < temp.getMaxPrice()) {
                highPrice = temp.getMaxPrice();
            }
            if (highPrice < temp.getOpenPrice()) {
                highPrice = temp.getOpenPrice();
            }

            // getMaxMa returns an int cut from the float MA, so an MA above all prices raises the
            // result by its whole-number part.
            if (highPrice < getMaxMa(i)) {
                highPrice = getMaxMa(i);
            }

        }

        return highPrice / (double) priceUnit;
    }

    /**
     * 获取区间内最低价
     *
     * @return
     */
    public final double getBottomPriceDuringPointedDays() {
        int end = getDataSize() - 1;

        if (getDataSize() <= 0)
            return 0f;

        if (dataList == null || dataList.size() <= 0)
            return 0;

        int size = dataList.size();

        if (end < 0 || end >= dataList.size())
            end = dataList.size() - 1;

        // Seeded with bar 0's low. Prices of 0 or less are skipped, so they never become the
        // minimum, and the smallest non-zero MA at each bar is included.
        double lowPrice = dataList.get(0).getMinPrice();

        for (int i = 0; i <= end; i++) {
            if (i < 0 || i >= getDataSize())
                continue;

            StockDayData temp = dataList.get(i);
            if (lowPrice > temp.getClosePrice() && temp.getClosePrice() > 0) {
                lowPrice = temp.getClosePrice();
            }

            if (lowPrice > temp.getMinPrice() && temp.getMinPrice() > 0) {
                lowPrice = temp.getMinPrice();
            }

            if (lowPrice > temp.getMaxPrice() && temp.getMaxPrice() > 0) {
                lowPrice = temp.getMaxPrice();
            }

            if (lowPrice > temp.getOpenPrice() && temp.getOpenPrice() > 0) {
                lowPrice = temp.getOpenPrice();
            }

            if (getMinMa(i) > 0 && lowPrice > getMinMa(i)) {
                lowPrice = getMinMa(i);
            }
        }

        // Scaled by priceUnit only at the end; with no data the early return gives 0.
        return lowPrice / (double) priceUnit;
    }
}

/*
 * Decodes a leading-index intraday answer into per-point items and builds a running average-price
 * series, then serves price, volume, hand count, NLead and rise/fall trend values for the point
 * that currentIndex selects, plus minimum and maximum values over all points. setRawContent must
 * run first. It fills dataList and averagePrices, and it writes patched prices and totals back
 * into the items, so every later getter reads the patched values. Totals in the items are
 * cumulative, so a point's own volume is always its total minus the previous point's total. Prices
 * stay in raw units inside the items and are divided by the inherited priceUnit when returned.
 */
package com.wellebex.kline.data;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.convert.ConvertUtil;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.trend.IndexTrendItem;
import com.wellebex.quote.trend.TrendDataPacket;

import java.util.ArrayList;
import java.util.List;

/** 领先指数分时 */
public final class LeadingIndexTrend extends TimelineBase {
    /**
     * 报文条目
     */
    private List<IndexTrendItem> dataList = new ArrayList<IndexTrendItem>();

    /**
     * 均价
     */
    protected List<Float> averagePrices = new ArrayList<Float>();

    public LeadingIndexTrend() {
        super(1794, 1794);
        // 协议类型为64时改用5890功能号
        if (NetConfig.getInstance().getProtocolType() == 64) {
            setFunctionId(5890);
            setReqType(5890);
        }
    }

    /**
     * 初始化证券信息：报文包的证券信息、交易时段、数据格式化工具、价格单位
     * @param code
     *            : 证券信息，为null时该方法直接返回false
     * @return 操作是否成功
     */
    @Override
    public final boolean loadCodeInfo(SecurityCode code) {
        // A null code returns false and leaves codeInfo, format and priceUnit exactly as they
        // were.
        if (code != null) {
            this.codeInfo = code;
            loadTradingSessions(code.getCodeType());
            // The format's decimal places come from TrendConfig for this code type. applyPriceUnit
            // changes priceUnit only when TrendConfig has a CodeConfig for the type; otherwise the
            // previous value, 1000 by default, stays.
            this.format = TrendConfig.formatForCode(code);
            applyPriceUnit(code);
            return true;
        }
        return false;
    }

    /**
     * 设置原消息
     * 
     * @param rawContent
     *            原始数据
     */
    @Override
    public final boolean setRawContent(byte[] rawContent) {
        try {
            // Any exception here or in the loop below ends in the catch block, which records the
            // error text and returns false. Fields assigned before the failure keep their new
            // values.
            this.ansPacket = new TrendDataPacket(rawContent);
            // This runs before the averaging loop, so priceUnit already matches the answer's
            // security when raw prices are divided by it.
            applyAnsInfo();
            this.quoteData = ((TrendDataPacket) this.ansPacket).getRealData();
            dataList = ((TrendDataPacket) this.ansPacket).getDatas();

            // 均价
            averagePrices = new ArrayList<Float>();
            // avgTotal sums volume times display price, and totalvolText sums volume. nowvol
            // carries the last accepted per-point volume from one iteration to the next.
            float avgTotal = 0;
            long totalvolText = 0;
            long total = 0;
            long nowvol = 0;
            for (int i = 0; i < getDataSize(); i++) {

                IndexTrendItem dataitem = dataList.get(i);
                IndexTrendItem lastitem = null;
                if (i != 0) {
                    lastitem = dataList.get(i - 1);
                }
                long vol;
                // A point's volume is its cumulative total minus the previous point's total. The
                // first point uses its total as it stands.
                if (lastitem == null) { // 第一笔
                    vol = dataitem.getTotal();
                } else {
                    long lastTotal = lastitem.getTotal();
                    vol = dataitem.getTotal() - lastitem.getTotal();
                }
                total = dataitem.getTotal();
                float pri = dataitem.getNewPrice();

                // 如果当前价格为0则把上一笔的价格赋值给当前价格
                if (pri == 0) {
                    // A zero first price falls back to the open price, scaled back into raw units.
                    // A later zero price takes the previous item's price, which has already been
                    // patched, so a run of zeros repeats the last non-zero price. For example,
                    // 10500, 0, 0 becomes 10500, 10500, 10500.
                    if (i == 0) {
                        pri = this.getOpenPrice() * priceUnit;
                    } else {
                        pri = dataList.get(i - 1).getNewPrice();
                    }
                    IndexTrendItem item = dataList.get(i);
                    // The fill-in price is cast to int and written back into the item.
                    // getCurrentPrice, getMaxPrice and getMinPrice therefore see it too.
                    item.setNewPrice((int) pri);
                    dataList.set(i, item);
                }
                // 累计成交量为0且不是第一笔时，沿用上一笔的成交量
                if (total != 0 || lastitem == null) {
                    nowvol = vol;
                } else {
                    // carries the previous total forward for the next point's volume
                    dataitem.setTotal(lastitem.getTotal());
                }
                // When a later point reports a total of 0, nowvol still holds the previous point's
                // volume and is added again. For example, totals 100, 250, 0 give nowvol 100, 150,
                // 150 and totalvolText 100, 250, 400.
                totalvolText += nowvol;
                // The price is converted to display units before it is summed. With priceUnit
                // 1000, price 10500 and volume 100, this adds 1050.
                avgTotal += (nowvol * pri) / priceUnit;

                float avp = 0;
                // The average is the cumulative value divided by the cumulative volume. With no
                // volume yet, or an average of exactly 0, the current display price is used
                // instead. For example, 1050 / 100 gives 10.5.
                if (totalvolText == 0) {
                    avp = pri / priceUnit;
                } else {
                    avp = avgTotal / totalvolText;
                    if (avp == 0) {
                        avp = pri / priceUnit;
                    }
                }
                // One entry is added per item, so averagePrices[i] lines up with dataList[i].
                // getCurrentAveragePrice indexes it with currentIndex on that basis.
                averagePrices.add(avp);
            }
            return true;
        } catch (Exception e) {
            setErrorInfo("领先指数分时报文解包失败！");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取指定时间段的最小成交额
     * 
     * @return 成交额
     */
    @Override
    public final float getBottomDealAmountDuringPointedTimes() {
        // toIndex always starts at the last point, so every point is scanned. An empty or null
        // list returns 0.
        float result = 0f;
        int toIndex = getDataSize() - 1;
        if ((dataList != null) && (dataList.size() > 0)) {
            int size = dataList.size(); // 总点数
            int index = 0; // 当前点数
            float small = 0;
            IndexTrendItem info; // 当前数据项
            if (toIndex < 0 || toIndex >= dataList.size()) {
                toIndex = dataList.size() - 1;
            }
            // This scans per-point volumes, the differences of cumulative totals;
            // the result is in hands.
            for (index = index; index <= toIndex; index++) {
                info = dataList.get(index);
                float tol = 0;
                if (info instanceof IndexTrendItem) {
                    tol = index == 0 ? info.getTotal() : info.getTotal() - dataList.get(index - 1).getTotal();
                }
                // The minimum is seeded from the first point's volume rather than from 0. A later
                // smaller difference, including a negative one, replaces it.
                if (index == 0) {
                    small = tol;
                }
                if (small > tol) {
                    small = tol;
                }
            }
            result = small / getPerHandAmount();
        }
        return result;
    }

    /**
     * 获取指定时间段的最小NLEAD值
     * 
     * @return NLEAD值
     */
    public final short getBottomNLead() {
        // Returns the smallest NLead across all points, or 0 when there are no points.
        int toIndex = getDataSize() - 1;
        short result = 0;
        IndexTrendItem info;
        if ((dataList != null) && (dataList.size() > 0)) {
            int size = dataList.size(); // 总点数
            int index = 0; // 当前点数
            if (toIndex < 0 || toIndex >= dataList.size()) {
                toIndex = dataList.size() - 1;
            }
            for (index = index; index <= toIndex; index++) {
                info = dataList.get(index);
                short small = 0;
                // Seeding from the first point lets negative NLead values become the minimum.
                if (index == 0) {
                    result = info.getNLead();
                } else {
                    small = info.getNLead();
                    if (small < result) {
                        result = small;
                    }
                }

            }
        }
        return result;
    }

    /**
     * 获取当前位置的均价
     * 
     * @return 均价
     */
    @Override
    public final float getCurrentAveragePrice() {
        // Before setRawContent fills averagePrices, or when currentIndex falls outside it, this
        // returns 0.
        if ((averagePrices != null) && (averagePrices.size() > 0)) {
            if ((currentIndex >= 0) && (currentIndex < averagePrices.size())) {
                return averagePrices.get(currentIndex);
            }
        }
        return 0.0f;
    }

    /**
     * 获取当前位置的均价
     * 
     * @return 均价
     */
    @Override
    public final String getCurrentAveragePriceStr() {
        return format.format(getCurrentAveragePrice());
    }

    /**
     * 获取当前位置的跌幅趋势值
     * 
     * @return 跌幅趋势值
     */
    public final short getCurrentFallTrend() {
        // The instanceof test is true for any non-null item, so only an out-of-range index or a
        // null entry returns 0.
        if ((dataList != null) && (dataList.size() > 0)) {
            if (currentIndex >= 0 && currentIndex < dataList.size()) {
                if (dataList.get(currentIndex) instanceof IndexTrendItem) {
                    return dataList.get(currentIndex).getFallTrend();
                }
            }
        }
        return 0;
    }

    /**
     * 获取当前位置的NLEAD值
     * 
     * @return NLEAD值
     */
    public final short getCurrentNLead() {
        if ((dataList != null) && (dataList.size() > 0)) {
            if (currentIndex >= 0 && currentIndex < dataList.size()) {
                if (dataList.get(currentIndex) instanceof IndexTrendItem) {
                    return dataList.get(currentIndex).getNLead();
                }
            }
        }
        return 0;
    }

    /**
     * 获取当前位置的成交价
     * 
     * @return 成交价
     */
    @Override
    public final float getCurrentPrice() {
        if ((dataList != null) && (dataList.size() > 0)) {
            if (currentIndex >= 0 && currentIndex < dataList.size()) {
                if (dataList.get(currentIndex) instanceof IndexTrendItem) {
                    // Converts the raw price to display units. For example, 10500 / 1000 = 10.5.
                    return (dataList.get(currentIndex).getNewPrice()) / priceUnit;
                }
            }
        }
        return 0.0f;
    }

    /**
     * 获取当前位置的成交价
     * 
     * @return 成交价
     */
    @Override
    public final String getCurrentPriceStr() {
        // Shows "--" when ConvertUtil.isZero holds for the open, current, buy1 and sell1 prices
        // together. Otherwise the price is formatted with the code type's decimal places.
        if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
            return "--";
        }
        return format.format(getCurrentPrice());
    }

    /**
     * 获取当前位置的上涨趋势值
     * 
     * @return 上涨趋势值
     */
    public final short getCurrentRiseTrend() {
        if ((dataList != null) && (dataList.size() > 0)) {
            if (currentIndex >= 0 && currentIndex < dataList.size()) {
                if (dataList.get(currentIndex) instanceof IndexTrendItem) {
                    return dataList.get(currentIndex).getRiseTrend();
                }
            }
        }
        return 0;
    }

    /**
     * 获取当前位置的成交量
     * 
     * @return 成交量
     */
    @Override
    public final long getCurrentTotal() {
        long result = 0L;
        if ((dataList != null) && (dataList.size() > 0)) {
            if (currentIndex >= 0 && currentIndex < dataList.size()) {
                if (dataList.get(currentIndex) instanceof IndexTrendItem) {
                    // Returns the point's own volume. For example, totals 100 and 250 give 150 at
                    // index 1, while index 0 returns its total.
                    if (currentIndex == 0) {
                        result = dataList.get(currentIndex).getTotal();
                    } else {
                        result = dataList.get(currentIndex).getTotal() - dataList.get(currentIndex - 1).getTotal();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取当前位置的手数
     * 
     * @return 手数
     */
    @Override
    public final long getCurrentTotal2() {
        long result = 0L;
        result = getCurrentTotal();
        // Integer division truncates. For example, a volume of 150 with 100 per hand gives 1.
        return result / getPerHandAmount();
    }

    /**
     * 获取当前位置的手数
     * 
     * @return 手数
     */
    @Override
    public final String getCurrentTotal2Str() {

        if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
            return "--";
        }
        return "" + getCurrentTotal2();
    }

    /**
     * 获取当前位置的累计成交量
     * 
     * @return 成交量
     */
    @Override
    public final long getCurrentTotal3() {
        long result = 0L;
        if ((dataList != null) && (dataList.size() > 0)) {
            if (currentIndex >= 0 && currentIndex < dataList.size()) {
                if (dataList.get(currentIndex) != null) {
                    // Returns the cumulative total without subtracting. After setRawContent, a
                    // point whose total was 0 reads the previous point's total here.
                    result = dataList.get(currentIndex).getTotal();
                }
            }
        }
        return result;
    }

    /**
     * 获取当前位置的成交量
     * 
     * @return 成交量
     */
    @Override
    public final String getCurrentTotalStr() {
        if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
            return "--";
        }
        return "" + getCurrentTotal();
    }

    /**
     * 获取数据大小
     * 
     * @return 数据大小
     */
    @Override
    public final int getDataSize() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * 获取指定范围内的最大成交价
     * 
     * @return 最高价
     */
    @Override
    public final float getMaxPrice() {
        float result = 0.0f;
        if (dataList == null) {
            return 0.0f;
        }

        float newPrice;
        // Scans the raw prices of every point. The maximum deal price, scaled into raw units, is
        // then compared too, and the result is returned in display units. For example, a raw
        // maximum of 10800 and a deal maximum of 10.9 with unit 1000 gives 10900, returned as
        // 10.9.
        for (int i = 0; i < getDataSize(); i++) {
            newPrice = dataList.get(i).getNewPrice();
            if ((i == 0) || (newPrice > result)) {
                result = newPrice;
            }
        }
        // 加入最高成交价
        newPrice = this.getMaxDealPrice() * priceUnit;
        if (newPrice > result) {
            result = newPrice;
        }

        return result / priceUnit;
    }

    /**
     * 获取指定范围内的最大成交价的字符串
     * 
     * @return 最高价的字符串
     */
    @Override
    public final String getMaxPriceStr() {
        return format.format(getMaxPrice());
    }

    /**
     * 获取指定范围内的最小成交价
     * 
     * @return 最低价
     */
    @Override
    public final float getMinPrice() {
        float result = 0.0f;
        if (dataList == null) {
            return 0.0f;
        }
        float newPrice;
        // Works like getMaxPrice but keeps the smallest raw price before folding in the minimum
        // deal price. Because the result starts at 0, an empty list compares the deal price
        // against 0.
        for (int i = 0; i < getDataSize(); i++) {
            newPrice = dataList.get(i).getNewPrice();
            if ((i == 0) || (newPrice < result)) {
                result = newPrice;
            }
        }
        // 加入最低成交价
        newPrice = this.getMinDealPrice() * priceUnit;
        if (newPrice < result) {
            result = newPrice;
        }

        return result / priceUnit;
    }

    /**
     * 获取指定范围内的最小成交价的字符串
     * 
     * @return 最低价的字符串
     */
    @Override
    public final String getMinPriceStr() {
        return format.format(getMinPrice());
    }

    /**
     * 获取指定时间段的最大成交额
     * 
     * @return 成交额
     */
    @Override
    public final float getTopDealAmountDuringPointedTimes() {
        float result = 0f;
        // Returns the largest per-point volume in hands. biggest starts at 0, so the result is
        // never below 0.
        int toIndex = getDataSize() - 1;
        if ((dataList != null) && (dataList.size() > 0)) {
            int size = dataList.size(); // 总点数
            int index = 0; // 当前点数
            float biggest = 0f;
            IndexTrendItem lastInfo; // 上一数据项
            IndexTrendItem info;
            if (toIndex < 0 || toIndex >= dataList.size()) {
                toIndex = dataList.size() - 1;
            }
            for (index = index; index <= toIndex; index++) {
                info = dataList.get(index);
                if (index == 0) {
                    lastInfo = null;
                } else {
                    lastInfo = dataList.get(index - 1);
                }
                float tol = 0;
                if (info instanceof IndexTrendItem) {
                    if (lastInfo == null) {
                        tol = info.getTotal();
                    } else {
                        tol = info.getTotal() - lastInfo.getTotal();
                    }
                }
                if (biggest < tol) {
                    biggest = tol;
                }

            }
            result = biggest / getPerHandAmount();

        }
        return result;
    }

    /**
     * 获取指定时间段的最大NLEAD值
     * 
     * @return NLEAD值
     */
    public final short getTopNLead() {
        // result starts at 0 rather than at the first point, so this returns 0 when every NLead is
        // negative.
        int toIndex = getDataSize() - 1;
        short result = 0;
        IndexTrendItem info;
        if ((dataList != null) && (dataList.size() > 0)) {
            int size = dataList.size(); // 总点数
            int index = 0; // 当前点数
            if (toIndex < 0 || toIndex >= dataList.size()) {
                toIndex = dataList.size() - 1;
            }
            for (index = index; index <= toIndex; index++) {
                short big = 0;
                info = dataList.get(index);
                big = info.getNLead();
                if (big > result) {
                    result = big;
                }
            }
        }
        return result;
    }

}

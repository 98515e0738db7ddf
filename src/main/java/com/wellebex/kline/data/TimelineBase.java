/*
 * Converts a focus index on an intraday timeline into a clock string, and leaves prices, averages
 * and totals to subclasses through abstract getters. getFocusTime passes the inherited
 * currentIndex to getTimeAt. getTimeAt asks findMinute to walk the inherited timeRange pairs, then
 * formats the minute it finds.
 */
package com.wellebex.kline.data;

import com.wellebex.market.client.core.kline.data.RealTimeQuote;
import com.wellebex.util.convert.ConvertUtil;

public abstract class TimelineBase extends RealTimeQuote {

    public TimelineBase(int length, int currentTime) {
        super(length, currentTime);
    }

    /**
     * 通过信号焦点的编号寻找相应的分钟数
     *
     * @param i
     *            信号焦点
     * @return 分钟数, 未知分钟数为 0
     */
    private int findMinute(int i) {
        if (timeRange == null)
            return 0;

        int minute = 0;
        int sum = 0;
        // timeRange holds start and end minutes in pairs, one pair per session, and index values
        // continue from where the previous session ended.
        int size = timeRange.length / 2;
        for (int j = 0; j < size; ++j) {
            final int si = timeRange[j * 2], ei = timeRange[j * 2 + 1];
            // The upper bound is inclusive, so an index on a session boundary maps to the end of
            // the earlier session: with pairs {570,690,780,900}, i=120 gives 690 and i=121 gives
            // 781.
            if (sum <= i && i <= sum + ei - si) {
                minute = si + (i - sum);
                break;
            }
            sum += ei - si;
        }
        return minute;
    }

    /**
     * 取得当前信号焦点指定的时间
     *
     * @return 时间字符串
     */
    public String getFocusTime() {
        return getTimeAt(currentIndex);
    }

    /**
     * 返回时间字符串
     *
     * @param i
     *            信号焦点
     * @return 时间字符串
     */
    public final String getTimeAt(int i) {
        int min = findMinute(i);
        // Minute 0 covers both an index outside every session and a null timeRange.
        if (min == 0)
            return "00:00";
        return ConvertUtil.formatMinutes(min);
    }
    public abstract float  getCurrentAveragePrice();
    public abstract String getCurrentAveragePriceStr();
    public abstract long   getCurrentTotal();
    public abstract long   getCurrentTotal2();
    public abstract long   getCurrentTotal3();
    public abstract String getCurrentTotalStr();
    public abstract String getCurrentTotal2Str();
    public abstract float  getMaxPrice();
    public abstract String getMaxPriceStr();
    public abstract float  getMinPrice();
    public abstract String getMinPriceStr();
    public abstract String getCurrentPriceStr();
    public abstract float  getCurrentPrice();
    public abstract float  getTopDealAmountDuringPointedTimes();
    public abstract float  getBottomDealAmountDuringPointedTimes();
}

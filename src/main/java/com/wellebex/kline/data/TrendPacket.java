/*
 * Parses a historical intraday trend answer into a header, a list of minute points and a running
 * average price per point, then serves values for the point at currentIndex. setRawContent must
 * run first. It fills trendHead, quoteData and trendItems, patches zero prices, and rewrites each
 * point's cumulative volume in place, and the volume getters read those rewritten totals. Point
 * prices are integers scaled by priceUnit: the price getters divide by it, while the
 * getAvgPrice-based getters return the raw value. Volume getters subtract consecutive cumulative
 * totals, and the lot variants divide by getPerHandAmount.
 */
package com.wellebex.kline.data;

import com.wellebex.util.convert.ConvertUtil;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.trend.CodeHeader;
import com.wellebex.quote.trend.HisTrendHead;
import com.wellebex.quote.trend.HisTrendPacket;
import com.wellebex.quote.trend.HisTrendPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通股票历史分时报文
 */
public final class TrendPacket extends TimelineBase {

	/**
	 * 代码头部信息对象
	 */
	private CodeHeader dateInfo = new CodeHeader();

	/**
	 * 历史分时头部信息
	 */
	private HisTrendHead trendHead;

	/**
	 * 历史分时数据点
	 */
	private List<HisTrendPoint> trendItems;

	/**
	 * 各分时点对应的均价
	 */
	protected List<Float> prices;
	
	/**
	 * Not public, so instances can only be created from within this package.
	 */
	protected TrendPacket() {
		super(0, 0);
	}
	
	/**
	 * 设置代码信息
	 * 
	 * @param securityCode 代码
	 */
	@Override
	public final boolean loadCodeInfo(SecurityCode securityCode) {
		// A null code returns false and leaves the current code, sessions and format untouched.
		if (null == securityCode) {
			return false;
		}
		this.codeInfo = securityCode;
		this.loadTradingSessions(securityCode.getCodeType());
		// 按代码取数值格式
		this.format = TrendConfig.formatForCode(securityCode);
		return true;
	}

	/**
	 * 解析历史分时应答报文，并计算各点的均价
	 */
	@Override
	public final boolean setRawContent(byte[] raw) {
		try {
			this.ansPacket = new HisTrendPacket(raw);
			this.trendHead = ((HisTrendPacket) ansPacket).getHisTrend().getHisTrendhead();
			this.quoteData = trendHead.getRealData();
			this.trendItems = ((HisTrendPacket) ansPacket).getHisTrend().getDatas();

			// applyAnsInfo runs before the average loop, and getPreClosedPrice in that loop reads
			// trendHead, which is assigned just above.
			this.applyAnsInfo();

			// 均价
			prices = new ArrayList<Float>();
			// total accumulates volume and tTotal accumulates turnover in real price units; each
			// point's average is tTotal / total.
			long total = 0;
			float tTotal = 0;
			for (int i = 0; i < getDataSize(); i++) {
				HisTrendPoint currItem = trendItems.get(i);
				HisTrendPoint preItem = null;
				if (i != 0) {
					preItem = trendItems.get(i - 1);
				}
				float itemPrice = currItem.getNewPrice();
				// 价格为0时取昨收价或前一点的价格
				if (itemPrice == 0) {
					// A zero first price falls back to the previous close scaled back to integer
					// units (raw close 1050 with priceUnit 100 gives 10.5 × 100 = 1050). A later
					// zero copies the previous point's already patched price, so a run of zeros
					// carries the last real price forward.
					if (i == 0) {
						itemPrice = this.getPreClosedPrice() * priceUnit;
					} else {
						itemPrice = preItem.getNewPrice();
					}
					HisTrendPoint temp = trendItems.get(i);
					// The patched price is written back into the point, so getCurrentPrice,
					// getMaxPrice and getMinPrice see it as well.
					temp.setNewPrice((int) itemPrice);
					trendItems.set(i, temp);
				}

				// 成交量为累计值，按32位无符号回绕修正后求本点成交量
				long itemTotal = currItem.getTotal() < 0 ? currItem.getTotal() + 4294967296L : currItem.getTotal();
				// The first point's volume is its whole cumulative total.
				long itemVolume = itemTotal;
				if (null != preItem) {
					long preTotal = preItem.getTotal();
					// A zero total is treated as a missing point: it adds no volume, and the
					// previous total is carried forward.
					if (itemTotal == 0) {
						itemVolume = 0;
						itemTotal = preTotal;
					} else {
						// A counter that wrapped past 2^32 reads lower than the previous total,
						// and adding 2^32 restores it. For example, a previous total of 4294967000
						// and a current reading of 200 give 4294967496 and a volume of 496.
						if (itemTotal < preTotal) {
							itemTotal += 4294967296L;
						}
						itemVolume = itemTotal - preTotal;
					}
				}
				// The corrected cumulative total replaces the raw one, so the next point's
				// preTotal and the difference-based getters use corrected values.
				currItem.setTotal(itemTotal);

				total += itemVolume;
				tTotal += itemVolume * itemPrice / priceUnit;
				// Example with priceUnit 100: 100 lots at raw 1000 and then 300 at raw 1040 give
				// tTotal 1000 + 3120 = 4120 and total 400, so the average is 10.30. An average
				// that works out to 0 also falls back to the point's own price.
				float averagePrice;
				if (total == 0 || 0 == (averagePrice = tTotal / total)) { // 如果总量为0，取当前价
					averagePrice = itemPrice / priceUnit;
				}
				prices.add(averagePrice);
			}

			return true;
		} catch (Exception e1) {
			this.setErrorInfo("普通股票历史分时报文解包失败！");
			e1.printStackTrace();
			return false;
		}
	}

	/**
	 * 当前柱线内最低成交价
	 */
	public final float getBottomDealAmount() {

		int count = getDataSize();
		int iIndex = count - 1;

		float bottom = 0;

		if (trendItems == null || trendItems.size() <= 0) {
			return bottom;
		}

		int n = trendItems.size();
		if (iIndex < 0 || iIndex >= n // 请求的在外，取实际最末的一根
		) {
			iIndex = trendItems.size() - 1;
		}

		// The minimum is seeded from the first point so that 0 is not taken as a floor, and it is
		// returned without dividing by priceUnit.
		for (int i = 0; i <= iIndex; i++) {
			HisTrendPoint b = trendItems.get(i);
			final float t = b.getAvgPrice();
			if (i == 0 || t < bottom) {
				bottom = t;
			}
		}

		return bottom;
	}

	/**
	 * 指定周期内最低的成交额 <br>
	 * 注意：它的返回的是手数（成内部换算），不是返回股数。且不是均价，而是成交量的最低<br>
	 * <br>
	 * 
	 * @return float
	 * 
	 */
	@Override
	public final float getBottomDealAmountDuringPointedTimes() {

		int count = getDataSize();
		int lastIndex = count - 1;

		float minTotal = 0;

		float itemTotal = 0;

		// Per-point volume is the difference between consecutive cumulative totals, with the first
		// point using its own total. The smallest one, seeded from point 0, is then divided by
		// getPerHandAmount.
		for (int i = 0; i <= lastIndex; i++) {

			itemTotal = 0;

			HisTrendPoint currItem = trendItems.get(i);

			if (currItem instanceof HisTrendPoint) {
				final HisTrendPoint item = currItem;
				itemTotal = 0 == i ? item.getTotal() : item.getTotal() - trendItems.get(i - 1).getTotal(); // 序列的总额
			}

			if (0 == i) {// 当第一根为0时
				minTotal = itemTotal;
			}

			if (minTotal > itemTotal) {
				minTotal = itemTotal;
			}

		}

		// 换算成手数
		return minTotal / getPerHandAmount();
	}

	/**
	 * 当前分时点的主买量
	 * 
	 * @return long
	 */
	public final long getBuyCount() {
		return trendItems.get(currentIndex).getBuyCount();
	}

	/**
	 * 当前分时点的主买量字符串
	 * 
	 * @return String
	 */
	public final String getBuyCountStr() {
		return format.format(getBuyCount());
	}

	/**
	 * 返回当前分钟的均价
	 * 
	 * @return float
	 */
	@Override
	public final float getCurrentAveragePrice() {
		// Any failure, such as prices still being null before parsing or currentIndex being out of
		// range, yields 0.
		try {
			float avgPrice = prices.get(currentIndex).floatValue();
			return avgPrice;
		} catch (Exception e) {
			return 0.f;
		}
	}

	/**
	 * 当前选择的分钟的均价字符串
	 * 
	 * @return 均价字符串
	 * 
	 */
	@Override
	public final String getCurrentAveragePriceStr() {
		return format.format(getCurrentAveragePrice());
	}

	/**
	 * 当前分时线指向时的价格
	 * 
	 * @return float
	 */
	@Override
	public final float getCurrentPrice() {
		// An index past the last point yields 0 instead of throwing.
		if (trendItems.size() < currentIndex + 1) {
			return 0.f;
		}
		return (float) trendItems.get(currentIndex).getNewPrice() / priceUnit;
	}

	/**
	 * 当前指向分钟的价格字符串
	 * 
	 * @return 价格字符串
	 * 
	 */
	@Override
	public final String getCurrentPriceStr() {
		if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
			return "--";
		}
		return format.format(getCurrentPrice());
	}

	/**
	 * 当前分时线指向时的成交量
	 * 
	 * @return long
	 */
	@Override
	public final long getCurrentTotal() {
		long total = 0;
		// Totals were already unwrapped and zero-filled in setRawContent, so this difference is
		// the point's own volume; a point whose raw total was 0 gives 0 here.
		if (currentIndex == 0) {
			total = trendItems.get(currentIndex).getTotal(); // 当前的总成交
		} else {
			total = trendItems.get(currentIndex).getTotal() - trendItems.get(currentIndex - 1).getTotal();// 当前的总成交-
																												// 上一个总成交
		}
		return total;
	}

	/**
	 * 当前分钟的总成交量（经过成手换算）
	 * 
	 * @return 成交量
	 */
	@Override
	public final long getCurrentTotal2() {

		// Integer division drops partial lots: 250 shares at 100 per lot gives 2.
		final long totalPerMinutes = getCurrentTotal();

		// getPerHandAmount得到的是一手是几股
		final long currentTotal = totalPerMinutes / this.getPerHandAmount();
		return currentTotal;
	}

	/**
	 * 当前分钟的总成交量字符串（经过成手换算）
	 * 
	 * @return 成交量字符串
	 * 
	 */
	@Override
	public final String getCurrentTotal2Str() {
		if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
			return "--";
		}
		return getCurrentTotal2() + "";
	}

	/**
	 * 当前分时线指向时的总成交量
	 * 
	 * @return long
	 */
	@Override
	public final long getCurrentTotal3() {
		// Unlike getCurrentTotal, this returns the corrected cumulative total rather than the
		// per-point difference.
		long total = (trendItems.get(currentIndex).getTotal()); // 成交量累加值
		return total;

	}

	/**
	 * 当前指向分钟的总成交量字符串
	 * 
	 * @return 成交量字符串
	 * 
	 */
	@Override
	public final String getCurrentTotalStr() {
		if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
			return "--";
		}
		return getCurrentTotal() + "";
	}

	/**
	 * 取分时数据点的个数
	 * 
	 * @return int
	 */
	@Override
	public final int getDataSize() {
		return trendItems.size();
	}

	/**
	 * 取分时线日期（应答头部中的日期）
	 * 
	 * @return long 日期数字
	 */
	public final long getDate() {
		return this.trendHead.getM_lDate();
	}

	/**
	 * 当前分时点的均价（getAvgPrice()）
	 * 
	 * @return float
	 */
	public final float getDealAmount() {
		return trendItems.get(currentIndex).getAvgPrice();
	}

	/**
	 * 当前分时点的均价字符串（getAvgPrice()）
	 * 
	 * @return 成交额字符串
	 * 
	 */
	public final String getDealAmountStr() {
		if (ConvertUtil.isZero(this.getOpenPrice(), this.getCurrentPrice(), this.getBuyPrice1(), this.getSellPrice1())) {
			return "--";
		}
		return format.format(getDealAmount());
	}

	/**
	 * 根据当前的数据指针取时间 <br>
	 * 
	 * 
	 * @return 时间字符串，形如 09:30、10:00
	 * 
	 */
	@Override
	public final String getFocusTime() {
		if (null == timeRange)
			return "00:00";
		// timeRange holds pairs of start and end minutes. Each segment covers end-start points,
		// and a point on the boundary matches the earlier segment.
		final int cn = timeRange.length / 2;
		int iCount = 0;
		for (int i = 0; i < cn; i++) {

			final int start = timeRange[i * 2];
			final int end = timeRange[i * 2 + 1];
			// Example with timeRange {570, 690, 780, 900}: index 120 still matches the first
			// segment as minute 690, while index 121 moves to the second segment as 780 + (121 −
			// 120) = 781.
			if (iCount <= this.currentIndex && currentIndex <= (iCount + end - start)) {
				// 当前指针落在该时间段内
				final int time = start + (currentIndex - iCount);
				return ConvertUtil.formatMinutes(time);
			}

			// 各时间段按连续处理
			iCount += end - start;
		}

		return "00:00";
	}

	/**
	 * 返回当前最高的成交价 <br>
	 * 注意：不是日线切出的最大值 <br>
	 * <br>
	 * 
	 * 
	 * @return 除按比例缩小后的合法浮点价格
	 */
	@Override
	public final float getMaxPrice() {

		// for 循环求最值
		float maxPrice = 0;

		if (trendItems == null) {
			return maxPrice;
		}

		if (trendItems.size() <= 0) {
			return maxPrice;
		}

		for (int i = 0; i < getDataSize(); i++) {
			final HisTrendPoint item = trendItems.get(i);
			final float price = (item).getNewPrice();
			if (0 == i) {
				maxPrice = price;
			} else if (price > maxPrice) {
				maxPrice = price;
			}
		}

		// The comparison is done in raw integer units: getMaxDealPrice is scaled up by priceUnit,
		// and the larger value is scaled back down.
		final float maxDeal2Price = this.getMaxDealPrice() * this.priceUnit;
		if (maxDeal2Price > maxPrice) {// maxDealPrice 大于当前的价格
			maxPrice = maxDeal2Price;
		}
		return maxPrice / this.priceUnit;
	}

	/**
	 * 最大成交价字符串
	 * 
	 * 
	 * @return String
	 */
	@Override
	public final String getMaxPriceStr() {
		return format.format(getMaxPrice());
	}

	/**
	 * 返回当前最低成交价 <br>
	 * <br>
	 * 
	 * 
	 * @return 除按比例缩小后的合法浮点价格
	 */
	@Override
	public final float getMinPrice() {

		// for 循环求最值
		float minPrice = 0;

		// With no points, minPrice stays 0, so a positive getMinDealPrice cannot lower it and 0 is
		// returned.
		for (int i = 0; i < getDataSize(); i++) {
			final float tmp = trendItems.get(i).getNewPrice();
			if (0 == i) {
				minPrice = tmp;
			} else if (tmp < minPrice) {
				minPrice = tmp;
			}
		}

		final float minDealPrice = this.getMinDealPrice() * this.priceUnit;
		if (minDealPrice < minPrice) {// minDealPrice 小于当前的价格
			minPrice = minDealPrice;
		}

		return minPrice / this.priceUnit;
	}

	/**
	 * 最小成交价字符串
	 * 
	 * 
	 * @return String
	 */
	@Override
	public final String getMinPriceStr() {
		return format.format(getMinPrice());
	}

	/**
	 * 昨收盘价
	 * 
	 * 
	 * @return float
	 */
	public final float getPreClosedPrice() {
		return (float) trendHead.getM_lPrevClose() / this.priceUnit;
	}

	/**
	 * 该股票的昨收盘价的字符串
	 * 
	 * 
	 * @return 昨收盘价字符串
	 */
	public final String getPreClosedPriceStr() {
		return format.format(getPreClosedPrice());
	}

	/**
	 * 当前分时点的主卖量
	 * 
	 * @return long
	 */
	public final long getSellCount() {
		return trendItems.get(currentIndex).getSellCount();
	}

	/**
	 * 当前分时点的主卖量字符串
	 * 
	 * @return String
	 */
	public final String getSellCountStr() {
		return format.format(getSellCount());
	}

	/**
	 * 当前分时线内最高均价 <br>
	 * <br>
	 * 
	 * 
	 * @return float
	 */
	public final float getTopDealAmount() {

		int count = getDataSize();
		int iIndex = count - 1;
		float maxPrice = 0;

		if (trendItems == null) {
			return maxPrice;
		}
		if (trendItems.size() <= 0) {
			return maxPrice;
		}
		int n = trendItems.size();

		if (iIndex < 0 || iIndex >= n // 请求的在外，取实际最末的一根
		) {
			iIndex = trendItems.size() - 1;
		}

		// The maximum is seeded with 0 rather than the first point, and the highest getAvgPrice is
		// returned unscaled.
		for (int i = 0; i <= iIndex; i++) {
			final float tmp = trendItems.get(i).getAvgPrice();
			if (tmp > maxPrice) {
				maxPrice = tmp;
			}
		}
		return maxPrice;
	}

	/**
	 * 指定时间段内的最高的成交额 <br>
	 * 注意：它的返回的是手数（成内部换算），不是返回股数 <br>
	 * <br>
	 * 
	 * @return float
	 */
	@Override
	public final float getTopDealAmountDuringPointedTimes() {

		int count = getDataSize();
		int lastIndex = count - 1;

		float maxTotal = 0;

		float itemTotal = 0;

		for (int i = 0; i <= lastIndex; i++) {

			itemTotal = 0;
			HisTrendPoint currItem = trendItems.get(i);
			HisTrendPoint preItem = null;
			if (i != 0) {
				preItem = trendItems.get(i - 1);
			}

			if (currItem instanceof HisTrendPoint) {
				final HisTrendPoint item = currItem;
				if (null == preItem) {
					itemTotal = item.getTotal();
				} else {
					itemTotal = item.getTotal() - preItem.getTotal(); // 序列的总额
				}
			}

			// Because the maximum is seeded with 0, the result is never negative before the lot
			// conversion.
			if (maxTotal < itemTotal) {
				maxTotal = itemTotal;
			}

		}

		// 换算成手数
		return maxTotal / getPerHandAmount();
	}

	/**
	 * 重置日期，将报文的日期进行还原
	 * 
	 * @param selectedDate
	 *            日期
	 * 
	 */
	public final void setDate(long selectedDate) {
		if (null == dateInfo) {
			return;
		}
		// Changes only the date in the local code header; the parsed trendHead date returned by
		// getDate is untouched.
		dateInfo.setM_ldate(selectedDate);
	}

	/**
	 * 将请求的代码信息设置到代码头部信息中，并同步设置请求信息
	 * 
	 * @param code 代码
	 * 
	 */
	@Override
	public final void setReqCodeInfo(SecurityCode code) {
		if (dateInfo == null || code == null) {
			return;
		}
		// The header is updated before the code is passed on to setReqInfo.
		dateInfo.setCodeInfo(code);
		setReqInfo(code);
	}

}

/*
 * Holds one trading day's intraday price and volume points for a security and answers chart
 * queries about the point at currentIndex. setRawContent unpacks a PriceVolPacket and then
 * computeAverages derives two lists from the cumulative totals: a running volume-weighted average
 * price and a running mean volume per point. Prices are stored as scaled integers and divided by
 * priceUnit only when read. The per-point, max and min getters rebuild each point's volume as the
 * difference between neighbouring cumulative totals.
 */
package hk.com.lanberel.net;

import com.wellebex.kline.data.TimelineBase;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.protocol.packet.market.util.FuturesCodeDecoder;
import com.wellebex.quote.trend.ExtPriceVolItem;
import com.wellebex.quote.trend.PriceVolItem;
import com.wellebex.quote.trend.PriceVolPacket;
import com.wellebex.util.convert.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public final class TimeShareData extends TimelineBase {

	private List<PriceVolItem> priceVolItems = new ArrayList<PriceVolItem>(); // 单个分时点信息列表
	protected List<Float> currentPrices = new ArrayList<Float>();
	protected List<Float> currentVolumes = new ArrayList<Float>();
	/**
	 * Used only to fill a zero price at the first point; setPreClosePrice recomputes the averages
	 * so the fill takes effect.
	 */
	protected float preClosePrice = 0;

	public TimeShareData() {
		super(769, 769);
	}

	@Override
	public final boolean setRawContent(byte[] data) {
		try {
			// Unpacks the header before quote, tick and point data are read, and the averages are
			// derived last because they need priceVolItems. Any exception leaves the error text
			// set and returns false.
			ansPacket = new PriceVolPacket(data);
			applyAnsInfo();
			quoteData = ((PriceVolPacket) ansPacket).getStockRealTime();
			tickData = ((PriceVolPacket) ansPacket).getOtherData();
			priceVolItems = ((PriceVolPacket) ansPacket).getPriceVolItems();
			computeAverages();
			return true;
		} catch (Exception e) {
			setErrorInfo("普通股票分时报文解包失败！");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Does not recompute the averages; call recomputeAverages afterwards or the average lists will
	 * not match the new items.
	 */
	public final void setPriceVolItems(List<PriceVolItem> items) {
		priceVolItems = items;
	}

	public final void recomputeAverages() {
		computeAverages();
	}

	public final void setCurrentVolList(List<Float> volumes) {
		currentVolumes = volumes;
	}

	public final void setCurrentPriceList(List<Float> prices) {
		currentPrices = prices;
	}

	public final List<Float> getCurrentVolList() {
		return currentVolumes;
	}

	public final List<Float> getCurrentPriceList() {
		return currentPrices;
	}

	private void computeAverages() {
		// Builds new lists instead of clearing the old ones, so lists handed out by the getters
		// earlier keep their old contents.
		currentPrices = new ArrayList<Float>();
		currentVolumes = new ArrayList<Float>();

		float averageVolume = 0.0F;
		float amount = 0.0F;
		float price = 0.0F;
		// Adds 2^32 for each wrap seen so far, so later totals compare on one growing scale.
		long overflowOffset = 0L;
		long totalVolume = 0L;

		for (int i = 0; i < getDataSize(); i++) {
			PriceVolItem item = priceVolItems.get(i);
			PriceVolItem preItem = null;
			if (i != 0) {
				preItem = priceVolItems.get(i - 1);
			}
			// On the first point preItem is null, so its whole cumulative total counts as its own
			// volume.
			long volume = item.getTotal() + overflowOffset;
			price = item.getNewPrice();
			// A zero price is replaced in place in the shared items, using the pre-close price at
			// the first point and the previous point's price after that, so the max and min
			// getters see the filled value too.
			if (price == 0.0F) {
				if (i == 0) {
					price = preClosePrice;
				} else {
					price = preItem.getNewPrice();
				}
				item = priceVolItems.get(i);
				item.setNewPrice((int) price);
				item.setTotal(volume - overflowOffset);
				priceVolItems.set(i, item);
			}

			// totals are cumulative; a drop below the previous total means the 32-bit counter wrapped
			if (preItem != null) {
				long previousTotal = preItem.getTotal() + overflowOffset;
				if (volume != 0) {
					if (volume < previousTotal) {
						// Example: previous total 4294967000, raw total 200; 200 is smaller, so
						// the offset becomes 4294967296, volume becomes 4294967496, and the
						// point's volume is 496.
						overflowOffset = overflowOffset + 4294967296L;
						volume = item.getTotal() + overflowOffset;
					}
					volume -= previousTotal;
				} else {
					volume = 0;
				}
			}

			// amount accumulates volume times price, so average is the volume-weighted price so
			// far; it keeps the raw price scale (divided by priceUnit only when read).
			totalVolume += volume;
			amount = amount + volume * price;

			if (totalVolume == 0) {
				if (i != 0) {
					price = currentPrices.get(currentPrices.size() - 1);
				}
			} else {
				// Example: 100 at 1000, then 300 at 1040, gives amount 412000 over 400, so the
				// average is 1030.
				float average = amount / totalVolume;
				if (average == 0.0F) {
					if (i != 0) {
						price = currentPrices.get(currentPrices.size() - 1);
					}
				} else {
					price = average;
				}
			}
			// This is long division before widening to float, so 401 over 2 points gives 200, not
			// 200.5.
			averageVolume = totalVolume / (i + 1);
			currentVolumes.add(averageVolume);
			currentPrices.add(price);
		}
	}

	@Override
	public final void setReqCodeInfo(SecurityCode codeinfo) {
		super.setReqCodeInfo(codeinfo);
		if ((reqPacket != null) && (NetConfig.getInstance().getProtocolType() == 64)) {
			// Compares only the high byte of the code type; for the three listed values under that
			// protocol type, the request's function and request type are switched.
			int v = codeinfo.getCodeType() & 0xFF00;
			if ((v == 4352) || (v == 4608) || (v == 4864)) {
				setFunctionId(4865);
				setReqType(4865);
			}
		}
	}

	@Override
	public final int getDataSize() {
		if (priceVolItems == null) {
			return 0;
		}
		return priceVolItems.size();
	}

	@Override
	public final boolean loadCodeInfo(SecurityCode codeinfo) {
		if (codeinfo != null) {
			codeInfo = codeinfo;
			loadTradingSessions(codeinfo.getCodeType());
			this.format = TrendConfig.formatForCode(this.codeInfo);
			applyPriceUnit(codeinfo);
			return true;
		}
		return false;
	}

	@Override
	public final float getCurrentPrice() {
		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			if ((currentIndex >= 0) && (currentIndex < priceVolItems.size())) {
				PriceVolItem item = priceVolItems.get(currentIndex);
				if ((item instanceof PriceVolItem)) {
					return (float) item.getNewPrice() / priceUnit;
				}
			}
		}
		return 0.0F;
	}

	@Override
	public final String getCurrentPriceStr() {
		// Shows "--" when ConvertUtil.isZero holds for the open, current and best bid and ask
		// prices.
		if (ConvertUtil.isZero(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		}
		return format.format(getCurrentPrice());
	}

	@Override
	public final long getCurrentTotal() {
		long volume = 0L;
		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			if ((currentIndex >= 0) && (currentIndex < priceVolItems.size())) {
				PriceVolItem item = priceVolItems.get(currentIndex);
				if ((item instanceof PriceVolItem)) {
					// Volume for the point is the difference of the raw cumulative totals; the
					// overflow offset from computeAverages is not applied here.
					if (currentIndex == 0) {
						volume = priceVolItems.get(currentIndex).getTotal();
					} else {
						volume = priceVolItems.get(currentIndex).getTotal()
								- priceVolItems.get(currentIndex - 1).getTotal();
					}
				}
			}

		}

		return volume;
	}

	@Override
	public final long getCurrentTotal3() {
		return 0;
	}

	@Override
	public final String getCurrentTotalStr() {
		if (ConvertUtil.isZero(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		}
		return "" + getCurrentTotal();
	}

	@Override
	public final long getCurrentTotal2() {
		// Guards the integer division below; with a per-hand amount of 0 the result is 0 lots.
		if (getPerHandAmount() == 0)
			return 0L;

		return getCurrentTotal() / getPerHandAmount();
	}

	@Override
	public final String getCurrentTotal2Str() {
		if (ConvertUtil.isZero(getOpenPrice(), getCurrentPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		}
		return "" + getCurrentTotal2();
	}

	@Override
	public final float getTopDealAmountDuringPointedTimes() {
		int end = getDataSize() - 1;
		int begin = 0;

		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			priceVolItems.size();
			if ((end < 0) || (end >= priceVolItems.size())) {
				end = priceVolItems.size() - 1;
			}
			float maxTotal = 0.0F;
			// maxTotal starts at 0, so when every difference is negative the result is 0.
			for (int c = begin; c <= end; c++) {
				PriceVolItem item = priceVolItems.get(c);
				PriceVolItem previousItem = null;
				if (c != 0) {
					previousItem = priceVolItems.get(c - 1);
				}
				float total;

				if ((item instanceof PriceVolItem)) {
					if (previousItem == null) {
						total = item.getTotal();
					} else {
						total = item.getTotal() - previousItem.getTotal();
					}

				} else {
					total = 0.0F;
				}

				if (maxTotal < total) {
					maxTotal = total;
				}
			}

			// Converts the largest per-point volume into lots with float division.
			return maxTotal / getPerHandAmount();
		}
		return 0.0F;
	}

	@Override
	public final float getBottomDealAmountDuringPointedTimes() {
		int begin = 0;
		int end = getDataSize() - 1;

		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			priceVolItems.size();
			if ((end < 0) || (end >= priceVolItems.size())) {
				end = priceVolItems.size() - 1;
			}

			float minTotal = 0.0F;
			for (int c = begin; c <= end; c++) {
				PriceVolItem item = priceVolItems.get(c);
				float total;
				if ((item instanceof PriceVolItem)) {
					total = (c == 0) ? item.getTotal() : item.getTotal() - priceVolItems.get(c - 1).getTotal();
				} else {
					total = 0.0F;
				}
				// The first point seeds the minimum, so the result can be above 0 when every point
				// has volume.
				if (c == begin) {
					minTotal = total;
				}

				if (minTotal > total) {
					minTotal = total;
				}	
			}
			return minTotal / getPerHandAmount();
		}
		return 0.0F;
	}

	@Override
	public final float getMaxPrice() {
		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			float maxPrice = 0.0F;
			for (int i = 0; i < getDataSize(); i++) {
				float num = (float) priceVolItems.get(i).getNewPrice();
				if (i == 0) {
					maxPrice = num;
				} else if (num > maxPrice) {
					maxPrice = num;
				}
			}
			// Stored prices are scaled by priceUnit, so the deal maximum is scaled up to compare and the
			// result scaled back down.
			if (super.getMaxDealPrice() * priceUnit > maxPrice) {
				maxPrice = super.getMaxDealPrice() * priceUnit;
			}
			return maxPrice / priceUnit;
		}
		return 0.0F;
	}

	@Override
	public final String getMaxPriceStr() {
		return format.format(getMaxPrice());
	}

	@Override
	public final float getMinPrice() {
		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			float minPrice = 0.0F;
			boolean flag = false;
			int i = 0;
			for (i = 0; i < getDataSize(); i++) {
				// The minimum is taken over raw scaled prices and divided by priceUnit once at the
				// end; if no point qualifies, it stays 0.
				float num = priceVolItems.get(i).getNewPrice();
				if (!flag) {
					// Points whose price fails the zero check count only if they carry volume, so
					// they cannot set the minimum on their own.
					if ((!FuturesCodeDecoder.isZero(num)) || (priceVolItems.get(i).getTotal() != 0L)) {
						flag = true;
						minPrice = num;
					}
				} else if ((num < minPrice) && ((!FuturesCodeDecoder.isZero(num))
						|| (priceVolItems.get(i).getTotal() != 0L))) {
					minPrice = num;
				}

			}

			return minPrice / priceUnit;
		}
		return 0.0F;
	}

	@Override
	public final String getMinPriceStr() {
		return format.format(getMinPrice());
	}

	@Override
	public final float getCurrentAveragePrice() {
		if ((currentPrices != null) && (currentPrices.size() > 0)) {
			if ((currentIndex >= 0) && (currentIndex < currentPrices.size())) {
				// The stored average keeps the raw price scale, so it is divided here, like
				// getCurrentPrice.
				return currentPrices.get(currentIndex) / priceUnit;
			}
		}
		return 0.0F;
	}

	public final float getCurrentAverageVolumn() {
		if ((currentVolumes != null) && (currentVolumes.size() > 0)) {
			if ((currentIndex >= 0) && (currentIndex < currentVolumes.size())) {
				return currentVolumes.get(currentIndex);
			}
		}
		return 0.0F;
	}

	@Override
	public final String getCurrentAveragePriceStr() {
		return format.format(getCurrentAveragePrice());
	}

	public final long getExt1() {
		if ((priceVolItems != null) && (priceVolItems.size() > 0)) {
			if ((currentIndex >= 0) && (currentIndex < priceVolItems.size())) {
				PriceVolItem item = priceVolItems.get(currentIndex);
				// Only extended items carry this value; plain items give 0.
				if ((item instanceof ExtPriceVolItem)) {
					return ((ExtPriceVolItem) priceVolItems.get(currentIndex)).getExt1();
				}
			}
		}
		return 0L;
	}

	public final void setPreClosePrice(float price) {
		preClosePrice = price;
		// Recomputes at once because setRawContent ran computeAverages with the earlier pre-close
		// value.
		computeAverages();
	}
}

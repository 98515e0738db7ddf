/*
 * Wraps a parsed real-time quote response and exposes one chosen security's quote fields as scaled
 * numbers and display strings. setRawContent decodes the bytes into a RealTimeDataList held in the
 * inherited ansPacket and keeps its records. loadCodeInfo must then pick one record by security
 * code; that fills quoteData, tickData and atpData and sets the price formatter and trading
 * sessions. The getters branch on the runtime class of quoteData, read the matching field, and
 * most divide prices by the inherited priceUnit and quantities by getPerHandAmount, falling back
 * to 0 or a type-specific default when the data is absent. The *Str getters share one guard that
 * shows "--" in place of a formatted value.
 */
package com.wellebex.market.client.core.kline.data;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.convert.ConvertUtil;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.StockOtherData;
import com.wellebex.protocol.flags.FunctionFlags;
import com.wellebex.quote.realtime.AtpRealTimeData;
import com.wellebex.quote.realtime.AuctionQuote;
import com.wellebex.quote.realtime.CompositeRealTimeData;
import com.wellebex.quote.realtime.DepthMarketData;
import com.wellebex.quote.realtime.FuturesRealTime;
import com.wellebex.quote.realtime.HKStockQuote;
import com.wellebex.quote.realtime.IndexQuote;
import com.wellebex.quote.realtime.HSIndexRealTimeData;
import com.wellebex.quote.realtime.HSOPTRealTimeData;
import com.wellebex.quote.realtime.HSQHRealTimeData;
import com.wellebex.quote.realtime.OrderImbalanceData;
import com.wellebex.quote.realtime.QuotePacket;
import com.wellebex.quote.realtime.RealTimeDataList;
import com.wellebex.quote.realtime.StockPacket;
import com.wellebex.quote.realtime.StockRealTimeData;
import com.wellebex.quote.realtime.WarrantGreeksRealTimeData;
import com.wellebex.quote.realtime.WarrantRealTimeData;
import com.wellebex.a.a.times.TimeRange;
import com.wellebex.kline.data.TrendConfig;
import com.wellebex.kline.data.TrendPacket2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses ansPacket, priceUnit and the request and error helpers inherited from TrendPacket2. Only
 * subclasses can build it, through the protected constructor.
 */
public class RealTimeQuote extends TrendPacket2 {

	/**
	 * Code passed to loadCodeInfo. getPerHandAmount reads this field directly, while getCodeInfo
	 * prefers the code carried by the selected record.
	 */
	protected SecurityCode codeInfo;

	/**
	 * Record chosen from the parsed list by loadCodeInfo. It is null until then, so the ATP and
	 * hand getters use their defaults.
	 */
	protected QuotePacket realTimeData;

	/**
	 * Main payload of the selected record. Its runtime class decides which branch each getter
	 * takes, and a null value makes most getters return 0.
	 */
	protected com.wellebex.quote.realtime.RealTimeQuote quoteData;

	/**
	 * Supplementary data of the selected record. It is the source of the minute offset, second,
	 * inside, outside, current and trade-state values.
	 */
	protected StockOtherData tickData;

	/**
	 * ATP extension of the selected record, or of the first list record after setRawContent. While
	 * it is null the ATP getters return 0, or -1 for the flag and status getters.
	 */
	protected AtpRealTimeData atpData;

	/**
	 * All records decoded by the last setRawContent. It starts empty, so getDataSize reports 0
	 * before any response is parsed.
	 */
	protected List<QuotePacket> realTimeDataList = new ArrayList<QuotePacket>();

	/**
	 * Formatter for the price-style *Str getters. loadCodeInfo replaces this two-decimal default
	 * with TrendConfig.formatForCode for the chosen security.
	 */
	protected DecimalFormat format = TrendConfig.twoDecimalFormat;

	/**
	 * Session bounds as minutes since midnight, stored as open and close pairs. getTime reads the
	 * first three entries, so with these defaults 570 maps to 09:30 and the afternoon starts at
	 * 780, which is 13:00.
	 */
	protected short[] timeRange = { 570, 690, 780, 900 };

	/**
	 * 是否为带希腊字母的权证数据
	 */
	private boolean hasGreeks() {
		// Greek getters such as getDelta and getVega return 0 whenever this is false.
		return (quoteData != null && quoteData instanceof WarrantGreeksRealTimeData);
	}

	/**
	 * Selects the record for codeInfo from the response decoded by setRawContent, then prepares
	 * formatting for it. Returns false for a null code or on any exception, and true once every
	 * step has run.
	 */
	public boolean loadCodeInfo(SecurityCode codeInfo) {
		if(codeInfo == null) {
			return false;
		}

		// The code is stored before the lookup, so it stays set even when the lookup then fails.
		this.codeInfo = codeInfo;

		try {
			// ansPacket must already hold a RealTimeDataList from setRawContent. Otherwise the cast
			// throws and the method returns false.
			realTimeData = ((RealTimeDataList)ansPacket).find(codeInfo);

			// This guard covers only the ATP read. A null result from find still reaches getData
			// below, throws there, and makes the call return false.
			if(realTimeData != null) {
				atpData = realTimeData.getAtpRealtimeExtData();
			}

			quoteData = realTimeData.getData();
			tickData = realTimeData.getOtherData();

			// 设置价格显示小数点后几位
			format = TrendConfig.formatForCode(codeInfo);
			// Replaces timeRange with the configured sessions for this code type; getTime needs
			// them to turn minute offsets into clock times.
			loadTradingSessions(codeInfo.getCodeType());

			// applyPriceUnit is inherited and receives the code as the last step. priceUnit, which
			// every price getter divides by, is never assigned in this class.
			applyPriceUnit(codeInfo);

			return true;
		} catch(Exception e) {
			return false;
		}
	}

	@Override
	public boolean setRawContent(byte[] rawData) {
		try {
			ansPacket = new RealTimeDataList(rawData);
			realTimeDataList = ((RealTimeDataList)ansPacket).getRealTimeData();
			try {
				// The first record's ATP data is copied only when an earlier loadCodeInfo already
				// chose a record. An empty list throws here, and that exception is swallowed so
				// the decode still succeeds.
				if(realTimeData != null) {
					atpData = realTimeDataList.get(0).getAtpRealtimeExtData();
				}
			} catch(Exception e) {
			}
			applyAnsInfo();
		} catch(Exception e) {
			setErrorInfo("实时数据报文解包失败！");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * ATP first buy quantity divided by getPerHandAmount with integer division, so 250 units at
	 * 100 per hand gives 2.
	 */
	public long getATPBuyCount1() {
		if(atpData != null) {
			return atpData.getBuyCount1() / getPerHandAmount();
		}
		return 0;
	}

	/**
	 * Divided by priceUnit, like the regular price levels.
	 */
	public float getATPBuyPrice1() {
		if(atpData != null) {
			return (atpData.getBuyPrice1() / priceUnit);
		}
		return 0;
	}

	/**
	 * Returned as stored, with no priceUnit scaling.
	 */
	public float getATPMoney() {
		if(atpData != null) {
			return atpData.getATPMoney();
		}
		return 0;
	}

	/**
	 * Reads the ATP data through realTimeData, not through the atpData field, so after
	 * setRawContent the two ATP counts can come from different records. The division is done on
	 * integers before the float cast, so 250 over 100 gives 2.0.
	 */
	public float getATPSellCount1() {
		if(realTimeData == null) {
			return 0;
		}

		if(realTimeData.getAtpRealtimeExtData() != null) {
			return (float) (realTimeData.getAtpRealtimeExtData().getSellCount1() / getPerHandAmount());
		}
		return 0;
	}

	public float getATPSellPrice1() {
		if(atpData != null) {
			return (atpData.getSellPrice1() / priceUnit);
		}
		return 0;
	}

	/**
	 * Raw ATP total, with no per-hand division, unlike getATPBuyCount1.
	 */
	public int getATPTotal() {
		if(atpData != null) {
			return atpData.getATPTotal();
		}
		return 0;
	}

	/**
	 * Index statistics come in three shapes. HSIndexRealTimeData holds them directly, while
	 * CompositeRealTimeData and IndexQuote nest them under getIndexRealTime. getFallCount,
	 * getLead, getRiseCount and the other index getters follow the same order.
	 */
	public int getAdl() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getAdl();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getAdl();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getAdl();
		}

		return 0;
	}

	/**
	 * 返回ATP标志位，无ATP数据时返回-1
	 */
	public int getAptFlag() {
		if(atpData != null) {
			return atpData.getIsATP();
		}
		return -1;
	}

	/**
	 * Returns the stored integer without priceUnit scaling. HSOPTRealTimeData is checked before
	 * the WarrantRealTimeData branch.
	 */
	public int getAutionPrice() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getAutionPrice();
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getAutionPrice();
		}

		return 0;
	}

	/**
	 * Uses the same type order as getAutionPrice and gives 0 for any other quote type.
	 */
	public float getAutionQty() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getAutionQty();
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getAutionQty();
		}
		return 0;
	}

	/**
	 * Returns 0 when no volume has traded. The three futures-style types report their own average
	 * field scaled by priceUnit, and every other type divides turnover by volume.
	 */
	public float getAveragePrice() {
		long total = getTotalDealAmount();
		if(total <= 0) {
			return 0;
		}
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getNominalFlat() / priceUnit; // 平均价
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getAvgPrice() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getAvgPrice() / priceUnit;
		}

		// Turnover over volume, with turnover already multiplied by 100 for the index types:
		// 1,000,000 over 50,000 gives 20.0. This path does not divide by priceUnit.
		return getTotalDealAmountOfMoney() / getTotalDealAmount();
	}

	public String getAveragePriceStr() {
		return format.format(getAveragePrice());
	}

	/**
	 * Only HSQHRealTimeData and AuctionQuote carry this value, both read through getPreClose;
	 * other types give 0.
	 */
	public float getBeforeYesterdayClose() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getPreClose() / priceUnit;
		} else if(quoteData instanceof AuctionQuote) {
			return ((AuctionQuote)quoteData).getPreClose() / priceUnit;
		}

		return 0;
	}

	/**
	 * Like every *Str getter here, it shows "--" when ConvertUtil.isZero holds for getOpenPrice,
	 * getNewPrice, getBuyPrice1 and getSellPrice1. Otherwise it formats with the per-code
	 * formatter.
	 */
	public String getBeforeYesterdayCloseStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBeforeYesterdayClose());
		}
	}

	/**
	 * First-level buy quantity in hands: the raw count divided by getPerHandAmount, truncated.
	 */
	public long getBuyCount1() {
		if(quoteData == null) {
			return 0;
		}

		if(getCodeInfo() != null) {
			// For masked code types a fractional hand becomes 1, so 50 units at 100 per hand
			// returns 1 in place of the truncated 0. Larger values still truncate, so 150 gives 1.
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = quoteData.getBuyCount1() * 1.0f / getPerHandAmount();
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return quoteData.getBuyCount1() / getPerHandAmount();
	}

	public long getBuyCount10() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount10() / getPerHandAmount();
		}

		return 0;
	}

	/**
	 * Count strings are built by concatenation rather than through the formatter, so they show
	 * whole numbers.
	 */
	public String getBuyCount10Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount10();
		}
	}

	public String getBuyCount1Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount1();
		}
	}

	/**
	 * Level-two buy quantity in hands. It takes the shared count on quoteData unless an
	 * HKStockQuote or StockPacket supplies a nested value.
	 */
	public long getBuyCount2() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getBuyCount2();

		// An HKStockQuote without nested stock data yields 0, which the zero check below turns
		// into a 0 result. StockPacket always reads its nested record.
		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getBuyCount2();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getBuyCount2();
		}

		int per = getPerHandAmount();
		// A zero quantity or a zero per-hand amount returns 0 before the division, so the division
		// never runs with a zero divisor.
		if(macAmount == 0 || per == 0) {
			return 0;
		}

		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				// Same masked-type rule as getBuyCount1: 30 units at 100 per hand gives a ratio of
				// 0.3 and returns 1.
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return macAmount / per;
	}

	public String getBuyCount2Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount2();
		}
	}

	/**
	 * Level-three counterpart of getBuyCount2, with the same fallbacks and rounding.
	 */
	public long getBuyCount3() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getBuyCount3();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getBuyCount3();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getBuyCount3();
		}
		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}
		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}
		return macAmount / per;
	}

	public String getBuyCount3Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount3();
		}
	}

	/**
	 * Level-four counterpart of getBuyCount2, with the same fallbacks and rounding.
	 */
	public long getBuyCount4() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getBuyCount4();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getBuyCount4();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getBuyCount4();
		}
		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}
		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}
		return macAmount / per;
	}

	public String getBuyCount4Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount4();
		}
	}

	/**
	 * Level-five counterpart of getBuyCount2, with the same fallbacks and rounding.
	 */
	public long getBuyCount5() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getBuyCount5();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getBuyCount5();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getBuyCount5();
		}
		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}
		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}
		return macAmount / per;
	}

	public String getBuyCount5Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount5();
		}
	}

	/**
	 * Levels six to ten exist only on DepthMarketData. There is no zero guard or masked rounding
	 * here, so 50 units at 100 per hand gives 0.
	 */
	public long getBuyCount6() {
		if(quoteData == null)
			return 0;
		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount6() / getPerHandAmount();
		}

		return 0;
	}

	public String getBuyCount6Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount6();
		}
	}

	public long getBuyCount7() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount7() / getPerHandAmount();
		}

		return 0;
	}

	public String getBuyCount7Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount7();
		}
	}

	public long getBuyCount8() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount8() / getPerHandAmount();
		}

		return 0;
	}

	public String getBuyCount8Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount8();
		}
	}

	public long getBuyCount9() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount9() / getPerHandAmount();
		}

		return 0;
	}

	public String getBuyCount9Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getBuyCount9();
		}
	}

	/**
	 * Single buy price, from StockRealTimeData directly or nested in HKStockQuote. Other types, or
	 * a missing nested record, give 0.
	 */
	public float getBuyPrice() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyPrice() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyPrice() / priceUnit;
		}

		return 0;
	}

	/**
	 * Read through the shared accessor for every type and divided by priceUnit. It is one of the
	 * four values the "--" guard checks.
	 */
	public float getBuyPrice1() {
		if(quoteData == null) {
			return 0;
		}

		return quoteData.getBuyPrice1() / priceUnit;
	}

	public float getBuyPrice10() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice10() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice10Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice10());
		}
	}

	public String getBuyPrice1Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice1());
		}
	}

	/**
	 * The checks run in the written order and the first matching class wins, so reordering changes
	 * which accessor serves a class that matches several tests.
	 */
	public float getBuyPrice2() {
		if(quoteData == null) {
			return 0;
		}
		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyPrice2() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyPrice2() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyPrice2() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyPrice2() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyPrice2() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			// FuturesRealTime keeps its levels in a zero-based bid array, so level two is index 1
			// and the array needs at least two entries.
			return ((FuturesRealTime)quoteData).getBid()[1].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyPrice2() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice2() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice2Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice2());
		}
	}

	/**
	 * Level three, with the same class order as getBuyPrice2 and futures bid index 2.
	 */
	public float getBuyPrice3() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyPrice3() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyPrice3() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyPrice3() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyPrice3() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyPrice3() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getBid()[2].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyPrice3() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice3() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice3Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice3());
		}
	}

	/**
	 * Level four, with the same class order as getBuyPrice2 and futures bid index 3.
	 */
	public float getBuyPrice4() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyPrice4() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyPrice4() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyPrice4() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyPrice4() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyPrice4() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getBid()[3].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyPrice4() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice4() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice4Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice4());
		}
	}

	/**
	 * Level five, with the same class order as getBuyPrice2 and futures bid index 4.
	 */
	public float getBuyPrice5() {
		if(quoteData == null) {
			return 0;
		}
		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyPrice5() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyPrice5() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyPrice5() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyPrice5() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyPrice5() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getBid()[4].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyPrice5() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice5() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice5Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice5());
		}
	}

	/**
	 * Deep price levels six to ten come only from DepthMarketData and are scaled by priceUnit.
	 */
	public float getBuyPrice6() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice6() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice6Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice6());
		}
	}

	public float getBuyPrice7() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice7() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice7Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice7());
		}
	}

	public float getBuyPrice8() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice8() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice8Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice8());
		}
	}

	public float getBuyPrice9() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyPrice9() / priceUnit;
		}

		return 0;
	}

	public String getBuyPrice9Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice9());
		}
	}

	/**
	 * Formats the single getBuyPrice value, not the level-one price.
	 */
	public String getBuyPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuyPrice());
		}
	}

	/**
	 * Spread taken from StockRealTimeData directly or nested in HKStockQuote, scaled by priceUnit.
	 */
	public float getBuySpread() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuySpread() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuySpread() / priceUnit;
		}

		return 0;
	}

	public String getBuySpreadStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getBuySpread());
		}
	}

	/**
	 * The first matching type supplies the value. Every type except HSQHRealTimeData goes through
	 * an int cast, which drops whatever does not fit an int.
	 */
	public int getChiCangLiang() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getChiCangLiang();
		} else if(quoteData instanceof DepthMarketData) {
			return (int) ((DepthMarketData)quoteData).getPosition();
		} else if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getPosition();
		} else if(quoteData instanceof AuctionQuote) {
			return (int) ((AuctionQuote)quoteData).getTotalLongPosition();
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return (int) ((HSOPTRealTimeData)quoteData).getPrePosition();
		} else if(hasOptionData()) {
			return (int) ((WarrantRealTimeData)quoteData).getPosition();
		}

		return 0;
	}

	public String getChiCangLiangStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getChiCangLiang();
		}
	}

	/**
	 * Prefers the code carried by the selected record over the one passed to loadCodeInfo. Before
	 * any record is chosen it returns the stored field, which may be null.
	 */
	public SecurityCode getCodeInfo() {
		if(realTimeData != null) {
			return realTimeData.getCodeInfo();
		}

		return codeInfo;
	}

	/**
	 * Tick-data getters like this one return 0 when no record has been selected.
	 */
	public long getCurrent() {
		if(tickData == null) {
			return 0;
		}

		return tickData.getCurrent();
	}

	/**
	 * Only HSQHRealTimeData provides this close price.
	 */
	public float getCurrentClose() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getCurrentClose() / priceUnit;
		}

		return 0;
	}

	public String getCurrentCloseStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getCurrentClose());
		}
	}

	public String getCurrentStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getCurrent();
		}
	}

	/**
	 * Raw tick integer, with no priceUnit scaling.
	 */
	public int getData1() {
		if(tickData == null) {
			return 0;
		}

		return tickData.getData1();
	}

	/**
	 * Formats the raw integer with the per-code decimal pattern, without dividing it by priceUnit.
	 */
	public String getData1Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getData1());
		}
	}

	public int getData2() {
		if(tickData == null) {
			return 0;
		}

		return tickData.getData2();
	}

	public String getData2Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getData2());
		}
	}

	/**
	 * Raw ATP buy quantity, not divided by the per-hand amount as getATPBuyCount1 does.
	 */
	public long getDataATPBuyCount() {
		if(atpData != null) {
			return atpData.getBuyCount1();
		}
		return 0;
	}

	/**
	 * Like getATPSellCount1, it goes through realTimeData rather than the atpData field.
	 */
	public long getDataATPSellCount() {
		if(realTimeData == null) {
			return 0;
		}

		if(realTimeData.getAtpRealtimeExtData() != null) {
			return realTimeData.getAtpRealtimeExtData().getSellCount1();
		}
		return 0;
	}

	/**
	 * The getDataBuyCount and getDataSellCount methods return raw quantities, with no per-hand
	 * division or masked rounding. getEntrustBuy, getWeiBi and getWeiCha sum levels one to five of
	 * them.
	 */
	public long getDataBuyCount1() {
		if(quoteData == null)
			return 0;
		return quoteData.getBuyCount1();
	}

	public long getDataBuyCount10() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount10();
		}

		return 0;
	}

	/**
	 * Same class order as getBuyPrice2. The futures branch takes bid index 1 and casts its
	 * quantity to int before widening back to long.
	 */
	public long getDataBuyCount2() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyCount2();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyCount2();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyCount2();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyCount2();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyCount2();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getBid()[1].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyCount2();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount2();
		}
		return 0;
	}

	/**
	 * Level-three raw quantity; the futures branch reads bid index 2.
	 */
	public long getDataBuyCount3() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyCount3();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyCount3();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyCount3();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyCount3();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyCount3();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getBid()[2].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyCount3();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount3();
		}

		return 0;
	}

	/**
	 * Level-four raw quantity; the futures branch reads bid index 3.
	 */
	public long getDataBuyCount4() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyCount4();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyCount4();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyCount4();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyCount4();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyCount4();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getBid()[3].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyCount4();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount4();
		}

		return 0;
	}

	/**
	 * Level-five raw quantity; the futures branch reads bid index 4.
	 */
	public long getDataBuyCount5() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getBuyCount5();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getBuyCount5();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getBuyCount5();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getBuyCount5();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getBuyCount5();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getBid()[4].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getBuyCount5();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount5();
		}

		return 0;
	}

	/**
	 * Raw deep-level quantities come only from DepthMarketData.
	 */
	public long getDataBuyCount6() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount6();
		}

		return 0;
	}

	public long getDataBuyCount7() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount7();
		}

		return 0;
	}

	public long getDataBuyCount8() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount8();
		}

		return 0;
	}

	public long getDataBuyCount9() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getBuyCount9();
		}

		return 0;
	}

	/**
	 * Level-one sell quantity through the shared accessor, for every type.
	 */
	public long getDataSellCount1() {
		if(quoteData == null)
			return 0;

		return quoteData.getSellCount1();
	}

	public long getDataSellCount10() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount10();
		}

		return 0;
	}

	/**
	 * Sell-side mirror of getDataBuyCount2; the futures branch reads the offer array at index 1.
	 */
	public long getDataSellCount2() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellCount2();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellCount2();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellCount2();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellCount2();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellCount2();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getOffer()[1].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellCount2();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount2();
		}

		return 0;
	}

	/**
	 * Level-three sell quantity; the futures branch reads offer index 2.
	 */
	public long getDataSellCount3() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellCount3();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellCount3();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellCount3();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellCount3();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellCount3();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getOffer()[2].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellCount3();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount3();
		}

		return 0;
	}

	/**
	 * Level-four sell quantity; the futures branch reads offer index 3.
	 */
	public long getDataSellCount4() {
		if(quoteData == null)
			return 0;
		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellCount4();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellCount4();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellCount4();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellCount4();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellCount4();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getOffer()[3].getQty();
		}
		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellCount4();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount4();
		}

		return 0;
	}

	/**
	 * Level-five sell quantity; the futures branch reads offer index 4.
	 */
	public long getDataSellCount5() {
		if(quoteData == null) {
			return 0;
		}
		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellCount5();
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellCount5();
		}

		if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellCount5();
		}

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellCount5();
		}

		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellCount5();
		}

		if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getOffer()[4].getQty();
		}

		if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellCount5();
		}

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount5();
		}

		return 0;
	}

	/**
	 * Raw deep sell quantities come only from DepthMarketData.
	 */
	public long getDataSellCount6() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount6();
		}

		return 0;
	}

	public long getDataSellCount7() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount7();
		}

		return 0;
	}

	public long getDataSellCount8() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount8();
		}

		return 0;
	}

	public long getDataSellCount9() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount9();
		}

		return 0;
	}

	@Override
	public int getDataSize() {
		if(realTimeDataList == null) {
			return 0;
		}

		return realTimeDataList.size();
	}

	/**
	 * Current minus previous position, as a string. 1200 and 1000 give "200", and types with
	 * neither value give "0".
	 */
	public String getDayUp() {
		return "" + (getChiCangLiang() - getPreChiCangLiang());
	}

	/**
	 * Greek values are returned unscaled, without priceUnit.
	 */
	public float getDelta() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getDelta();
		}
		return 0;
	}

	/**
	 * Sums the raw buy quantities of levels one to five, then divides once by getPerHandAmount.
	 * For 120 + 80 units at 100 per hand this gives 2, while dividing each level first would give
	 * 1.
	 */
	public long getEntrustBuy() {
		return (getDataBuyCount1() + getDataBuyCount2() + getDataBuyCount3() + getDataBuyCount4() + getDataBuyCount5())
				/ getPerHandAmount();
	}

	/**
	 * Sell-side counterpart of getEntrustBuy, with the same single division.
	 */
	public long getEntrustSell() {
		return (getDataSellCount1() + getDataSellCount2() + getDataSellCount3() + getDataSellCount4() + getDataSellCount5())
				/ getPerHandAmount();
	}

	/**
	 * Exercise price scaled by priceUnit; only WarrantRealTimeData carries it.
	 */
	public float getExercisePrice() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getExercisePrice() / priceUnit;
		}

		return 0;
	}

	/**
	 * Returned as the stored integer.
	 */
	public int getExpiredDate() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getExpiredDate();
		}

		return 0;
	}

	public int getFallCount() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getFallCount();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getFallCount();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getFallCount();
		}

		return 0;
	}

	/**
	 * Same three-way type order as getAdl.
	 */
	public short getFallTrend() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getFallTrend();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getFallTrend();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getFallTrend();
		}

		return 0;
	}

	/**
	 * Returns 0 for every quote.
	 */
	public float getRiseSpeed() {
		return 0;
	}

	public float getGamma() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getGamma();
		}
		return 0;
	}

	/**
	 * Unlike most getters there is no null check on quoteData here. A null quoteData fails every
	 * instanceof test and reaches the fallback, which returns 1 when no record is selected or the
	 * record has no data.
	 */
	public int getHand() {
		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getHand();
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getHand();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getHand();
		} else {
			if(realTimeData != null) {
				if(realTimeData.getData() != null) {
					return realTimeData.getData().getHand();
				} else {
					return 1;
				}
			}
		}

		return 1;
	}

	/**
	 * Historical extremes come only from HSQHRealTimeData and are scaled by priceUnit.
	 */
	public float getHisHigh() {
		if(quoteData == null)
			return 0;
		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getHisHigh() / priceUnit;
		}

		return 0;
	}

	public String getHisHighStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getHisHigh());
		}
	}

	public float getHisLow() {
		if(quoteData == null)
			return 0;
		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getHisLow() / priceUnit;
		}

		return 0;
	}

	public String getHisLowStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getHisLow());
		}
	}

	/**
	 * Volatility values are returned unscaled.
	 */
	public float getHistoryVolatility() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getHistoryVolatility();
		}
		return 0;
	}

	public float getImpliedVolatility() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getImpliedVolatility();
		}
		return 0;
	}

	/**
	 * Returns -1 rather than 0 when there is no quote or it is not one of the three index shapes,
	 * so absence is distinguishable from a type value of 0.
	 */
	public short getIndexType() {
		if(quoteData == null) {
			return -1;
		}

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getType();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getType();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getType();
		}
		return -1;
	}

	/**
	 * Packs two 32-bit prices into one long, with getMaxPrice in the high half and getOpen in the
	 * low half, each taken as unsigned. maxPrice 1 and open -1 give 4294967296 + 4294967295 =
	 * 8589934591.
	 */
	public String getInitBalance() {
		if(quoteData == null) {
			return "--";
		}
		// Without toUnsigned, a negative open would sign-extend and fill the high half when ORed.
		long init = (toUnsigned(quoteData.getMaxPrice()) << 32) | toUnsigned(quoteData.getOpen());
		return "" + init;
	}

	public long getInside() {
		if(tickData == null) {
			return 0;
		}

		return tickData.getInside();
	}

	public String getInsideStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getInside();
		}
	}

	/**
	 * Intrinsic value scaled by priceUnit; only WarrantRealTimeData carries it.
	 */
	public float getIntrinsicValue() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getIntrinsicValue() / priceUnit;
		}
		return 0;
	}

	/**
	 * 领先指标
	 */
	public short getLead() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getLead();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getLead();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getLead();
		}

		return 0;
	}

	/**
	 * Leverage is stored as an integer scaled by 10000, so 25000 gives 2.5.
	 */
	public float getLeverage() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getLeverage() / 10000F;
		}

		return 0;
	}

	/**
	 * Returned unscaled.
	 */
	public float getLevesQty() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getLevesQty();
		}

		return 0;
	}

	/**
	 * HSQHRealTimeData supplies its lower limit and AuctionQuote its down price, both divided by
	 * priceUnit.
	 */
	public float getLowerLim() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getLowerLim() / priceUnit;
		} else if(quoteData instanceof AuctionQuote) {
			return ((AuctionQuote)quoteData).getDownPrice() / priceUnit;
		}

		return 0;
	}

	public String getLowerLimStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getLowerLim());
		}
	}

	/**
	 * Read through the shared accessor for every type, so no type branch is needed.
	 */
	public float getMaxDealPrice() {
		if(quoteData == null)
			return 0;

		return quoteData.getMaxPrice() / priceUnit;
	}

	public String getMaxDealPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getMaxDealPrice());
		}
	}

	public float getMinDealPrice() {
		if(quoteData == null)
			return 0;

		return quoteData.getMinPrice() / priceUnit;
	}

	public String getMinDealPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getMinDealPrice());
		}
	}

	/**
	 * Raw tick minute offset; getTime turns the same value into a clock time.
	 */
	public int getMinute() {
		if(tickData == null)
			return 0;
		return tickData.getTime();
	}

	/**
	 * Raw integer with no scaling; the Str form concatenates it rather than formatting it.
	 */
	public int getNationalDebtsRatio() {
		if(quoteData == null)
			return 0;

		return quoteData.getNationDebtratio();
	}

	public String getNationalDebtsRatioStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getNationalDebtsRatio();
		}
	}

	/**
	 * Same packing as getInitBalance, with getNewPrice in the high half and getMinPrice in the low
	 * half.
	 */
	public String getNewBalance() {
		if(quoteData == null) {
			return "--";
		}
		long init = (toUnsigned(quoteData.getNewPrice()) << 32) | toUnsigned(quoteData.getMinPrice());
		return "" + init;
	}

	/**
	 * One of the four prices the "--" guard checks.
	 */
	public float getNewPrice() {
		if(quoteData == null) {
			return 0;
		}

		return quoteData.getNewPrice() / priceUnit;
	}

	public String getNewPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getNewPrice());
		}
	}

	/**
	 * Raw HSQHRealTimeData integer. getNominalFlatStr formats it without priceUnit, whereas
	 * getAveragePrice divides the same field by priceUnit.
	 */
	public int getNominalFlat() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getNominalFlat();
		}

		return 0;
	}

	public String getNominalFlatStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getNominalFlat());
		}
	}

	/**
	 * Raw integer, formatted unscaled by getNominalOpenStr.
	 */
	public int getNominalOpen() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getNominalOpen();
		}

		return 0;
	}

	public String getNominalOpenStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getNominalOpen());
		}
	}

	/**
	 * Also checked by the "--" guard, together with the latest price and both first-level prices.
	 */
	public float getOpenPrice() {
		if(quoteData == null) {
			return 0;
		}

		return quoteData.getOpen() / priceUnit;
	}

	public String getOpenPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getOpenPrice());
		}
	}

	/**
	 * Returns 1 for non-option quotes but 0 when there is no quote at all.
	 */
	public int getOptionHand() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getHand();
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getHand();
		}

		return 1;
	}

	/**
	 * Raw value, available only from DepthMarketData.
	 */
	public long getOrderAmount() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getOrderAmount();
		}

		return 0;
	}

	public long getOutside() {
		if(tickData == null) {
			return 0;
		}

		return tickData.getOutside();
	}

	public String getOutsideStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getOutside();
		}
	}

	/**
	 * Units per hand: the quote's own getHand value, with a code-type fallback when that is 0, and
	 * forced to 1 for market 8192. With no quote it returns 1.
	 */
	public int getPerHandAmount() {
		if(quoteData == null) {
			return 1;
		}

		int per = quoteData.getHand();

		// The fallback reads the stored codeInfo field, not getCodeInfo.
		if(per == 0 && codeInfo != null) {
			per = 100;
			if(codeInfo != null) {
				// When a code type's 61440-masked bits equal 4096, its low byte decides: 0 gives
				// 1, 3 gives 10 and anything else keeps 100. For example 4099 gives 10 and 4097
				// gives 100.
				if(4096 == (codeInfo.getCodeType() & 61440)) {
					if((codeInfo.getCodeType() & 255) == 0) {
						per = 1;
					} else if(3 == (codeInfo.getCodeType() & 255)) {
						per = 10;
					}
				} else if((codeInfo.getCodeType() & 65280) == 13056) {
					if((codeInfo.getCodeType() & 255) == 0) {
						per = 1;
					} else if(12288 == (codeInfo.getCodeType() & 61440)) {
						per = 1;
					}
				} else {
					per = 1;
				}
			} else {
				per = 1;
			}
		}

		// Applied after the fallback, so market 8192 gives 1 even when the quote reports its own
		// hand size.
		if(codeInfo.getMarket() == 8192) {
			per = 1;
		}
		return per;
	}

	/**
	 * Option position returned as an unscaled float.
	 */
	public float getPosition() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getPosition();
		}

		return 0;
	}

	/**
	 * Raw integer; getPositionFlatStr formats it without priceUnit.
	 */
	public int getPositionFlat() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getPositionFlat();
		}

		return 0;
	}

	public String getPositionFlatStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getPositionFlat());
		}
	}

	/**
	 * Raw integer; getPositionOpenStr formats it without priceUnit.
	 */
	public int getPositionOpen() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getPositionOpen();
		}

		return 0;
	}

	public String getPositionOpenStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getPositionOpen());
		}
	}

	/**
	 * Previous position for the futures-style types; the depth and futures values are cast to int.
	 */
	public int getPreChiCangLiang() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getPreChiCangLiang();
		} else if(quoteData instanceof DepthMarketData) {
			return (int) ((DepthMarketData)quoteData).getPrevPosition();
		} else if(quoteData instanceof FuturesRealTime) {
			return (int) ((FuturesRealTime)quoteData).getPrevPosition();
		}

		return 0;
	}

	public String getPreChiCangLiangStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getPreChiCangLiang();
		}
	}

	/**
	 * Reads the same HSQHRealTimeData and HSOPTRealTimeData fields as getPreSettlementPrice but
	 * returns them unscaled, and also covers DepthMarketData.
	 */
	public int getPreJieSuanPrice() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getPreSettlementPrice();
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getPreJieSuanPrice();
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getPreJieSuanPrice();
		}

		return 0;
	}

	/**
	 * Option previous position; HSOPTRealTimeData is tested before WarrantRealTimeData.
	 */
	public float getPrePosition() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getPrePosition();
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getPrePosition();
		}

		return 0;
	}

	/**
	 * Scaled by priceUnit. It covers futures and both option shapes, but DepthMarketData gives 0
	 * here even though getPreJieSuanPrice reads it.
	 */
	public float getPreSettlementPrice() {
		if(quoteData == null) {
			return 0;
		}
		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getPreSettlementPrice() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getPreJieSuanPrice() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getPreJieSuanPrice() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getPreJieSuanPrice() / priceUnit;
		}

		return 0;
	}

	public String getPreSettlementPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getPreSettlementPrice());
		}
	}

	/**
	 * Premium rate is stored scaled by 10000, so 1500 gives 0.15.
	 */
	public float getPremiumRate() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getPremiumRate() / 10000F;
		}

		return 0;
	}

	/**
	 * Returned unscaled, like the other Greek values.
	 */
	public float getRealLeveRage() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getRealLeveRage();
		}
		return 0;
	}

	public float getRho() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getRho();
		}
		return 0;
	}

	public int getRiseCount() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getRiseCount();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getRiseCount();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getRiseCount();
		}

		return 0;
	}

	public short getRiseTrend() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getRiseTrend();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getRiseTrend();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getRiseTrend();
		}

		return 0;
	}

	public long getStockExt_Ext1() {
		return 0;
	}

	public long getStockExt_Res2() {
		return 0;
	}

	/**
	 * Tick second, or 0 without a selected record.
	 */
	public int getSecond() {
		if(tickData == null) {
			return 0;
		}

		return tickData.getSecond();
	}

	/**
	 * Sell-side twin of getBuyCount1, including the masked-type rounding of a fractional hand up
	 * to 1.
	 */
	public long getSellCount1() {
		if(quoteData == null) {
			return 0;
		}

		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = quoteData.getSellCount1() * 1.0f / getPerHandAmount();
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return quoteData.getSellCount1() / getPerHandAmount();
	}

	public long getSellCount10() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount10() / getPerHandAmount();
		}

		return 0;
	}

	public String getSellCount10Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount10();
		}
	}

	public String getSellCount1Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount1();
		}
	}

	/**
	 * Sell-side mirror of getBuyCount2: HK and StockPacket records override the shared count, with
	 * a zero guard and masked rounding.
	 */
	public long getSellCount2() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getSellCount2();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getSellCount2();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getSellCount2();
		}

		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}

		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return macAmount / per;
	}

	public String getSellCount2Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount2();
		}
	}

	/**
	 * Level-three sell quantity in hands, with the same fallbacks as getSellCount2.
	 */
	public long getSellCount3() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getSellCount3();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getSellCount3();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getSellCount3();
		}

		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}

		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return macAmount / per;
	}

	public String getSellCount3Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount3();
		}
	}

	/**
	 * Level-four sell quantity in hands, with the same fallbacks as getSellCount2.
	 */
	public long getSellCount4() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getSellCount4();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getSellCount4();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getSellCount4();
		}

		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}

		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return macAmount / per;
	}

	public String getSellCount4Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount4();
		}
	}

	/**
	 * Level-five sell quantity in hands, with the same fallbacks as getSellCount2.
	 */
	public long getSellCount5() {
		if(quoteData == null) {
			return 0;
		}

		long macAmount = 0;

		macAmount = quoteData.getSellCount5();

		if(quoteData instanceof HKStockQuote) {
			macAmount = ((HKStockQuote)quoteData).getHKStockRealTimeData() == null ? 0 : ((HKStockQuote)quoteData).getHKStockRealTimeData().getSellCount5();
		} else if(quoteData instanceof StockPacket) {
			macAmount = ((StockPacket)quoteData).getStockRealTime().getSellCount5();
		}

		int per = getPerHandAmount();
		if(macAmount == 0 || per == 0) {
			return 0;
		}

		if(getCodeInfo() != null) {
			if(FunctionFlags.isMaskedType(getCodeInfo().getCodeType())) {
				float ratio = macAmount * 1.0f / per;
				if(0 < ratio && ratio < 1) {
					return 1;
				}
			}
		}

		return macAmount / per;
	}

	public String getSellCount5Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount5();
		}
	}

	/**
	 * Deep sell levels come only from DepthMarketData, with truncating division and no masked
	 * rounding.
	 */
	public long getSellCount6() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount6() / getPerHandAmount();
		}

		return 0;
	}

	public String getSellCount6Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount6();
		}
	}

	public long getSellCount7() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount7() / getPerHandAmount();
		}

		return 0;
	}

	public String getSellCount7Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount7();
		}
	}

	public long getSellCount8() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount8() / getPerHandAmount();
		}

		return 0;
	}

	public String getSellCount8Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount8();
		}
	}

	public long getSellCount9() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellCount9() / getPerHandAmount();
		}

		return 0;
	}

	public String getSellCount9Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getSellCount9();
		}
	}

	/**
	 * Single sell price, from StockRealTimeData directly or nested in HKStockQuote.
	 */
	public float getSellPrice() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellPrice() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellPrice() / priceUnit;
		}

		return 0;
	}

	/**
	 * Shared accessor for every type; one of the four values the "--" guard checks.
	 */
	public float getSellPrice1() {
		if(quoteData == null) {
			return 0;
		}

		return quoteData.getSellPrice1() / priceUnit;
	}

	public float getSellPrice10() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice10() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice10Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice10());
		}
	}

	public String getSellPrice1Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice1());
		}
	}

	/**
	 * Same class order as getBuyPrice2; the futures branch reads the offer array at index 1.
	 */
	public float getSellPrice2() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellPrice2() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellPrice2() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellPrice2() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellPrice2() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellPrice2() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getOffer()[1].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellPrice2() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice2() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice2Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice2());
		}
	}

	/**
	 * Level three; the futures branch reads offer index 2.
	 */
	public float getSellPrice3() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellPrice3() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellPrice3() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellPrice3() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellPrice3() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellPrice3() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getOffer()[2].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellPrice3() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice3() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice3Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice3());
		}
	}

	/**
	 * Level four; the futures branch reads offer index 3.
	 */
	public float getSellPrice4() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellPrice4() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellPrice4() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellPrice4() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellPrice4() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellPrice4() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getOffer()[3].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellPrice4() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice4() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice4Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice4());
		}
	}

	/**
	 * Level five; the futures branch reads offer index 4.
	 */
	public float getSellPrice5() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof OrderImbalanceData) {
			return ((OrderImbalanceData)quoteData).getSellPrice5() / priceUnit;
		} else if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellPrice5() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}

			return stock.getSellPrice5() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getSellPrice5() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getSellPrice5() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getOffer()[4].getPrice() / priceUnit;
		} else if(quoteData instanceof StockPacket) {
			return ((StockPacket)quoteData).getStockRealTime().getSellPrice5() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice5() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice5Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice5());
		}
	}

	/**
	 * Deep sell price levels come only from DepthMarketData.
	 */
	public float getSellPrice6() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice6() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice6Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice6());
		}
	}

	public float getSellPrice7() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice7() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice7Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice7());
		}
	}

	public float getSellPrice8() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice8() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice8Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice8());
		}
	}

	public float getSellPrice9() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getSellPrice9() / priceUnit;
		}

		return 0;
	}

	public String getSellPrice9Str() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice9());
		}
	}

	public String getSellPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellPrice());
		}
	}

	/**
	 * Sell spread from StockRealTimeData directly or nested in HKStockQuote, scaled by priceUnit.
	 */
	public float getSellSpread() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof StockRealTimeData) {
			return ((StockRealTimeData)quoteData).getSellSpread() / priceUnit;
		} else if(quoteData instanceof HKStockQuote) {
			StockRealTimeData stock = ((HKStockQuote)quoteData).getHKStockRealTimeData();
			if(stock == null) {
				return 0;
			}
			return stock.getSellSpread() / priceUnit;
		}

		return 0;
	}

	public String getSellSpreadStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSellSpread());
		}
	}

	/**
	 * Six types are tested in order and the first match supplies the value, scaled by priceUnit;
	 * any other type gives 0.
	 */
	public float getSettlementPrice() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getSettlementPrice() / priceUnit;
		} else if(quoteData instanceof FuturesRealTime) {
			return ((FuturesRealTime)quoteData).getJieSuanPrice() / priceUnit;
		} else if(quoteData instanceof DepthMarketData) {
			return ((DepthMarketData)quoteData).getJieSuanPrice() / priceUnit;
		} else if(quoteData instanceof AuctionQuote) {
			return ((AuctionQuote)quoteData).getJieSuanPrice() / priceUnit;
		} else if(quoteData instanceof HSOPTRealTimeData) {
			return ((HSOPTRealTimeData)quoteData).getJieSuanPrice() / priceUnit;
		} else if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getJieSuanPrice() / priceUnit;
		}
		return 0;
	}

	public String getSettlementPriceStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getSettlementPrice());
		}
	}

	/**
	 * Returned unscaled, with no priceUnit division.
	 */
	public float getTheoreticalPrice() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getTheoreticalPrice();
		}
		return 0;
	}

	public float getTheta() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getTheta();
		}
		return 0;
	}

	/**
	 * Converts the tick minute offset into an HH:MM string using timeRange, and returns "00:00"
	 * without tick data. Offsets up to the morning length count from timeRange[0]; later ones
	 * count from timeRange[2] after the morning length is removed.
	 */
	public String getTime() {
		if(tickData == null) {
			return "00:00";
		}

		StringBuffer buffer = new StringBuffer();

		int time = tickData.getTime();

		int hour;
		int min;

		// With the defaults the morning length is 690 - 570 = 120. Offset 30 becomes minute 600,
		// which is 10:00, and offset 150 becomes 780 + 150 - 120 = 810, which is 13:30.
		if(time <= (timeRange[1] - timeRange[0])) {// 上午数据
			hour = (timeRange[0] + time) / 60;
			min = (time + timeRange[0]) % 60;
		} else {// 下午数据
			hour = (timeRange[2] + time - (timeRange[1] - timeRange[0])) / 60;
			min = (time + timeRange[2] - (timeRange[1] - timeRange[0])) % 60;
		}

		// Pads a single-digit hour and minute, so hour 9 and minute 5 print as 09:05.
		if(hour < 10) {
			buffer.append("0");
		}

		buffer.append(hour + ":");

		if(min < 10) {
			buffer.append("0");
		}

		buffer.append(min);

		return buffer.toString();
	}

	public float getTimeValue() {
		if(hasOptionData()) {
			return ((WarrantRealTimeData)quoteData).getTimeValue() / priceUnit;
		}

		return 0;
	}

	/**
	 * For the two index types the stored turnover is multiplied by 100, so 12345 becomes 1234500.
	 * No priceUnit scaling is applied.
	 */
	public float getTotalAmountOfMoney() {
		if(quoteData == null)
			return 0;

		float amount = quoteData.getTotalAmount();

		if((quoteData instanceof HSIndexRealTimeData) || (quoteData instanceof CompositeRealTimeData)) {
			amount *= 100;
		}

		return amount;
	}

	public String getTotalAmountOfMoneyStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getTotalAmountOfMoney());
		}
	}

	/**
	 * Raw volume; getAveragePrice uses it both as its zero check and as its divisor.
	 */
	public long getTotalDealAmount() {
		if(quoteData == null)
			return 0;

		return quoteData.getTotal();
	}

	@Deprecated
	public float getTotalDealAmountOfMoney() {
		if(quoteData == null)
			return 0;

		float amount = quoteData.getTotalAmount();

		if((quoteData instanceof HSIndexRealTimeData) || (quoteData instanceof CompositeRealTimeData)) {
			amount *= 100;
		}

		return amount;
	}

	@Deprecated
	public String getTotalDealAmountOfMoneyStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getTotalDealAmountOfMoney());
		}
	}

	public String getTotalDealAmountStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return "" + getTotalDealAmount();
		}
	}

	/**
	 * Index constituent totals, read from the same three shapes as getAdl.
	 */
	public int getTotalStockCount() {
		if(quoteData == null)
			return 0;

		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getTotalStock();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getTotalStock();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getTotalStock();
		}

		return 0;
	}

	public int getTotalStockCount2() {
		if(quoteData == null)
			return 0;
		if(quoteData instanceof HSIndexRealTimeData) {
			return ((HSIndexRealTimeData)quoteData).getTotalStock2();
		} else if(quoteData instanceof CompositeRealTimeData) {
			return ((CompositeRealTimeData)quoteData).getIndexRealTime().getTotalStock2();
		} else if(quoteData instanceof IndexQuote) {
			return ((IndexQuote)quoteData).getIndexRealTime().getTotalStock2();
		}

		return 0;
	}

	/**
	 * Under protocol type 64 a DepthMarketData quote supplies its own state. Every other case
	 * reads the tick data, or returns 0 when there is none.
	 */
	public byte getTradeState() {
		if(NetConfig.getInstance().getProtocolType() == 64) {
			if(quoteData instanceof DepthMarketData) {
				return ((DepthMarketData)quoteData).getTradeState();
			}
		}
		if(tickData == null) {
			return 0;
		}
		return tickData.getTradeState();
	}

	/**
	 * Taken from the ATP reserved1 field, or -1 without ATP data.
	 */
	public int getTradeStatus() {
		if(atpData != null) {
			return atpData.getReserved1();
		}
		return -1;

	}

	/**
	 * HSQHRealTimeData supplies its upper limit and AuctionQuote its up price, both divided by
	 * priceUnit.
	 */
	public float getUpperLim() {
		if(quoteData == null) {
			return 0;
		}

		if(quoteData instanceof HSQHRealTimeData) {
			return ((HSQHRealTimeData)quoteData).getUpperLim() / priceUnit;
		} else if(quoteData instanceof AuctionQuote) {
			return ((AuctionQuote)quoteData).getUpPrice() / priceUnit;
		}

		return 0;
	}

	public String getUpperLimStr() {
		if(ConvertUtil.isZero(getOpenPrice(), getNewPrice(), getBuyPrice1(), getSellPrice1())) {
			return "--";
		} else {
			return format.format(getUpperLim());
		}
	}

	public float getVega() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getVega();
		}
		return 0;
	}

	/**
	 * Returned unscaled.
	 */
	public float getVirtualReality() {
		if(hasGreeks()) {
			return ((WarrantGreeksRealTimeData)quoteData).getVirtualReality();
		}
		return 0;
	}

	/**
	 * Uses raw quantities of levels one to five on both sides, so the per-hand amount cancels out.
	 * With no quantities at all it returns "--".
	 */
	public String getWeiBi() {
		long buyVolume = getDataBuyCount1() + getDataBuyCount2() + getDataBuyCount3() + getDataBuyCount4() + getDataBuyCount5();
		long sellVolume = getDataSellCount1() + getDataSellCount2() + getDataSellCount3() + getDataSellCount4() + getDataSellCount5();
		long all = buyVolume + sellVolume;

		/**
		 * 委比＝（委买手数－委卖手数）÷（委买手数＋委卖手数）×100%
		 * <p>
		 */

		if(all != 0) {
			// For buys of 300 and sells of 100 this computes (300 - 100) / 400 * 100 = 50, then
			// formats with TrendConfig.twoDecimalFormat rather than the per-code formatter and
			// appends %. The float factor keeps the ratio from being truncated to 0 by integer
			// division.
			return TrendConfig.twoDecimalFormat.format(1.0f * (buyVolume - sellVolume) / all * 100) + "%";
		}

		return "--";
	}

	/**
	 * Net buy minus sell quantity of the top five levels, in hands. 30000 against 10000 units at
	 * 100 per hand gives 200, and a sell surplus gives a negative value.
	 */
	public long getWeiCha() {
		long buyVolume = getDataBuyCount1() + getDataBuyCount2() + getDataBuyCount3() + getDataBuyCount4() + getDataBuyCount5();
		long sellVolume = getDataSellCount1() + getDataSellCount2() + getDataSellCount3() + getDataSellCount4() + getDataSellCount5();

		return (buyVolume - sellVolume) / getPerHandAmount();
	}

	/**
	 * Adds the code to the request items and also sets it as the request info, through inherited
	 * helpers; null is ignored.
	 */
	public void setReqCodeInfo(SecurityCode codeInfo) {
		if(codeInfo == null) {
			return;
		}

		addReqItem(codeInfo);

		setReqInfo(codeInfo);
	}

	/**
	 * Only adds items and never calls setReqInfo. A null list is ignored, while a null element is
	 * passed on to addReqItem.
	 */
	public void setReqCodeList(List<SecurityCode> list) {
		if(list == null) {
			return;
		}

		for(SecurityCode code : list) {
			addReqItem(code);
		}

	}

	/**
	 * Stores the caller's array itself, so later changes to it affect getTime. The afternoon
	 * branch of getTime needs at least three entries.
	 */
	public void setTimeArray(short[] dataArray) {
		timeRange = dataArray;
	}

	/**
	 * Rebuilds timeRange from the configured sessions for codeType. Missing config, code type 0 or
	 * an empty session list all leave the current array unchanged.
	 */
	protected final void loadTradingSessions(int codeType) {
		if(TrendConfig.getInstance() == null)
			return;
		if(codeType == 0)
			return;
		List<TimeRange> times = TrendConfig.getInstance().getTradingSessions(codeType);
		if(times.size() > 0) {
			// Two slots per session, open time then close time.
			timeRange = new short[times.size() * 2];
			for(int j = 0; j < times.size(); j++) {
				// An open time of -1 ends the copy and leaves the remaining slots at 0.
				if(times.get(j).getOpenTime() == -1) {
					break;
				}
				timeRange[j * 2] = times.get(j).getOpenTime();
				timeRange[j * 2 + 1] = times.get(j).getCloseTime();
			}
		}
	}

	/**
	 * 根据当前 quoteData 判断是否有期权数据
	 */
	private boolean hasOptionData() {
		// Option getters such as getExercisePrice return 0 whenever this is false.
		return (quoteData != null && quoteData instanceof WarrantRealTimeData);
	}

	/**
	 * Passes type and transId to TrendPacket2 unchanged.
	 */
	protected RealTimeQuote(int type, int transId) {
		super(type, transId);
	}

	/**
	 * Maps an int's bit pattern into 0..4294967295, so -1 becomes 4294967295 and 5 stays 5.
	 */
	private static long toUnsigned(int i) {
		if(i < 0) {
			return (long)i + 4294967296L;
		} else {
			return (long)i;
		}
	}

}

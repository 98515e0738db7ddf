/*
 * Base for the real-time quote structures. It holds the shared fields (open, high, low, latest,
 * five bid and ask levels, volume, turnover, bond ratio, hand) that subclasses fill while parsing,
 * with plain getters over them. The static create method picks the subclass from the security
 * code's market, kind and code type plus the wide flag. Each subclass reports its byte size
 * through getLength, so callers can step through a buffer.
 */
package com.wellebex.quote.realtime;

import com.wellebex.quote.SecurityCode;

//实时行情基类
public abstract class  RealTimeQuote {
	protected int open; 				//今开
	protected int maxPrice; 			//最高
	protected int minPrice; 			//最低
	protected int newPrice; 			//最新
	protected int buyPrice1; 			//买入价格1
	protected int sellPrice1; 			//卖出价格1
	protected long buyCount1; 			//买入量1
	protected long sellCount1; 			//卖出量1
	/**
	 * Levels 2 to 5 stay 0 unless a subclass parses them; AuctionQuote, HKStockQuote and
	 * IndexQuote leave them unset.
	 */
	protected int buyPrice2; 			//买入价格2
	protected long buyCount2; 			//买入量2
	protected int buyPrice3; 			//买入价格3
	protected long buyCount3; 			//买入量3
	protected int buyPrice4; 			//买入价格4
	protected long buyCount4; 			//买入量4
	protected int buyPrice5; 			//买入价格5
	protected long buyCount5; 			//买入量5
	protected int sellPrice2; 			//卖出价格2
	protected long sellCount2; 			//卖出量2
	protected int sellPrice3; 			//卖出价格3
	protected long sellCount3; 			//卖出量3
	protected int sellPrice4; 			//卖出价格4
	protected long sellCount4; 			//卖出量4
	protected int sellPrice5; 			//卖出价格5
	protected long sellCount5; 			//卖出量5
	protected long total; 				//总量
	protected float totalAmount; 		//总额
	/**
	 * Defaults to 0 for structures that carry no ratio.
	 */
	protected int nationDebtRatio = 0; 	//国债比例

	protected int hand; 
		
	protected RealTimeQuote() {
		
	}
	
	/**
	 * 买入量
	 */
	public long getBuyCount1()
	{
		return buyCount1;
	}
	public long getBuyCount2()
	{
		return buyCount2;
	}
	public long getBuyCount3()
	{
		return buyCount3;
	}
	public long getBuyCount4()
	{
		return buyCount4;
	}
	public long getBuyCount5()
	{
		return buyCount5;
	}
	/**
	 * 买入价
	 */
	public int getBuyPrice1()
	{
		return buyPrice1;
	}
	public int getBuyPrice2()
	{
		return buyPrice2;
	}
	public int getBuyPrice3()
	{
		return buyPrice3;
	}
	public int getBuyPrice4()
	{
		return buyPrice4;
	}
	public int getBuyPrice5()
	{
		return buyPrice5;
	}
	
	/**
	 * 现手
	 */
	public int getHand()
	{
		return hand;
	}

	
	
	/**
	 * 最高价
	 */
	public int getMaxPrice()
	{
		
			return maxPrice;
	 
	}
	
	/**
	 * 最低价
	 */
	public int getMinPrice()
	{
			return minPrice;
	}
	/**
	 * 国债比例
	 */
	public int getNationDebtratio()
	{
		return nationDebtRatio;
	}

	/**
	 * 最新价
	 */
	public int getNewPrice()
	{
		return newPrice;
	}

	
	/**
	 * 今开
	 */
	public int getOpen()
	{
		return open;
	}

	
	
	/**
	 * 卖出量
	 */
	public long getSellCount1()
	{
		return sellCount1;
	}
	public long getSellCount2()
	{
		return sellCount2;
	}
	public long getSellCount3()
	{
		return sellCount3;
	}
	public long getSellCount4()
	{
		return sellCount4;
	}
	public long getSellCount5()
	{
		return sellCount5;
	}
	/**
	 * 卖出价
	 */
	public int getSellPrice1()
	{
		return sellPrice1;
	}
	public int getSellPrice2()
	{
		return sellPrice2;
	}
	public int getSellPrice3()
	{
		return sellPrice3;
	}
	public int getSellPrice4()
	{
		return sellPrice4;
	}
	public int getSellPrice5()
	{
		return sellPrice5;
	}
	/**
	 * 总量
	 */
	public long getTotal()
	{
		return total;
	}

	/**
	 * 总额
	 */
	public float getTotalAmount()
	{
		return totalAmount;
	}

	
	/**
	 * 现手
	 */
	public void setHand(int d)
	{
		this.hand = d;
	}

	/**
	 * 最新价
	 */
	public void setNewPrice(int s)
	{
		this.newPrice = s;
	}


	/**
	 * 总量
	 */
	public void setTotal(int total)
	{
		// Takes an int and widens it into the long total, so values beyond int range cannot be set
		// through this method.
		this.total = total;
	}

	/**
	 * 根据buffer和idx，构造各类实时行情的函数
	 * 
	 * @param codeInfo:证券编码
	 * @param stream:流
	 * @param idx:偏移量
	 * @param wideRealTime：是否为扩展实时行情结构
	 * @return RealTimeQuote实时行情对象，无法识别时为null
	 * @throws Exception
	 */
	public static RealTimeQuote create(SecurityCode codeInfo, byte[] stream,
			int idx, boolean wideRealTime) throws Exception {
		RealTimeQuote res = null;
		// codeInfo must be non-null. The wide flag matters only for markets 0x1000, 0x2000, 0x3000
		// and 0xA000; every other branch ignores it and builds one fixed structure.
		if (codeInfo.getMarket() == 0x1000) {
			int kind = codeInfo.getKind();
			// Kinds 0 and 14 take the index structures; for example, kind 14 with the wide flag
			// gives CompositeRealTimeData. Any other kind gives StockPacket or OrderImbalanceData.
			if (kind != 0 && kind != 14) {
				if (wideRealTime) {
					res = new StockPacket(stream, idx);
				} else {
					res = new OrderImbalanceData(stream, idx);
				}
			} else {
				if (wideRealTime) {
					res = new CompositeRealTimeData(stream, idx);
				} else {
					res = new HSIndexRealTimeData(stream, idx);
				}
			}
		} else if (codeInfo.getMarket() == 0x3000) {
			// Unlike market 0x1000, only kind 0 takes the index structures here.
			if (codeInfo.getKind() != 0) {
				if (wideRealTime) {
					res = new StockPacket(stream, idx);
				} else {
					res = new OrderImbalanceData(stream, idx);
				}
			} else {
				if (wideRealTime) {
					res = new CompositeRealTimeData(stream, idx);
				} else {
					res = new HSIndexRealTimeData(stream, idx);
				}
			}
		} else if (codeInfo.getMarket() == 0x4000) {
			res = new HSQHRealTimeData(stream, idx);
		} else if (codeInfo.getMarket() == 0x2000) {
			res = (wideRealTime ? (RealTimeQuote)new HKStockQuote(stream, idx) : (RealTimeQuote)new StockRealTimeData(stream, idx));
		} else if (codeInfo.getMarket() == 0x5000) {
			// Sub-dispatch on the code type's high byte: 0x51xx gives HSIndexRealTimeData, 0x53xx
			// and 0x54xx give HSQHRealTimeData, and any other value such as 0x5200 leaves res
			// null.
			if ((codeInfo.getCodeType() & 0xff00) == 0x5100) {
				res = new HSIndexRealTimeData(stream, idx);
			} else if ((codeInfo.getCodeType() & 0xff00) == 0x5300) {
				res = new HSQHRealTimeData(stream, idx);
			} else if ((codeInfo.getCodeType() & 0xff00) == 0x5400) {
				res = new HSQHRealTimeData(stream, idx);
			}
		} else if (codeInfo.getMarket() == 0x6000) {
			// 0x61xx gives DepthMarketData; every other code type in this market gives
			// FuturesRealTime.
			if ((codeInfo.getCodeType() & 0xff00) == 0x6100) {
				res = new DepthMarketData(stream, idx);
			} else {
				res = new FuturesRealTime(stream, idx);
			}
		} else if (codeInfo.getMarket() == 0x8000) {
			res = new RunOutQuote(stream, idx);
		} else if (codeInfo.getMarket() == 0xA000) {
			res = (wideRealTime ? (RealTimeQuote)new IndexQuote(stream, idx) : (RealTimeQuote)new HSIndexRealTimeData(stream, idx));
			
		} else {
			int kindType = codeInfo.getCodeType() & 0xff00;
			// The auction check runs before the market test, so code types 0x73xx to 0x76xx get
			// AuctionQuote even under market 0x7000. Remaining 0x7000 codes get HSOPTRealTimeData,
			// and any other market falls back to OrderImbalanceData.
			if (kindType == 0x7300 || kindType == 0x7400 || kindType == 0x7500 || kindType == 0x7600) { // 集合竞价实时行情
				res = new AuctionQuote(stream, idx);
			} else if (codeInfo.getMarket() == 0x7000) {
				res = new HSOPTRealTimeData(stream, idx);
			} else {
				res = new OrderImbalanceData(stream, idx);
			}
		}
		return res;
	}

	/**
	 * @return 返回实时行情结构的长度
	 */
	public abstract int getLength();
}

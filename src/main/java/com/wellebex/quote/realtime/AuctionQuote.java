/*
 * Parses the fixed 136-byte call-auction quote from a little-endian array in one sequential pass.
 * It fills inherited RealTimeQuote fields (open, high, low, latest, volume, turnover) and
 * auction-only ones: price limits, settlement prices, pre-match price and quantity, trading phase,
 * and one bid and one offer OrderUnit. RealTimeQuote.create builds it in its fallback branch for
 * code types 0x73xx to 0x76xx. The level-one bid and offer getters return inherited fields that
 * this constructor leaves at 0.
 */
package com.wellebex.quote.realtime;

import com.wellebex.a.a.order.OrderUnit;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 
 * 集合竞价实时行情
 * 
 *
 */
public final class AuctionQuote extends RealTimeQuote
{
	/**
	 * Count of trailing reserved ints. At 4 bytes each they account for the last 48 of the 136
	 * bytes.
	 */
	protected final int freeSize = 12; // 预留域个数
	/**
	 * Sized for five levels, but the constructor fills only index 0 of bid and offer, so the other
	 * slots stay null.
	 */
	protected OrderUnit[] bid = new OrderUnit[5];
	protected OrderUnit[] offer = new OrderUnit[5];
	
	//交易阶段
	protected char[] tradingPhase = new char[4];
	/**
	 * Volume as sent, as a float. total keeps it truncated to a long, so 1234.9 becomes 1234.
	 */
	protected float totalAmountRaw = 0;
	private int freeArray[] = new int[freeSize]; //固定大小12
	private long upPrice; 			//涨停价
	private long downPrice;			//跌停价
	protected int jieSuanPrice;		//实际结算价
	protected int auctionPrice;		//集合竞价时预匹配价
	protected int preJieSuanPrice;	//昨结算价
	protected float auctionQty;		//预匹配量
	protected float totalLongPosition;	
	protected int handNum;			  //现手
	private long totalBuy;   
	private long totalSell;
	private long preClose;			//昨日收盘价
	
	/**
	 * 固定136字节长度
	 */
	public AuctionQuote(byte[] stream, int idx) throws Exception
	{
		// Layout: thirteen 4-byte fields up to the position (52 bytes), then 4 trading-phase
		// bytes, then four 4-byte ints (hand, total buy, total sell, previous close), then one
		// 8-byte bid and one 8-byte offer, then 12 reserved ints, 136 bytes in total.
		open = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		maxPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		minPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		newPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		upPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		downPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		jieSuanPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		auctionPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		 totalAmountRaw = LittleEndianReader.readFloat(stream, idx);
		total = Float.valueOf(totalAmountRaw).longValue(); 
		idx += 4;
		
		totalAmount = LittleEndianReader.readFloat(stream, idx);
		idx += 4;
		
		preJieSuanPrice = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		auctionQty = LittleEndianReader.readFloat(stream, idx); //委托数量
		idx += 4;
		
		//持仓量
		totalLongPosition = LittleEndianReader.readFloat(stream, idx);
		idx += 4;
		
		for (int i = 0; i < tradingPhase.length; i++) {
			// Each byte becomes one char. Bytes above 0x7F are sign-extended, giving chars from
			// 0xFF80 up.
			tradingPhase[i] = (char)(int)stream[idx++];
		}
		
		handNum = LittleEndianReader.readInt(stream, idx);
		idx += 4;
		
		 totalBuy = LittleEndianReader.readInt(stream, idx);
		 // totalBuy, totalSell and preClose advance only 4 bytes each, as they are 4-byte
		 // fields.
		 idx += 4;
		 totalSell = LittleEndianReader.readInt(stream, idx);
		 idx += 4;

		preClose = LittleEndianReader.readInt(stream, idx);
		idx += 4; 
		
		// Runs once, for level 1 only. idx advances by a fixed 8 bytes per OrderUnit.
		for (int i = 0; i <= 0; i++)
		{
			bid[i] = new OrderUnit(stream, idx);
			idx += 8;
		}
		
		for (int i = 0; i <= 0; i++)
		{
			offer[i] = new OrderUnit(stream, idx);
			idx += 8;
		}
		
		// The reserved ints are read into freeArray, so idx ends exactly 136 bytes after the
		// start.
		for (int i = 0; i < freeSize; i++) {
			freeArray[i] = LittleEndianReader.readInt(stream, idx);
			idx += 4;
		}
	}

	
	/**
	 * @return 预匹配价
	 */
 	public final int getAutionPrice()
	{
		return auctionPrice;
	}
	
	/**
	 * @return 预匹配量
	 */
	public final float getAutionQty() {
		return auctionQty;
	}
	
	/**
	 * @return 买盘委托结构
	 */
	public final OrderUnit[] getBid() {
		return bid;
	}
	
	@Override
	public final long getBuyCount1()
	{
		// The constructor never writes this inherited field; the parsed level-one bid is in
		// getBid()[0].
		return buyCount1;
	}

	@Override
	public final int getBuyPrice1()
	{
		return buyPrice1;
	}
	
	
	/**
	 * @return 跌停价
	 */
	public final long getDownPrice()
	{
		return downPrice;
	}
	
	
	/**
	 * 预留数据区
	 */
	public final int[] getFreeArray() {
		return freeArray;
	}
	
	@Override
	public final int getHand()
	{
		// Returns the parsed handNum rather than the inherited hand field, so setHand has no
		// effect on what this returns.
		return handNum;
	}
	
	/**
	 * @return 实际结算价
	 */
	public final long getJieSuanPrice()
	{
		return jieSuanPrice;
	}
	
	@Override
	public final int getMaxPrice()
	{
		return maxPrice ;
	}
	
	@Override
	public final int getMinPrice()
	{
		return minPrice;
	}
	
	@Override
	public final int getNewPrice()
	{
		return newPrice;
	}

	/**
	 * @return 卖盘委托结构
	 */
	public final OrderUnit[] getOffer() {
		return offer;
	}
	
	@Override
	public final int getOpen()
	{
		return open;
	}
	
	/**
	 * @return 昨日收盘价
	 */
	public final long getPreClose()
	{
		return preClose;
	}
	
	/**
	 * @return 昨结算价
	 */
	public final int getPreJieSuanPrice()
	{
		return preJieSuanPrice;
	}
	@Override
	public final long getSellCount1()
	{
		return sellCount1;
	}
	
	/**
	 * @return 卖出价1
	 */
	@Override
	public final int getSellPrice1()
	{
		return sellPrice1;
	}
	@Override
	public final long getTotal()
	{
		return total;
	}
	
	/**
	 * @return 总成交金额
	 */
	@Override
	public final float getTotalAmount()
	{
		return totalAmount;
	}
	
	/**
	 * @return 总买量
	 */
	public final long getTotalBuy() {
		return totalBuy;
	}
	 
	/**
	 * @return  持仓量
	 */
	public final float getTotalLongPosition() {
		return totalLongPosition;
	}
	
	/**
	 * @return 总卖量
	 */
	public final long getTotalSell() {
		return totalSell;
	}
 
	/**
	 * 交易阶段 ,标示到了交易的哪个阶段
	 */
	public final char[] getTradingPhase() {
		return tradingPhase;
	}

	
	/**
	 * @return 涨停价
	 */
	public final long getUpPrice() {
		return upPrice;
	}
	
	/**
	 * @param downPrice the downPrice to set
	 */
	public final void setDownPrice(long downPrice) {
		this.downPrice = downPrice;
	}

	/**
	 * @param freeArray the freeArray to set
	 */
	public final void setFreeArray(int[] freeArray) {
		this.freeArray = freeArray;
	}

	/**
	 * @param preClose the preClose to set
	 */
	public final void setPreClose(long preClose) {
		this.preClose = preClose;
	}

	/**
	 * @param totalBuy the totalBuy to set
	 */
	public final void setTotalBuy(long totalBuy) {
		this.totalBuy = totalBuy;
	}

	/**
	 * @param totalSell the totalSell to set
	 */
	public final void setTotalSell(long totalSell) {
		this.totalSell = totalSell;
	}

	/**
	 * @param upPrice the upPrice to set
	 */
	public final void setUpPrice(long upPrice) {
		this.upPrice = upPrice;
	}


	/**
	 * 获取结构大小136字节
	 */
	@Override
	public final int getLength() {
		// 0x88 is 136, matching the bytes the constructor consumes.
		return 0x88;
	}


	/**
	 * 国债比例,始终为0
	 */
	@Override
	public final int getNationDebtratio() {
		return 0;
	}
}

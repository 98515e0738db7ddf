/*
 * Holds a warrant real-time quote: settlement and auction data, position counts, warrant terms, a
 * five-level bid and offer book, and a trading phase. The class is not final and its getters are
 * not final either. WarrantGreeksRealTimeData extends it and overrides getLength. getHand is
 * answered from hand3 rather than the inherited hand field.
 */
package com.wellebex.quote.realtime;

import com.wellebex.a.a.order.OrderUnit;

/**
 * 权证实时数据
 */
public class WarrantRealTimeData extends RealTimeQuote
{

	protected int jieSuanPrice;

	protected int autionPrice;

	protected int preJieSuanPrice;

	protected float autionQty;

	protected float prePosition;

	/**
	 * Backs getHand in place of the inherited hand field.
	 */
	protected int hand3;

	protected float position;

	protected float levesQty;

	protected int premiumRate;

	protected int exercisePrice;

	protected int leverage;

	protected int intrinsicValue;

	protected int timeValue;

	protected int expiredDate;

	/**
	 * Both arrays start with five null elements until assigned. getBid and getOffer return these
	 * same arrays, so changes made by a caller show up in this object.
	 */
	protected OrderUnit[] bid = new OrderUnit[5];

	protected OrderUnit[] offer = new OrderUnit[5];

	protected char[] tradingPhase = new char[4];

	/**
	 * 
	 * @return 返回集合竟价匹配的价格
	 */
	public int getAutionPrice()
	{
		return autionPrice;
	}

	/**
	 * 
	 * @return 返回集合竞价的匹配量
	 */
	public float getAutionQty()
	{
		return autionQty;
	}

	/**
	 * 
	 * @return 返回五档买入
	 */
	public OrderUnit[] getBid()
	{
		return bid;
	}

	/**
	 * 
	 * @return 行权价
	 */
	public int getExercisePrice()
	{
		return exercisePrice;
	}

	/**
	 * 
	 * @return 权证截止日期
	 */
	public int getExpiredDate()
	{
		return expiredDate;
	}

	/**
	 * 
	 * @return 返回每手股票的股份数
	 */
	@Override
	public int getHand()
	{
		// Overrides the inherited getter to return hand3. Code that reads RealTimeQuote's hand
		// field directly will not see this value.
		return hand3;
	}

	/**
	 * 
	 * @return 返回内在价值
	 */
	public int getIntrinsicValue()
	{
		return intrinsicValue;
	}

	/**
	 * 
	 * @return 返回结算价
	 */
	public int getJieSuanPrice()
	{
		return jieSuanPrice;
	}

	/**
	 * 
	 * @return 返回杠杆比例
	 */
	public int getLeverage()
	{
		return leverage;
	}

	/**
	 * 
	 * @return 返回当前行权比例
	 */
	public float getLevesQty()
	{
		return levesQty;
	}

	/**
	 * 
	 * @return 返回五档卖出
	 */
	public OrderUnit[] getOffer()
	{
		return offer;
	}

	/**
	 * 
	 * @return 返回持仓量
	 */
	public float getPosition()
	{
		return position;
	}

	/**
	 * 
	 * @return 返回昨日结算价
	 */
	public int getPreJieSuanPrice()
	{
		return preJieSuanPrice;
	}

	/**
	 * 
	 * @return 返回昨天持仓量
	 */
	public float getPrePosition()
	{
		return prePosition;
	}

	/**
	 * 
	 * @return 返回溢价比率
	 */
	public int getPremiumRate()
	{
		return premiumRate;
	}

	/**
	 * 
	 * @return 返回时间价值
	 */
	public int getTimeValue()
	{
		return timeValue;
	}

	/**
	 * 
	 * @return 返回交易阶段
	 */
	public char[] getTradingPhase()
	{
		return tradingPhase;
	}

	@Override
	public int getLength()
	{
		// The subclass overrides this to return 204, so callers must call getLength on the actual
		// object to get the right record size.
		return 164;
	}

}

/*
 * Extends the warrant quote with ten int measures, exposed through final getters, and reports a
 * longer record length than its parent.
 */
package com.wellebex.quote.realtime;

/**
 * 权证希腊值实时数据
 */
public final class WarrantGreeksRealTimeData extends WarrantRealTimeData
{
	protected int realLeveRage;

	protected int theoreticalPrice;

	protected int impliedVolatility;

	protected int historyVolatility;

	protected int delta;

	protected int gamma;

	protected int rho;

	protected int theta;

	protected int vega;

	protected int virtualReality;

	/**
	 * 
	 * @return 实时杠杆比例
	 */
	public final int getRealLeveRage()
	{
		return realLeveRage;
	}

	/**
	 * 
	 * @return 论证理论价格
	 */
	public final int getTheoreticalPrice()
	{
		return theoreticalPrice;
	}

	/**
	 * 
	 * @return 隐含波动率
	 */
	public final int getImpliedVolatility()
	{
		return impliedVolatility;
	}

	/**
	 * 
	 * @return 历史波动率
	 */
	public final int getHistoryVolatility()
	{
		return historyVolatility;
	}

	/**
	 * 
	 * @return Delta
	 */
	public final int getDelta()
	{
		return delta;
	}

	/**
	 * 
	 * @return Gamma
	 */
	public final int getGamma()
	{
		return gamma;
	}

	/**
	 * 
	 * @return Rho
	 */
	public final int getRho()
	{
		return rho;
	}

	/**
	 * 
	 * @return Theta
	 */
	public final int getTheta()
	{
		return theta;
	}

	/**
	 * 
	 * @return Vega
	 */
	public final int getVega()
	{
		return vega;
	}

	/**
	 * 
	 * @return 虚实度
	 */
	public final int getVirtualReality()
	{
		return virtualReality;
	}

	@Override
	public final int getLength()
	{
		// 204 is 40 bytes more than the parent's 164, which equals the ten int fields declared
		// here at 4 bytes each.
		return 204;
	}
}

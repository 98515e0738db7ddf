/*
 * Decodes one futures real-time record, a fixed 96 bytes in little-endian order, into the
 * inherited quote fields plus settlement prices, price limits, historical extremes and position
 * counts. The constructor rejects a short packet, then reads each 4-byte field in sequence with
 * one advancing cursor. Only the first bid and ask level is carried, and getWeibi works from that
 * level alone.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 期货实时数据
 */
public final class HSQHRealTimeData extends RealTimeQuote
{
	private int preSettlementPrice;
	private int settlementPrice;
	private int currentClose;
	private int hisHigh;
	private int hisLow;
	private int upperLim;
	private int lowerLim;
	private int preChiCangLiang;
	private int positionOpen;
	private int positionFlat;
	private int nominalOpen;
	private int nominalFlat;
	private int chiCangLiang;
	private int preClose;
	
	/**
	 * 
	 * @return 持仓量
	 */
	public final int getChiCangLiang()
	{
		return chiCangLiang;
	}

	/**
	 * 
	 * @return 返回今日收盘价
	 */
	public final int getCurrentClose()
	{
		return currentClose;
	}

	/**
	 * 
	 * @return 返回历史最高价
	 */
	public final int getHisHigh()
	{
		return hisHigh;
	}

	/**
	 * 
	 * @return 返回历史最低价
	 */
	public final int getHisLow()
	{
		return hisLow;
	}

	/**
	 * 
	 * @return 返回该合约跌停价
	 */
	public final int getLowerLim()
	{
		return lowerLim;
	}

	/**
	 * 
	 * @return 返回平仓虚库量
	 */
	public final int getNominalFlat()
	{
		return nominalFlat;
	}

	/**
	 * 
	 * @return 返回开仓虚库量
	 */
	public final int getNominalOpen()
	{
		return nominalOpen;
	}

	/**
	 * 
	 * @return 返回平仓量
	 */
	public final int getPositionFlat()
	{
		return positionFlat;
	}

	/**
	 * 
	 * @return 返回开仓量
	 */
	public final int getPositionOpen()
	{
		return positionOpen;
	}

	/**
	 * 
	 * @return 返回昨持仓量
	 */
	public final int getPreChiCangLiang()
	{
		return preChiCangLiang;
	}

	/**
	 * 
	 * @return 返回昨收
	 */
	public final int getPreClose()
	{
		return preClose;
	}

	/**
	 * 
	 * @return 返回前结算价
	 */
	public final int getPreSettlementPrice()
	{
		return preSettlementPrice;
	}

	/**
	 * 
	 * @return 返回结算价
	 */
	public final int getSettlementPrice()
	{
		return settlementPrice;
	}

	/**
	 * 
	 * @return 返回该合约涨停价
	 */
	public final int getUpperLim()
	{
		return upperLim;
	}

	/**
	 * 委比=（申买总数-申卖总数）/（申买总数+申卖总数）*100%
	 * @return 返回委比
	 */
	public final float getWeibi()
	{
		// The counts are widened to long before the subtraction. For example, buy 300 and sell 100
		// give 200 / 400 = 0.5, a fraction rather than a percentage.
		long buy = buyCount1;
		long sell = sellCount1;
		// The division is done in float, so when both counts are 0 the result is NaN rather than
		// an exception. The sum is cast back to int before dividing.
		return ((float) (buy - sell) / (int) (buy + sell));
	}

	/**
	 * 
	 * @param src 网络包
	 * @param offset 偏移量
	 * @throws Exception
	 */
	public HSQHRealTimeData(byte[] src, int offset) throws Exception
	{
		// check to see if can create Object
		if (src.length < (offset + getLength()))
		{
			// Thrown before any field is read when fewer than 96 bytes remain after offset.
			throw new Exception(
					"Can't Constructs HSQHRealTimeData Object");
		}
		// o is the shared read cursor, and every field here is 4 bytes wide.
		int o = offset;

		open = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		maxPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		minPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		newPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		total = LittleEndianReader.readUnsignedInt(src, o);
		o += 4;

		chiCangLiang = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		// Only level 1 comes in the packet, as a price then count pair for the bid and then the
		// ask. buyPrice2–5 and the matching fields are not set here.
		buyPrice1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		buyCount1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellPrice1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellCount1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		preSettlementPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		settlementPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		currentClose = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		hisHigh = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		hisLow = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		upperLim = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		lowerLim = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		// In this layout hand sits in the middle of the record, after the price limits. Stock
		// records place it near the end.
		hand = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		preChiCangLiang = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		positionOpen = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		positionFlat = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		nominalOpen = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		nominalFlat = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		// preClose ends the record at offset + 96, so the cursor is not advanced.
		preClose = ByteArrayDecoder.readIntLittleEndian(src, o);

	}

	@Override
	public final int getLength()
	{
		// 24 bytes cover the four prices, volume and open interest. 72 bytes cover the level-1
		// book (16), seven price fields (28), hand (4), five position fields (20) and preClose
		// (4).
		return (24 + 72);
	}
}

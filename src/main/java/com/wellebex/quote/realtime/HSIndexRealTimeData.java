/*
 * Decodes one index real-time record from a little-endian byte packet, starting at a given offset,
 * into the inherited quote fields plus index counters such as rise and fall counts. The
 * constructor walks one cursor forward through the record, so the fields must be read in exactly
 * this order. getLength reports how many bytes that walk covers: 88 when NetConfig's protocol type
 * is 64 and 80 otherwise. Protocol 64 widens only the volume and amount fields, from 4 bytes to 8
 * bytes each.
 */
package com.wellebex.quote.realtime;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 指数实时数据
 */
public final class HSIndexRealTimeData extends RealTimeQuote
{

	private short[] extraShorts = new short[5];
	private int[] extraInts = new int[3];
	private short riseCount;
	private short fallCount;
	private int totalStock;
	private short type;
	private short lead;
	private short riseTrend;
	private short fallTrend;
	private short totalStock2;
	private int adl;

	/**
	 * 
	 * @return 腾落指数
	 */
	public final int getAdl()
	{
		return adl;
	}

	/**
	 * 
	 * @return 下跌家数
	 */
	public final short getFallCount()
	{
		return fallCount;
	}

	/**
	 * 
	 * @return 下跌趋势
	 */
	public final short getFallTrend()
	{
		return fallTrend;
	}

	/**
	 * 
	 * @return 领先指标
	 */
	public final short getLead()
	{
		return lead;
	}

	@Override
	public final int getLength()
	{
		// The sum is 16 bytes of prices, 8 of volume and amount (16 under protocol 64), 4 of rise
		// and fall counts, 4 of totalStock, 8 of order counts, 8 of type and trend shorts, 10 of
		// extraShorts, 2 of totalStock2, 4 of adl, 12 of extraInts and 4 of hand. That gives 80,
		// or 88.
		return (NetConfig.getInstance().getProtocolType() == 64 ? 88 : 80);
	}

	/**
	 * 
	 * @return 上涨家数
	 */
	public final short getRiseCount()
	{
		return riseCount;
	}

	/**
	 * 
	 * @return 上涨趋势
	 */
	public final short getRiseTrend()
	{
		return riseTrend;
	}

	/**
	 * 
	 * @return 上市家数
	 */
	public final int getTotalStock()
	{
		return totalStock;
	}

	/**
	 * 
	 * @return 上市家数
	 */
	public final short getTotalStock2()
	{
		return totalStock2;
	}

	/**
	 * 
	 * @return 类型
	 */
	public final short getType()
	{
		return type;
	}

	/**
	 * 
	 * @param src 网络包
	 * @param offset 偏移量
	 * @throws Exception
	 */
	public HSIndexRealTimeData(byte[] src, int offset) throws Exception
	{
		// check to see if can create Object
		if (src.length < (offset + 80))
		{
			throw new Exception(
					"Can't Constructs HSIndexRealTimeData Object");
		}
		// o is the read cursor, and each read is followed by advancing it by that field's width.
		// Inserting or dropping a read shifts every later field.
		int o = offset;

		open = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		maxPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		minPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		newPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		// Under protocol 64, volume and amount are 8-byte longs. Otherwise volume takes 4 bytes
		// and amount is a 4-byte float. This is why every later offset differs by 8 between the
		// two layouts.
		if (NetConfig.getInstance().getProtocolType() == 64) {
			total = LittleEndianReader.readLong(src, o);
			o += 8;
		}
		else {
			total = LittleEndianReader.readUnsignedInt(src, o);
			o += 4;
		}

		if (NetConfig.getInstance().getProtocolType() == 64) {
			totalAmount = LittleEndianReader.readLong(src, o);
			o += 8;
		}
		else {
			totalAmount = ByteArrayDecoder.readFloatLittleEndian(src, o);
			o += 4;
		}

		riseCount = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;
		fallCount = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;
		totalStock = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		buyCount1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellCount1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		type = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;
		lead = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;
		riseTrend = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;
		fallTrend = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;

		// Five shorts fill 10 bytes. Reading fewer would misalign totalStock2, adl and hand.
		for (int i = 0; i < 5; i++)
		{
			extraShorts[i] = ByteArrayDecoder.readShortLittleEndian(src, o);
			o += 2;
		}

		totalStock2 = ByteArrayDecoder.readShortLittleEndian(src, o);
		o += 2;
		adl = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		for (int j = 0; j < 3; j++)
		{
			extraInts[j] = ByteArrayDecoder.readIntLittleEndian(src, o);
			o += 4;
		}

		// hand ends exactly at offset + getLength(), so the cursor is not advanced again.
		hand = ByteArrayDecoder.readIntLittleEndian(src, o);
	}

}

/*
 * Decodes one stock real-time record, a fixed 88 bytes in little-endian order, into the inherited
 * quote fields. The packet carries only the best bid and ask prices, each with a spread, plus
 * counts for five levels on each side. After reading, the constructor builds the five-level price
 * ladders by stepping the best price by its spread. getWeibi then compares the summed bid and ask
 * counts.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 个股实时数据
 */
public final class StockRealTimeData extends RealTimeQuote
{

	/**
	 * Raw level-1 prices and per-level steps from the packet. They are the only inputs to the
	 * derived buyPrice1–5 and sellPrice1–5.
	 */
	private int sellSpread;
	private int buySpread;
	private int iev;
	private int sellPrice;
	private int buyPrice;

	/**
	 * 
	 * @return 返回买一价格
	 */
	public final int getBuyPrice()
	{
		return buyPrice;
	}

	/**
	 * 
	 * @return 返回买一价差
	 */
	public final int getBuySpread()
	{
		return buySpread;
	}

	/**
	 * 
	 * @return 返回 股票预估值
	 */
	public final int getIEV()
	{
		return iev;
	}

	/**
	 * 
	 * @return 卖一价格
	 */
	public final int getSellPrice()
	{
		return sellPrice;
	}

	/**
	 * 
	 * @return 卖一价差
	 */
	public final int getSellSpread()
	{
		return sellSpread;
	}

	/**
	 * 委比=（申买总数-申卖总数）/（申买总数+申卖总数）*100%
	 * @return 返回委比
	 */
	public final float getWeibi()
	{
		// All five levels are summed on each side.
		long buy = buyCount1 + buyCount2 + buyCount3 + buyCount4 + buyCount5;
		long sell = sellCount1 + sellCount2 + sellCount3 + sellCount4 + sellCount5;
		int total =  (int) (buy + sell);
		// A zero total gives 0 instead of a division. For example, bids of 500 and asks of 300
		// give 200 / 800 = 0.25.
		return (total != 0 ? (float) (buy - sell) / total : 0);
	}

	/**
	 * 
	 * @param src 网络包
	 * @param offset 偏移量
	 * @throws Exception
	 */
	public StockRealTimeData(byte[] src, int offset) throws Exception
	{
		// check to see if can create Object
		if (src.length < (offset + getLength()))
		{
			// Thrown before any field is read when fewer than 88 bytes remain after offset.
			throw new Exception(
					"Can't Constructs StockRealTimeData Object");
		}
		// o is the read cursor, and each of the 22 fields here is 4 bytes wide.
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

		totalAmount = ByteArrayDecoder.readFloatLittleEndian(src, o);
		o += 4;

		// Each level-1 price is followed by its spread. The ten level counts come after all four.
		buyPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		buySpread = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellSpread = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		buyCount1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		buyCount2 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		buyCount3 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		buyCount4 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		buyCount5 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		sellCount1 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellCount2 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellCount3 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellCount4 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		sellCount5 = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		hand = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		// iev ends the record at offset + 88. The price ladders below use only values already
		// read.
		iev = ByteArrayDecoder.readIntLittleEndian(src, o);

		// 计算买入价格
		buyPrice3 = buyPrice2 = buyPrice1 = buyPrice;

		// Bid prices step down from the best bid. For example, buyPrice 1000 and buySpread 10 give
		// 990, 980, 970 and 960. A zero spread sets levels 2–5 to 0.
		buyPrice2 = buySpread != 0 ? buyPrice2 - buySpread : 0;
		buyPrice3 = buySpread != 0 ? buyPrice3 - buySpread - buySpread : 0;

		// Levels 4 and 5 build on the level just computed, so these lines must stay in this order.
		buyPrice4 = buySpread != 0 ? buyPrice3 - buySpread : 0;
		buyPrice5 = buySpread != 0 ? buyPrice4 - buySpread : 0;
		// 计算卖出价格
		sellPrice2 = sellPrice3 = sellPrice4 = sellPrice5 = sellPrice1 = sellPrice;
		// The ask ladder is gated on sellSpread. Only sellSpread sets the step
		// size.
		sellPrice2 = sellSpread != 0 ? sellPrice2 + sellSpread : 0;
		// Ask prices step up from the best ask. For example, sellPrice 1000 and sellSpread 10 give
		// 1010, 1020, 1030 and 1040.
		sellPrice3 = sellSpread != 0 ? sellPrice3 + sellSpread + sellSpread : 0;
		sellPrice4 = sellSpread != 0 ? sellPrice4 + sellSpread + sellSpread + sellSpread : 0;
		sellPrice5 = sellSpread != 0 ? sellPrice5 + sellSpread + sellSpread + sellSpread + sellSpread : 0;
	}

	@Override
	public final int getLength()
	{
		// The sum is 16 bytes of prices, 8 of volume and amount, 16 of prices and spreads, 40 of
		// counts, 4 of hand and 4 of iev. That gives 88.
		return 88;
	}
}

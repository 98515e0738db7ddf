/*
 * Decodes one option real-time record from a little-endian packet into the inherited quote fields,
 * plus settlement prices, auction data and a five-level bid and offer book. The constructor checks
 * the remaining length against getLength before reading, then advances one cursor through the
 * record. Under protocol 64 the amount field is absent and the record is 128 bytes. After
 * decoding, the book levels are copied into the inherited buyPrice1–5, buyCount1–5, sellPrice1–5
 * and sellCount1–5 fields.
 */
package com.wellebex.quote.realtime;

import com.wellebex.net.config.NetConfig;
import com.wellebex.a.a.order.OrderUnit;
import com.wellebex.util.bytes.ByteArrayDecoder;

/**
 * 期权实时数据
 */
public final class HSOPTRealTimeData extends RealTimeQuote
{

	protected int jieSuanPrice;

	protected int autionPrice;

	protected int preJieSuanPrice;

	protected float autionQty;

	protected float prePosition;

	protected int hand2;

	/**
	 * Each array has five levels with level 1 at index 0. The constructor replaces every element.
	 */
	protected OrderUnit[] bid = new OrderUnit[5];

	protected OrderUnit[] offer = new OrderUnit[5];

	/**
	 * Four raw bytes, each widened to a char.
	 */
	protected char[] tradingPhase = new char[4];

	protected float reservedFloat = 0;

	/**
	 * 
	 * @return 返回集合竟价匹配的价格
	 */
	public final int getAutionPrice()
	{
		return autionPrice;
	}

	/**
	 * 
	 * @return 返回集合竟价匹配量
	 */
	public final float getAutionQty()
	{
		return autionQty;
	}

	/**
	 * 
	 * @return 返回五档买入
	 */
	public final OrderUnit[] getBid()
	{
		return bid;
	}

	/**
	 * 
	 * @return 返回 返回每笔股票的每手股份数
	 */
	@Override
	public final int getHand()
	{
		// Returns hand2, which is decoded from this record's last field. This constructor does not
		// set the inherited hand field.
		return hand2;
	}

	/**
	 * 
	 * @return 返回结算价
	 */
	public final int getJieSuanPrice()
	{
		return jieSuanPrice;
	}

	/**
	 * 
	 * @return 返回五档卖出
	 */
	public final OrderUnit[] getOffer()
	{
		return offer;
	}

	/**
	 * 
	 * @return 返回昨日结算价
	 */
	public final int getPreJieSuanPrice()
	{
		return preJieSuanPrice;
	}

	/**
	 * 
	 * @return 返回昨持仓量
	 */
	public final float getPrePosition()
	{
		return prePosition;
	}

	/**
	 * 
	 * @return 返回交易阶段
	 */
	public final char[] getTradingPhase()
	{
		return tradingPhase;
	}

	/**
	 * 
	 * @param src 网络包
	 * @param offset 偏移量
	 * @throws Exception
	 */
	public HSOPTRealTimeData(byte[] src, int offset) throws Exception
	{
		// check to see if can create Object
		if (src.length < (offset + getLength()))
		{
			// This is thrown before any field is read. For example, offset 10 in a 140-byte packet
			// needs 142 bytes under the 132-byte layout, so it throws.
			throw new Exception(
					"Can't Constructs HSOPTRealTimeData Object");
		}
		int o = offset;

		open = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		maxPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		minPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		newPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		jieSuanPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;
		autionPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		// Volume arrives as a float and the cast drops the fraction toward zero, so 1234.7 becomes
		// 1234.
		total = (long) (ByteArrayDecoder.readFloatLittleEndian(src, o));
		o += 4;

		// Under protocol 64 the money field is absent from the record, and money keeps its
		// previous value. The layout is then 4 bytes shorter, 128 rather than 132.
		if (NetConfig.getInstance().getProtocolType() != 64)
		{
			totalAmount = ByteArrayDecoder.readFloatLittleEndian(src, o);
			o += 4;
		}
		preJieSuanPrice = ByteArrayDecoder.readIntLittleEndian(src, o);
		o += 4;

		autionQty = ByteArrayDecoder.readFloatLittleEndian(src, o);
		o += 4;

		prePosition = ByteArrayDecoder.readFloatLittleEndian(src, o);
		o += 4;

		// The cursor moves 8 bytes per OrderUnit. Five bids and then five offers therefore occupy
		// 80 bytes.
		for (int i = 0; i < 5; i++)
		{
			bid[i] = new OrderUnit(src, o);
			o += 8;
		}

		for (int j = 0; j < 5; j++)
		{
			offer[j] = new OrderUnit(src, o);
			o += 8;
		}

		for (int k = 0; k < 4; k++)
		{
			tradingPhase[k] = (char) src[o++];
		}

		// hand2 ends the record at offset + getLength(), so there is no trailing advance.
		hand2 = ByteArrayDecoder.readIntLittleEndian(src, o);

		// Mirrors the decoded book into the generic five-level fields. The (int) casts narrow each
		// quantity.
		buyPrice1 = bid[0].getPrice();
		buyCount1 = (int) bid[0].getQty();
		buyPrice2 = bid[1].getPrice();
		buyCount2 = (int) bid[1].getQty();
		buyPrice3 = bid[2].getPrice();
		buyCount3 = (int) bid[2].getQty();
		buyPrice4 = bid[3].getPrice();
		buyCount4 = (int) bid[3].getQty();
		buyPrice5 = bid[4].getPrice();
		buyCount5 = (int) bid[4].getQty();
		sellPrice1 = offer[0].getPrice();
		sellCount1 = (int) offer[0].getQty();
		sellPrice2 = offer[1].getPrice();
		sellCount2 = (int) offer[1].getQty();
		sellPrice3 = offer[2].getPrice();
		sellCount3 = (int) offer[2].getQty();
		sellPrice4 = offer[3].getPrice();
		sellCount4 = (int) offer[3].getQty();
		sellPrice5 = offer[4].getPrice();
		sellCount5 = (int) offer[4].getQty();

	}

	@Override
	public final int getLength()
	{
		// The sum is 16 bytes of prices, 8 of settlement and auction prices, 4 of volume, 4 of
		// amount, 12 of three more values, 80 of book, 4 of trading phase and 4 of hand2. That
		// gives 132. Without the amount field it is 128.
		return NetConfig.getInstance().getProtocolType() == 64 ? 128 : 132;
	}

}

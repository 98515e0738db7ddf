package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.ByteArrayDecoder;

/**
 * 
 * 带成交已出清字段的实时行情
 * 
 * 
 */
public final class RunOutQuote  extends RealTimeQuote
{
	/**
	 * 结构大小为28字节
	 * 0x00 4 今开 Integer<br>                 
	 * 0x04 4 最高 Integer<br>                
	 * 0x08 4 最低 Integer<br>                
	 * 0x0c 4 最新 Integer<br>                
	 * 0x10 4 买入价格1 Integer<br>
	 * 0x14 4 卖出价格1 Integer<br>
	 * 0x18 4 成交已出清 Integer<br>       
	 */
	private int runOut; //成交已出清
	
	/**
	 * 构造
	 */
	public RunOutQuote(byte[] stream, int idx)
	{
		// Seven consecutive 4-byte ints with no length check; a short stream fails inside the
		// reader.
		open = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		maxPrice = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		minPrice = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		newPrice = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		buyPrice1 = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		sellPrice1 = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		runOut = ByteArrayDecoder.readIntLittleEndian(stream, idx);
	}

	public final int getRunOut()
	{
		return runOut;
	}

	/**
	 * 结构长度
	 */
	@Override
	public final int getLength()
	{
		// 28 bytes: seven 4-byte fields.
		return 0x1c;
	}
}

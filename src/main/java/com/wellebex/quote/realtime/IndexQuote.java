/*
 * Parses the 116-byte wide index quote: a 2-byte size, a 2-byte version, an 80-byte
 * HSIndexRealTimeData block and a RiseFallData block at offset 0x54. It copies the index block's
 * summary values into the inherited fields, so base-class getters return the same numbers as
 * getIndexRealTime. RealTimeQuote.create uses it for market 0xA000 with the wide flag.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 指数实时行情结构体, 结构大小116字节
 * 
 * 
 */
public final class IndexQuote extends RealTimeQuote {
	/**
	 *0x00	2			size		short<br> 
	 *0x02	2			version	short<br> 
	 *0x04	80			realTimeData	HSIndexRealTimeData<br> 
	 *0x54				other	RiseFallData<br> 
	 */
	private short 		size;
	private short		version;
	private HSIndexRealTimeData indexRealTime;
	private RiseFallData indexOther;

	
	/**
	 * 构造函数
	 */
	public IndexQuote(byte[] stream, int idx) throws Exception {
		super();
		size = LittleEndianReader.readShort(stream, idx);	idx+=2;
		version = LittleEndianReader.readShort(stream, idx); idx+=2;
		// idx advances by a fixed 80 rather than by the block's own length, so RiseFallData always
		// starts at 0x54.
		indexRealTime = new HSIndexRealTimeData(stream, idx);	idx+=80;
		buyCount1 = indexRealTime.getBuyCount1();
		buyPrice1 = indexRealTime.getBuyPrice1();
		hand = indexRealTime.getHand();
		maxPrice = indexRealTime.getMaxPrice();
		minPrice = indexRealTime.getMinPrice();
		nationDebtRatio = indexRealTime.getNationDebtratio();
		newPrice = indexRealTime.getNewPrice();
		open = indexRealTime.getOpen();
		sellCount1 = indexRealTime.getSellCount1();
		sellPrice1 = indexRealTime.getSellPrice1();
		total = indexRealTime.getTotal();
		totalAmount = indexRealTime.getTotalAmount();
		
		indexOther = new RiseFallData(stream, idx);
	}


	@Override
	public final int getLength() {
		// 116 minus the 84-byte offset leaves 32 bytes for the RiseFallData block.
		return 116;
	}
	public final RiseFallData getIndexOther() {
		return indexOther;
	}
	public final HSIndexRealTimeData getIndexRealTime() {
		return indexRealTime;
	}
	public final short getSize() {
		return size;
	}
	public final short getVersion() {
		return version;
	}
	
}

/*
 * Decodes one fixed 74-byte record of ATP real-time data and exposes it through the RealTimeQuote
 * interface, so it can be handled like any other quote. The constructor does all the work in a
 * single forward pass: it reads little-endian shorts, ints and floats in a fixed order and moves a
 * running offset after each one. The getters and setters afterwards only copy values in and out.
 * Inherited quote getters for which the record carries no data (newest, open, high and low price,
 * hand, volume, amount, ratio) are overridden to return zero.
 */
package com.wellebex.quote.realtime;

import com.wellebex.quote.SecurityCode;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 科创板实时数据 
 */

public final class AtpRealTimeData extends RealTimeQuote {

	/**
	 * 砸盘金额
	 */
	public final float getATPMoney() {
		return this.atpMoney;
	}

	/**
	 * 砸盘档位
	 */
	public final int getATPTotal() {
		return this.atpTotal;
	}

	public final int getClose() {
		return this.close;
	}

	/**
	 * 证券信息
	 */
	public final SecurityCode getCodeInfo() {
		return this.codeInfo;
	}

	/**
	 * 停牌前至当前时的分钟数
	 */
	public final short getCurrentMin() {
		return this.currentMin;
	}
	
	/**
	 * Static twin of getLength, so the record size can be read without an instance. Both return
	 * the same 74.
	 */
	public static int getLENGTH() {
		return LENGTH;
	}

	/**
	 * 是否暂停
	 */
	public final int getIsATP() {
		return this.isAtp;
	}
	
	@Override
	public final int getLength() {
		return LENGTH;
	}
	
	/**
	 * 停牌后的当前分钟成交金额–总金额
	 */
	public final float getMoney() {
		return this.money;
	}
	
	@Override
	public final int getNewPrice() {
		return 0;
	}
	
	public final char getReserved() {
		return this.reservedChar;
	}
	
	/**
	 * 停牌期间最新价格最小到三位小数
	 */
	public final int getReserved1() {
		return this.reserved1;
	}
	
	/**
	 * 停牌期间最高价格最小到三位小数
	 */
	public final int getReserved2() {
		return this.reserved2;
	}
	
	/**
	 * 停牌期间最低价格最小到三位小数
	 */
	public final int getReserved3() {
		return this.reserved3;
	}
	
	/**
	 * 停牌期间
	 */
	public final int getReserved4() {
		return this.reserved4;
	}

	/**
	 * 停牌前的秒数
	 */
	public final short getSecond() {
		return this.second;
	}

	/**
	 * 数据报大小
	 */
	public final int getSize() {
		return this.size;
	}


	/**
	 * 停牌状态标志
	 */
	public final int getStopFlag() {
		return this.stopFlag;
	}

	/**
	 * Setters overwrite the parsed values without any checks. The one-level buy and sell setters
	 * write fields inherited from RealTimeQuote.
	 */
	public final void setATPMoney(float atpMoney) {
		this.atpMoney = atpMoney;
	}

	public final void setATPTotal(int atpTotal) {
		this.atpTotal = atpTotal;
	}

	public final void setBuyCount1(long buyCount1) {
		this.buyCount1 = buyCount1;
	}

	public final void setBuyPrice1(int buyPrice1) {
		this.buyPrice1 = buyPrice1;
	}

	public final void setClose(int close) {
		this.close = close;
	}

	public final void setCodeInfo(SecurityCode codeInfo) {
		this.codeInfo = codeInfo;
	}

	public final void setCurrentMin(short currentMin) {
		this.currentMin = currentMin;
	}

	public final void setIsATP(int isATP) {
		this.isAtp = isATP;
	}

	/**
	 * 数据固定长度
	 */
	private static final int LENGTH = 74;

	public final void setMoney(float money) {
		this.money = money;
	}
	
	public final void setReserved(char reserved) {
		this.reservedChar = reserved;
	}

	public final void setReserved1(int reserved1) {
		this.reserved1 = reserved1;
	}

	public final void setReserved2(int reserved2) {
		this.reserved2 = reserved2;
	}

	public final void setReserved3(int reserved3) {
		this.reserved3 = reserved3;
	}
	public final void setReserved4(int reserved4) {
		this.reserved4 = reserved4;
	}

	public final void setSecond(short second) {
		this.second = second;
	}

	public final void setSellCount1(long sellCount1) {
		this.sellCount1 = sellCount1;
	}

	public final void setSellPrice1(int sellPrice1) {
		this.sellPrice1 = sellPrice1;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final void setStopFlag(int stopFlag) {
		this.stopFlag = stopFlag;
	}

	private SecurityCode codeInfo;
	private short currentMin;
	private short second;
	private int close;
	private float money;
	private int atpTotal;
	private float atpMoney;
	/** 停牌状态标志*/
	private int stopFlag;
	
	/** 停牌期间最新价格最小到三位小数*/
	private int reserved1;
	
	/** 停牌期间最高价格最小到三位小数*/
	private int reserved2;
	
	/** 停牌期间最低价格最小到三位小数*/
	private int reserved3;
	
	/** 停牌期间*/
	private int reserved4;
	
	/** 是否停牌砸盘*/
	private int isAtp;
	
	/** 数据报大小*/
	private int size;
	
	/** 保留*/
	private char reservedChar;

	// 始终读取 74
	public AtpRealTimeData(byte[] buf, int off) throws Exception {
		// Checks up front that all 74 bytes from off exist, so none of the fixed-width reads below
		// can run past the end of the buffer.
		if (buf.length < off + LENGTH) {
			throw new Exception("Can't Constructs StockRealTimeData Object");
		}
		int offset = off;

		// isAtp and size are 2-byte signed shorts widened to int, so a raw value with its high bit
		// set comes out negative.
		isAtp = (int) LittleEndianReader.readShort( buf, offset);
		offset += 2;
		
		size = (int) LittleEndianReader.readShort( buf, offset);
		offset += 2;
		
		// SecurityCode occupies 8 bytes here. Its constructor does not move this offset, so the
		// offset is advanced by hand.
		codeInfo = new SecurityCode(buf, offset);
		offset += 8;

		currentMin = LittleEndianReader.readShort( buf, offset);
		offset += 2;

		second = LittleEndianReader.readShort( buf, offset);
		offset += 2;

		close = LittleEndianReader.readInt( buf, offset);
		offset += 4;
		
		// 跳过4字节
		offset += 4;
		

		money = LittleEndianReader.readFloat( buf, offset);
		offset += 4;

		atpTotal = LittleEndianReader.readInt( buf, offset);
		offset += 4;

		atpMoney = LittleEndianReader.readFloat( buf, offset);
		offset += 4;

		// The first buy and sell level go into fields inherited from RealTimeQuote, which lets
		// generic quote code read them without knowing this type.
		buyPrice1 = LittleEndianReader.readInt( buf, offset);
		offset += 4;

		// Volumes are read as unsigned 32-bit values into longs, so they are never negative.
		buyCount1 = LittleEndianReader.readUnsignedInt( buf, offset);
		offset += 4;

		sellPrice1 = LittleEndianReader.readInt( buf, offset);
		offset += 4;

		sellCount1 = LittleEndianReader.readUnsignedInt( buf, offset);
		offset += 4;

		// stopFlag and the four reserved ints fill bytes 52 to 71 of the record.
		stopFlag = LittleEndianReader.readInt( buf, offset);
		offset += 4;

		reserved1 = LittleEndianReader.readInt( buf, offset); 
		offset += 4;

		reserved2 = LittleEndianReader.readInt( buf, offset); 
		offset += 4;

		reserved3 = LittleEndianReader.readInt( buf, offset); 
		offset += 4;

		reserved4 = LittleEndianReader.readInt( buf, offset); 
		offset += 4;

		// The offset is now off + 72: 2+2+8+2+2+4, then 4 skipped, then twelve 4-byte fields. The
		// last 2 bytes take the first byte as the high byte (for example 0x01, 0x02 gives char
		// 0x0102), unlike the little-endian fields above. If fewer than 2 bytes remain,
		// reservedChar stays 0.
		char ch = 0;
		if (buf != null && offset + 2 <= buf.length) {
			ch = (char) ((short) (buf[offset++] & 255) << 8);
			ch = (char) (ch + (char) (short) (buf[offset] & 255));
		}
		reservedChar = ch;
	}

	@Override
	public final int getHand() {
		return 0;
	}

	@Override
	public final int getMaxPrice() {
		return 0;
	}

	@Override
	public final int getMinPrice() {
		return 0;
	}

	@Override
	public final int getNationDebtratio() {
		return 0;
	}

	@Override
	public final int getOpen() {
		return 0;
	}

	@Override
	public final long getTotal() {
		return 0L;
	}

	@Override
	public final float getTotalAmount() {
		return 0.0F;
	}

	public final void setTotal(long total) {
	}
}

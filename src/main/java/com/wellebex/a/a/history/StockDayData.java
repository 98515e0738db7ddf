/*
 * Parses one daily K-line record from a little-endian byte array and exposes its prices, turnover,
 * volume and date parts. A record is 32 bytes, or 40 when the wide flag makes turnover and volume
 * 8-byte values. getSize reports which, and StockDayDataSet steps through records by it. The date
 * field carries either a plain YYYYMMDD value or, from 100000000 upward, a packed date-and-time
 * value that the getDateOf... methods unpack.
 */
package com.wellebex.a.a.history;

import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 历史日线股票数据
 * 
 */
public final class StockDayData {
	
	private long date; 				//0x00 	4 日期
	private long openPrice; 		//0x04 	4 开盘价
	private long maxPrice; 			//0x08 	4 最高价
	private long minPrice; 			//0x0c 	4 最低价
	private long closePrice; 		//0x10 	4 收盘价
	/**
	 * Holds an Integer when read narrow, and a Long when read wide or set through setMoney. The
	 * stored value is one thousandth of what getMoney returns.
	 */
	private Number money;        //0x14 	4/8 交易额
	private Number total;        //4/8 交易量
	//国债比例（基金公司专用）
	private int nationalDebtRatio;			
	
	
	/**
	 * Set only by the parsing constructor, so default-constructed objects report the 32-byte size.
	 */
	private boolean wideValues = false; // 为true时交易额与交易量按8字节读取
	
	public StockDayData()
    {
    }

	
	/**
	 * 收盘价
	 */
	public final int getClosePrice() {
		return (int)closePrice;
	}
	
	
	/**
	 * 日期
	 */
	public final long getDate() {
		return date;
	}
	
	/**
	 * 日期--日
	 */
	public final int getDateOfDay() {
		// 0x5F5E100 is 100000000. Below it, date is YYYYMMDD and the day is its last two digits.
		// At or above it, date is (YYYYMMDD - 19900000) * 10000 + HHMM; for example 2503011030
		// gives 20150301 and day 1.
		if(date < 0x5F5E100){
			return (int) (date % 100);
		}else {
			return (int) ((date / 10000 + 19900000) % 1000000 % 100);
		}
	}

	/**
	 * 日期--小时
	 */
	public final int getDateOfHour()
	{
		if(date < 0x5F5E100){
			return 0; 
		}else {
			// For the packed form the last four digits are HHMM, so 2503011030 gives hour 10.
			// Plain dates carry no time and give 0.
			return (int) ((date % 10000) / 100);
		}
	}

	/**
	 * 日期--月
	 */
	public final int getDateOfMonth()
	{
		if(date < 0x5F5E100){ 
			return (int) (((date % 10000) / 100));
		}else {
			return (int) (((date / 10000 + 19900000) % 10000) / 100);
		}
	}
	

	/**
	 * 日期--年
	 */
	public final int getDateOfYear()
	{
		if(date < 0x5F5E100){ 
			return (int) (date / 10000);
		}else {
			return (int) ((date / 10000 + 19900000) / 10000);
		}
	}

	/**
	 * 日期--分
	 */
	public final int getDateOfminute()
	{
		if(date < 0x5F5E100){ 
			return 0;
		}else {
			return (int) (date % 100);
		}
	}

	/**
	 * 年月日(YYYYMMDD)
	 */
	public final int getDate_YYYYMMDD() {
		// Uses the same split as the other date getters: plain values pass through, while packed
		// values drop HHMM and add 19900000 back, so 2503011030 becomes 20150301.
		if(date < 0x5F5E100){ // 最大精度99999999
			return (int)date;
		}else {
			return (int)(date/10000 + 19900000); 
		}
	}
	
	/**
	 * 最高价
	 */
	public final int getMaxPrice() {
		return (int)maxPrice;
	}
	
	
	/**
	 * 最低价
	 */
	public final int getMinPrice() {
		return (int)minPrice;
	}
	
	
	/**
	 * 交易额
	 */
	public final long getMoney()
	{
		// Multiplies the stored value by 1000, so setMoney(12345) comes back as 12000. money
		// starts as null, so it must be parsed or set first.
		return money.longValue() * 1000;
	}
	
	/**
	 * 国债比例（基金公司专用）
	 */
	public final int getNationalDebtRatio()
	{
		return nationalDebtRatio;
	}
	
	
	/**
	 * 开盘价
	 */
	public final int getOpenPrice() {
		return (int)openPrice;
	}
	
	
	/**
	 *结构大小为32字节(宽数据为40字节)
	 */
	public final int getSize() {
		// Bytes consumed per record: five 4-byte date and price fields, turnover and volume at 4
		// or 8 bytes each, and a 4-byte ratio, giving 32 or 40.
		return wideValues ? 40 : 32;
	}


	/**
	 * 交易量
	 */
	public final long getTotal() {
		return total.longValue();
	}
	
	/**
	 * 设置收盘价
	 */
	public final void setClosePrice(int s) {
		this.closePrice = s;
	}


	/**
	 * 日期
	 */
	public final void setDate(long date) {
		this.date = date;
	}


	/**
	 * 设置当日最高价
	 */
	public final void setMaxPrice(int s) {
		this.maxPrice = s;
	}


	/**
	 * 设置当日最低价
	 */
	public final void setMinPrice(int s) {
		this.minPrice = s;
	}


	/**
	 * 交易额
	 */
	public final void setMoney(long money) {
		// Integer division drops the part below 1000 before storing, matching the scaling in
		// getMoney.
		this.money = money / 1000;
	}


	/**
	 * 设置开盘价
	 */
	public final void setOpenPrice(int s) {
		this.openPrice = s;
	}


	/**
	 * 交易量
	 */
	public final void setTotal(long total) {
		this.total = total;
	}

	/**
	 * 始终返回0
	 */
	public final long getATPMoney() {
		return 0;
	}
	
	/**
	 * 始终返回0
	 */
	public final long getATPTotal() {
		return 0;
	}

	/**
	 *	将流中数据内容赋给结构内容 
	 * 
	 * @param stream 数据流
	 * @param idx 偏移量
	 * @param recordSize 交易额与交易量是否按8字节读取
	 * @throws Exception
	 */
	public StockDayData(byte[] stream, int idx,boolean recordSize) throws Exception {
		// 按默认的32字节结构检查长度
		if (stream.length < idx + getSize()) {
			throw new Exception("Can't Constructs StockCompDayDataEx Object");
		}
		// Must be stored before the reads below, because the turnover branch, the volume branch
		// and getSize all depend on it.
		this.wideValues = recordSize;
		date = LittleEndianReader.readUnsignedInt(stream, idx);
		idx += 4;
		openPrice = LittleEndianReader.readUnsignedInt(stream, idx);
		idx += 4;
		maxPrice = LittleEndianReader.readUnsignedInt(stream, idx);
		idx += 4;
		minPrice = LittleEndianReader.readUnsignedInt(stream, idx);
		idx += 4;
		closePrice = LittleEndianReader.readUnsignedInt(stream, idx);
		idx += 4;
		if(wideValues){
			money = LittleEndianReader.readLong(stream, idx);
			idx += 8;
		}else{
			// Narrow turnover is read as a signed int, while narrow volume below is read unsigned
			// into a long.
			money = ByteArrayDecoder.readIntLittleEndian(stream, idx);
			idx += 4;
		}
		if(wideValues){
			total = LittleEndianReader.readLong(stream, idx);
			idx += 8;
		}else{
			total = ByteArrayDecoder.readUnsignedIntLong(stream, idx);
			idx += 4;
		}
		// The ratio follows volume, at offset 28 from the record start when narrow or 36 when
		// wide.
		nationalDebtRatio = ByteArrayDecoder.readIntLittleEndian(stream, idx);
	}
}

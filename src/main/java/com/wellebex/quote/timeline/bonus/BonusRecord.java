/*
 * Reads one 32-byte bonus record as eight consecutive 4-byte little-endian values: three floats,
 * four ints, then a float.
 */
package com.wellebex.quote.timeline.bonus;

import com.wellebex.util.bytes.ByteArrayDecoder;

/** 除权数据记录 */
public final class BonusRecord {
	public float cashDividend;
	public float bonusRatio;
	public float rightsRatio;
	public int shares;
	public int bonusShares;
	public int transferShares;
	public int exDate;
	public float price;

	public BonusRecord(byte[] data, int ofs) {
		if(data == null || ofs > data.length) {
			return;
		}
		
		// getLength is a constant 32, so it can be checked before any field is read. A record that
		// does not fit wholly inside data leaves every field at 0.
		if(ofs+this.getLength() > data.length) {
			return;
		}
		
		this.cashDividend  = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
		ofs+=4;
		this.bonusRatio    = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
		ofs+=4;
		this.rightsRatio   = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
		ofs+=4;
		this.shares        = ByteArrayDecoder.readIntLittleEndian  (data, ofs);
		ofs+=4;
		this.bonusShares   = ByteArrayDecoder.readIntLittleEndian  (data, ofs);
		ofs+=4;
		this.transferShares= ByteArrayDecoder.readIntLittleEndian  (data, ofs);
		ofs+=4;
		this.exDate        = ByteArrayDecoder.readIntLittleEndian  (data, ofs);
		ofs+=4;
		this.price         = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
	}
	
	public final int getLength() {
		return 4*8;
	}
}

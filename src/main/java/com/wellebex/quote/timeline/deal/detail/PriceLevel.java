/*
 * Reads one 20-byte price level as a little-endian int quantity followed by four floats for open,
 * high, low and close.
 */
package com.wellebex.quote.timeline.deal.detail;

import com.wellebex.util.bytes.ByteArrayDecoder;

public final class PriceLevel {
	
	public int quantity;
	public float openPrice;
	public float highPrice;
	public float lowPrice;
	public float closePrice;

	public PriceLevel(byte[] data, int ofs) {
		if (data == null || ofs > data.length) {
			return;
		}
		
		// Because the length is constant, this bounds check can run before any read. A level that
		// does not fit inside data keeps all its fields at 0.
		if (ofs + this.getLength() > data.length) {
			return;
		}
				
		this.quantity = ByteArrayDecoder.readIntLittleEndian(data, ofs);
		ofs += 4;
		this.openPrice = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
		ofs += 4;
		this.highPrice = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
		ofs += 4;
		this.lowPrice  = ByteArrayDecoder.readFloatLittleEndian(data, ofs);
		ofs += 4;	
		this.closePrice= ByteArrayDecoder.readFloatLittleEndian(data, ofs);
	}
	
	public final int getLength() {
		return (4+4+4+4+4);
	}
}

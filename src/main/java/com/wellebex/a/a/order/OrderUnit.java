/*
 * Reads one order-book level from a little-endian array: a 4-byte price followed by a quantity.
 * AuctionQuote steps over each unit as 8 bytes.
 */
package com.wellebex.a.a.order;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 委托价格与委托量节点
 * 
 * 
 *
 */
public final class OrderUnit {

	private int price;		  //0x00	4	委托价格		int
	private float qty;        //0x04	委托量
	
	
	public final int getPrice() {
		return price;
	}
	public final float getQty() {
		return qty;
	}
	
	public OrderUnit(byte[] stream, int idx) throws Exception {
		super();
		if (stream.length < idx + 8) {
			throw new Exception("Can't Constructs OrderUnit Object");
		}
		price = ByteArrayDecoder.readIntLittleEndian(stream, idx);
		idx += 4;
		// The protocol type is read from the shared NetConfig instance on each construction. For
		// type 64 the quantity comes from readLong and is converted to float; otherwise it is a
		// 4-byte float.
		if(NetConfig.getInstance().getProtocolType() == 64){
			qty = LittleEndianReader.readLong(stream, idx);
		}else{
		qty = ByteArrayDecoder.readFloatLittleEndian(stream, idx);
		}
	}

	public OrderUnit() {
		super();
	}

}

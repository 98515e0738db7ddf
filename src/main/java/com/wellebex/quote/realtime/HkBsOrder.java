/*
 * Reads levels six to ten of Hong Kong order quantities into boxed Long arrays. The data is five
 * 4-byte little-endian buy counts followed by five sell counts, 40 bytes in all.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 港股--买卖第六到第十档委托量结构<br> 
 * 字节数:(5+5)*4=40 byte<br>
 * 
 */
public final class HkBsOrder {

	/**
	 * 0x00 4*5 买6-买10 Long <br> 
	 * 0x14 4*5 卖6-卖10 Long <br> 
	 * 
	 * 总位数40byte
	 */
	private Long[] buyCount6To10 = new Long[5];
	private Long[] sellCount6To10 = new Long[5];
	
	
	/**
	 * 构造函数
	 *
	 * @throws Exception
	 */
	public HkBsOrder(byte[] stream, int idx) throws Exception
	{
		// An array shorter than idx + 40 is rejected before anything is read.
		if(stream.length < idx + getLength())
			throw new Exception("Can't Constructs HKBSOrder Object");
		
		
		for (int i = 0; i < 5; i++) {
			buyCount6To10[i] = LittleEndianReader.readUnsignedInt(stream, idx);
			idx += 4;
		}
		
		for (int i = 0; i < 5; i++) {
			sellCount6To10[i] = LittleEndianReader.readUnsignedInt(stream, idx);
			idx += 4;
		}
	}

	
	/**
	 * 买六到买十委托量
	 */
	public final Long[] getBuyCount6To10() {
		return buyCount6To10;
	}
	
	/**
	 * 卖六到卖十委托量
	 */
	public final Long[] getSellCount6To10() {
		return sellCount6To10;
	}
	
	
	public final int getLength()
	{
		return 0x28;
	}
}

/*
 * Parses a K-line response packet: a PacketHeader, a record count at offset 0x10, and from 0x14 a
 * run of StockDayData records of 32 or 40 bytes each. The parsed records are filtered into
 * getData. getSize keeps the count from the packet, and getStream returns the original array.
 */
package com.wellebex.a.a.history;

import com.wellebex.quote.Packet;
import com.wellebex.quote.PacketHeader;
import com.wellebex.util.bytes.ByteArrayDecoder;

import java.util.ArrayList;

public final class StockDayDataSet extends Packet {
	private byte[] stream2;

	//0x10		4		记录数				Integer
	private int size;

	//0x14		k线记录				StockDayData 数组
	private ArrayList<StockDayData> data;

	public StockDayDataSet() {
	}

	public StockDayDataSet(byte[] stream, boolean widthValues) throws Exception {
		this(stream, widthValues, (byte) 0);
	}

	/**
	 *私有构造函数
	 * 
	 * @param stream 数据流
	 * @param widthValues 交易额与交易量是否按8字节读取
	 * @param b 仅用于区分重载
	 * @throws Exception
	 */

	private StockDayDataSet(byte[] stream, boolean widthValues, byte b)
			throws Exception {
		dataHead = new PacketHeader(stream, (byte) 0);
		size = ByteArrayDecoder.readIntLittleEndian(stream, 0x10);
		int recordSize = widthValues ? 40 : 32;
		// Rejects counts that are negative or would run past the array. For example, 100 bytes
		// after the 0x14 header allow at most 3 narrow records.
		if (size < 0 || size > (stream.length - 0x14) / recordSize) {
			throw new Exception("Can't Constructs StockDayDataSet Object");
		}
		data = new ArrayList<StockDayData>(size);
		int offset = 0x14;
		long lastDate = 0;
		StockDayData temp = null;
		for (int i = 0; i < size; i++) {
			temp = new StockDayData(stream, offset,widthValues);
			offset += temp.getSize();
			// Skips records dated 0 and records that repeat the date of the last kept record. Only
			// consecutive duplicates are dropped, so getData can be shorter than getSize.
			if (temp.getDate() <= 0
					|| (lastDate > 0 && temp.getDate() == lastDate)) {
				continue;
			}
			lastDate = temp.getDate();
			if (data != null) {
				data.add(temp);
			}
		}
		stream2 = stream;
	}

	/**
	 *详细数据
	 */
	public final ArrayList<StockDayData> getData() {
		return data;
	}
	/**
	 *记录数
	 */
	public final int getSize() {
		return size;
	}
	@Override
	public final byte[] getStream() {
		return stream2;
	}
	
}

/*
 * Parses a price-level detail reply: after the 16-byte header handed to Packet, a 2-byte count and
 * 3 skipped bytes put the first DetailItem at offset 21. Each later item starts where the previous
 * one's length ends.
 */
package com.wellebex.quote.timeline.deal.detail;

import com.wellebex.quote.Packet;
import com.wellebex.util.bytes.LittleEndianReader;

import java.util.ArrayList;

public final class DetailList extends Packet {
    private short size;
    private ArrayList<DetailItem> items;

	public DetailList(byte[] data) throws Exception {
		this(data, (byte) 0);
	}

	public final short getSize() {
		return size;
	}

	private DetailList(byte[] recData, byte mode) throws Exception {
		super(recData);
		if (recData == null) {
			return;
		}
		int ofs = 16;
		size = LittleEndianReader.readShort(recData, ofs);
		ofs += 2 + 3; // 数量及其后 3 字节

		items = new ArrayList<DetailItem>(size);
		for (int i = 0; i < size; i++) {
			DetailItem info = new DetailItem(recData, ofs);
			ofs += info.getLength();
			items.add(info);
		}
	}
}

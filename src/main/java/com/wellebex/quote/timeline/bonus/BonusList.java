/*
 * Parses a bonus reply packet: after the 16-byte header handed to Packet come a 2-byte item count
 * and 2 skipped bytes, then BonusItem blocks, each starting where the previous one's length ends.
 */
package com.wellebex.quote.timeline.bonus;

import com.wellebex.quote.Packet;
import com.wellebex.util.bytes.LittleEndianReader;

import java.util.ArrayList;

public final class BonusList extends Packet {
    private short size;
    private ArrayList<BonusItem> items;

	public BonusList(byte[] data) throws Exception {
		this(data, (byte) 0);
	}

	public final short getSize() {
		return size;
	}

	private BonusList(byte[] data, byte mode) throws Exception {
		super(data);
		if (data == null) {
			return;
		}
		int ofs = 16;
		size = LittleEndianReader.readShort(data, ofs);
		ofs += 2 + 2; // 数量及其后 2 字节

		items = new ArrayList<BonusItem>(size);
		for (int i = 0; i < size; i++) {
			BonusItem info = new BonusItem(data, ofs);
			ofs += info.getLength();
			items.add(info);
		}
	}
}

/*
 * Decodes one security's block of bonus records: an 8-byte security code, a 2-byte count, 2 unused
 * bytes, then count BonusRecord entries read back to back.
 */
package com.wellebex.quote.timeline.bonus;

import com.wellebex.quote.SecurityCode;
import com.wellebex.util.bytes.LittleEndianReader;

import java.util.ArrayList;
import java.util.List;

public final class BonusItem {
    public SecurityCode info;
    public short count;
    private int length;
    // records
    public List<BonusRecord> records;

    public final int getLength() {
        return length;
    }

    public BonusItem(byte[] data, int ofs) throws Exception {
        if (data == null || ofs >= data.length)
            return;

        info = new SecurityCode(data, ofs);
        ofs += 8;
        count = LittleEndianReader.readShort(data, ofs);
        ofs += 2 + 2;

        // length ends as 12 plus 32 per record, so 3 records give 108, and BonusList steps by it.
        // It stays 0 when data is null or ofs is past the end.
        length += 8 + 2 + 2;

        records = new ArrayList<BonusRecord>(count);

        BonusRecord item;
        for (int i = 0; i < count; i++) {
            item = new BonusRecord(data, ofs);
            ofs += item.getLength();
            length += item.getLength();
            records.add(item);
        }
    }
}

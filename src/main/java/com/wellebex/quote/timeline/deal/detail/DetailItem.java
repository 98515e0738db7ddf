/*
 * Decodes one security's block of price levels: an 8-byte code, a 2-byte count, 2 unused bytes,
 * then count 20-byte PriceLevel entries back to back.
 */
package com.wellebex.quote.timeline.deal.detail;

import com.wellebex.quote.SecurityCode;
import com.wellebex.util.bytes.LittleEndianReader;

import java.util.ArrayList;
import java.util.List;

public final class DetailItem {
    public SecurityCode codeInfo;
    public short count;
    private int length;
    // records
    public List<PriceLevel> prices;

    public final int getLength() {
        return length;
    }

    public DetailItem(byte[] recData, int ofs) throws Exception {
        if (recData == null || ofs >= recData.length)
            return;

        codeInfo = new SecurityCode(recData, ofs);
        ofs += 8;
        count = LittleEndianReader.readShort(recData, ofs);
        ofs += 2 + 2;

        // length ends as 12 plus 20 per level, so 4 levels give 92, and DetailList steps by it. It
        // stays 0 when recData is null or ofs is past its end.
        length += 8 + 2 + 2;

        prices = new ArrayList<PriceLevel>(count);

        PriceLevel item;
        for (int i = 0; i < count; i++) {
            item = new PriceLevel(recData, ofs);
            ofs += item.getLength();
            length += item.getLength();
            prices.add(item);
        }
    }
}

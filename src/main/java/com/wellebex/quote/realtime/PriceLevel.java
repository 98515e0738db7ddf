/*
 * Holds one 8-byte order-book level decoded from little-endian bytes: price at offset 0 and
 * quantity at offset 4. Both are unsigned 32-bit values widened to long, so neither reads
 * negative.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 买卖盘数据结构
 *
 */
public final class PriceLevel {
    private long price;
    private long qty;

    public final long getPrice() {
        return price;
    }

    public final long getQty() {
        return qty;
    }

    public PriceLevel(byte[] buffer, int position) throws Exception {
        price = LittleEndianReader.readUnsignedInt(buffer, position);
        qty = LittleEndianReader.readUnsignedInt(buffer, position + 4);
    }
}

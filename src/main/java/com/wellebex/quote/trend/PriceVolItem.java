/*
 * Decodes a price and volume pair: a 4-byte unsigned price, then a volume that is 8 bytes when the
 * caller passes isExt and an unsigned 4-byte value otherwise.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 简价量结构
 *
 */
public class PriceVolItem {

    private long newPrice;
    private long total;

    /**
     * Matches the constructor: 4+8=12 under protocol 64 and 4+4=8 otherwise. PriceVolPacket uses
     * its own 12 or 8, chosen by the index flag, instead of this.
     */
    public static int getLength() {
        if (NetConfig.getInstance().getProtocolType() == 64) {
            return 12;
        }
        return 8;
    }

    public long getNewPrice() {
        return newPrice;
    }

    public long getTotal() {
        return total;
    }

    public void setNewPrice(long newPrice) {
        this.newPrice = newPrice;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("price: ").append(newPrice).append("; ");
        b.append("volume: ").append(total);
        return b.toString();
    }

    public PriceVolItem() {
        super();
    }

    public PriceVolItem(byte[] buffer, int position, boolean isExt) throws Exception {
        super();
        // The guard requires 8 bytes from position; for example, position 100 needs a length of at
        // least 108. A shorter buffer throws before any read.
        if (buffer.length < position + 8) {
            throw new Exception("Can't Constructs PriceVolItem Object");
        }
        int index = position;
        newPrice = LittleEndianReader.readUnsignedInt(buffer, index);
        index += 4;
        if (isExt) {
            total = LittleEndianReader.readLong(buffer, index);
        } else {
            total = LittleEndianReader.readUnsignedInt(buffer, index);
        }

    }
}

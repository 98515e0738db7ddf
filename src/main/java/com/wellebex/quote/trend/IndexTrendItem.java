/*
 * Decodes one index trend entry: latest price, cumulative volume, a lead value, and counts of
 * rising and falling constituents. Volume is 8 bytes under protocol 64 and an unsigned 4-byte
 * value otherwise, so the reads span 14 or 18 bytes. TrendDataPacket advances 16 or 20 bytes per
 * entry, so two bytes after the falling count are never read.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

public final class IndexTrendItem { // scheme16

    private int newPrice; // 最新成交
    private long total; // 成交总量(手)
    private short nLead;
    private short riseTrend; // 涨家数
    private short fallTrend; // 跌家数

    public IndexTrendItem() {
    }

    public final short getFallTrend() {
        return fallTrend;
    }

    public final short getNLead() {
        return nLead;
    }

    public final int getNewPrice() {
        return newPrice;
    }

    public final short getRiseTrend() {
        return riseTrend;
    }

    public final long getTotal() {
        return total;
    }

    public final void setFallTrend(short fallTrend) {
        this.fallTrend = fallTrend;
    }

    public final void setNLead(short lead) {
        nLead = lead;
    }

    public final void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }

    public final void setRiseTrend(short riseTrend) {
        this.riseTrend = riseTrend;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public IndexTrendItem(byte[] buffer, int position) {
        int index = position;
        newPrice = ByteArrayDecoder.readIntLittleEndian(buffer, index);
        index += 4;
        if (NetConfig.getInstance().getProtocolType() == 64) {
            total = LittleEndianReader.readLong(buffer, index);
            index += 8;
        } else {
            // The unsigned read keeps volumes above 2147483647 positive in the long field.
            total = LittleEndianReader.readUnsignedInt(buffer, index);
            index += 4;
        }

        // The three shorts are signed 16-bit reads, so values above 32767 come out negative.
        nLead = ByteArrayDecoder.readShortLittleEndian(buffer, index);

        index += 2;
        riseTrend = ByteArrayDecoder.readShortLittleEndian(buffer, index);
        index += 2;
        fallTrend = ByteArrayDecoder.readShortLittleEndian(buffer, index);
    }
}

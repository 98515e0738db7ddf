/*
 * Decodes one point of a history trend: price, cumulative volume, average price, and buy and sell
 * volumes. The layout depends on the protocol type: five 4-byte fields make a 20-byte point, and
 * under protocol 64 a 4-byte price followed by four 8-byte fields makes a 36-byte point. HisTrend
 * steps through the buffer by getLength, so getLength and the constructor have to agree for both
 * protocols.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 历史分时数据点
 *
 */
public final class HisTrendPoint {

    private float avgPrice; // 平均价
    private long buyCount; // 买量
    private int newPrice; // 最新价
    private long sellCount; // 卖量
    private long total; // 成交总量

    public HisTrendPoint() {

    }

    /**
     * Equals 4 + 4*4 = 20, or 4 + 4*8 = 36 under protocol 64.
     */
    public static int getLength() {
        if (NetConfig.getInstance().getProtocolType() == 64) {
            return 36;
        }
        return 20;
    }

    public final float getAvgPrice() {
        return avgPrice;
    }

    public final long getBuyCount() {
        return buyCount;
    }

    public final int getNewPrice() {
        return newPrice;
    }

    public final long getSellCount() {
        return sellCount;
    }

    public final long getTotal() {
        return total;
    }

    /**
     * Takes a long although the field is a float; the value is converted numerically.
     */
    public final void setAvgPrice(long avgPrice) {
        this.avgPrice = avgPrice;
    }

    public final void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public final void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }

    public final void setSellCount(int sellCount) {
        this.sellCount = sellCount;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public HisTrendPoint(byte[] buffer, int position) {
        int index = position;
        newPrice = ByteArrayDecoder.readIntLittleEndian(buffer, index);
        index += 4;
        if (NetConfig.getInstance().getProtocolType() == 64) {
            total = LittleEndianReader.readLong(buffer, index);
            index += 8;
            // Under protocol 64 the average is read as an 8-byte integer and converted numerically
            // to float, not read from float bits as in the other branch. Magnitudes above 2^24 can
            // lose precision.
            avgPrice = LittleEndianReader.readLong(buffer, index);
            index += 8;
            buyCount = LittleEndianReader.readLong(buffer, index);
            index += 8;
            sellCount = LittleEndianReader.readLong(buffer, index);
        } else {
            // Total, buy and sell counts are signed 32-bit reads here, widened to long.
            total = ByteArrayDecoder.readIntLittleEndian(buffer, index);
            index += 4;
            avgPrice = ByteArrayDecoder.readFloatLittleEndian(buffer, index);
            index += 4;
            buyCount = ByteArrayDecoder.readIntLittleEndian(buffer, index);
            index += 4;
            sellCount = ByteArrayDecoder.readIntLittleEndian(buffer, index);
        }
    }
}

/*
 * Decodes one futures real-time quote record from a little-endian byte buffer at a given offset
 * and exposes its fields. The constructor reads the record in a fixed order: six leading 32-bit
 * values, an optional float amount, five bid and five offer PriceLevel entries of 8 bytes each,
 * six trailing 32-bit values, and hand. It then copies the five offer and five bid levels into the
 * inherited sellPrice/sellCount and buyPrice/buyCount fields, so users of the base quote type see
 * the same depth as getBid and getOffer. The record size depends on the global protocol type in
 * NetConfig.
 */
package com.wellebex.quote.realtime;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 期货实时数据项
 *
 */
public final class FuturesRealTime extends RealTimeQuote {

    private long avgPrice; // 均价
    /**
     * Five bid levels in wire order. The constructor fills every slot, and slot 0 is copied to
     * buyPrice1/buyCount1.
     */
    private PriceLevel[] bid = new PriceLevel[5]; // 买
    private long jieSuanPrice; // 结算价
    /**
     * Five offer levels in wire order. Slot 0 is copied to sellPrice1/sellCount1.
     */
    private PriceLevel[] offer = new PriceLevel[5]; // 卖
    private long orderAmount; // 委托量
    /**
     * The constructor parameter of the same name shadows this field, so the constructor assigns it
     * through this.position.
     */
    private long position; // 现持仓
    private long preJieSuanPrice; // 昨结算
    private long prevPosition; // 昨持仓
    private long reserved;

    @Override
    public final int getLength() {
        // Sum of the fields the constructor reads: 24 bytes for six leading ints, 4 for the float
        // amount, 80 for ten 8-byte levels, 24 for six trailing ints and 4 for hand, giving 136.
        // Protocol 64 drops the float, giving 132.
        return NetConfig.getInstance().getProtocolType() == 64 ? 132 : 136;
    }

    public final long getAvgPrice() {
        return avgPrice;
    }

    public final PriceLevel[] getBid() {
        return bid;
    }

    public final long getJieSuanPrice() {
        return jieSuanPrice;
    }

    public final PriceLevel[] getOffer() {
        return offer;
    }

    public final long getOrderAmount() {
        return orderAmount;
    }

    public final long getPosition() {
        return position;
    }

    public final long getPreJieSuanPrice() {
        return preJieSuanPrice;
    }

    public final long getPrevPosition() {
        return prevPosition;
    }

    public final long getReserved() {
        return reserved;
    }

    public final void setAvgPrice(long avgPrice) {
        this.avgPrice = avgPrice;
    }

    /**
     * Replaces only the array reference. The inherited buy fields were copied once in the
     * constructor and are not refreshed here.
     */
    public final void setBid(PriceLevel[] bid) {
        this.bid = bid;
    }

    public final void setJieSuanPrice(long jieSuanPrice) {
        this.jieSuanPrice = jieSuanPrice;
    }

    public final void setOffer(PriceLevel[] offer) {
        this.offer = offer;
    }

    public final void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setPreJieSuanPrice(long preJieSuanPrice) {
        this.preJieSuanPrice = preJieSuanPrice;
    }

    public final void setPrevPosition(long prevPosition) {
        this.prevPosition = prevPosition;
    }

    public final void setReserved(long reserved) {
        this.reserved = reserved;
    }

    /**
     * Little-endian layout. Under protocol 64 the float totalAmount is not present, so every later
     * field starts 4 bytes earlier. getLength returns 132 under protocol 64 and 136 otherwise.
     */
    public FuturesRealTime(byte[] buffer, int position) throws Exception {
        // index is an absolute offset into buffer and advances by each field's width; position
        // marks the start of the record.
        int index = position;
        open = LittleEndianReader.readInt(buffer, index);
        index += 4;
        maxPrice = LittleEndianReader.readInt(buffer, index);
        index += 4;
        minPrice = LittleEndianReader.readInt(buffer, index);
        index += 4;
        newPrice = LittleEndianReader.readInt(buffer, index);
        index += 4;
        // total and this.position are read as unsigned 32-bit values into longs, so they range
        // from 0 to 4294967295.
        total = LittleEndianReader.readUnsignedInt(buffer, index);
        index += 4;
        this.position = LittleEndianReader.readUnsignedInt(buffer, index);
        index += 4;
        // Protocol is read here and again in getLength, so parsing offsets and the reported length
        // agree only while the config stays the same.
        short protocolType = NetConfig.getInstance().getProtocolType();
        if (protocolType != 64) {
            totalAmount = ByteArrayDecoder.readFloatLittleEndian(buffer, index);
            index += 4;
        }
        // Bid levels come before offer levels. Each PriceLevel takes 8 bytes, so the two loops
        // cover 80 bytes.
        for (int i = 0; i < bid.length; i++) {
            bid[i] = new PriceLevel(buffer, index);
            index += 8;
        }
        for (int i = 0; i < offer.length; i++) {
            offer[i] = new PriceLevel(buffer, index);
            index += 8;
        }
        avgPrice = LittleEndianReader.readInt(buffer, index);
        index += 4;
        preJieSuanPrice = LittleEndianReader.readInt(buffer, index);
        index += 4;
        jieSuanPrice = LittleEndianReader.readInt(buffer, index);
        index += 4;
        orderAmount = LittleEndianReader.readUnsignedInt(buffer, index);
        index += 4;
        prevPosition = LittleEndianReader.readUnsignedInt(buffer, index);
        index += 4;
        reserved = LittleEndianReader.readInt(buffer, index);
        index += 4;
        // hand is the last field read and index is not advanced after it; its 4 bytes close the
        // total that getLength reports.
        this.hand = LittleEndianReader.readInt(buffer, index);

        // PriceLevel values are unsigned longs. Casting to int keeps only the low 32 bits, so
        // values above 2147483647 turn negative in these fields.
        this.sellPrice1 = (int) offer[0].getPrice();
        this.sellCount1 = (int) offer[0].getQty();

        this.sellPrice2 = (int) offer[1].getPrice();
        this.sellCount2 = (int) offer[1].getQty();

        this.sellPrice3 = (int) offer[2].getPrice();
        this.sellCount3 = (int) offer[2].getQty();

        this.sellPrice4 = (int) offer[3].getPrice();
        this.sellCount4 = (int) offer[3].getQty();

        this.sellPrice5 = (int) offer[4].getPrice();
        this.sellCount5 = (int) offer[4].getQty();

        this.buyPrice1 = (int) bid[0].getPrice();
        this.buyCount1 = (int) bid[0].getQty();

        this.buyPrice2 = (int) bid[1].getPrice();
        this.buyCount2 = (int) bid[1].getQty();

        this.buyPrice3 = (int) bid[2].getPrice();
        this.buyCount3 = (int) bid[2].getQty();

        this.buyPrice4 = (int) bid[3].getPrice();
        this.buyCount4 = (int) bid[3].getQty();

        this.buyPrice5 = (int) bid[4].getPrice();
        this.buyCount5 = (int) bid[4].getQty();
    }
}

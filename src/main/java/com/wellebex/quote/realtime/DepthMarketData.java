/*
 * Decodes a futures depth quote from a little-endian buffer. The layout depends on the global
 * protocol type. Under 0x40 the book has 10 bid and 10 offer levels of 12 bytes each, and the
 * volume, position and amount fields are 8-byte values. Under any other protocol there are 5
 * levels of 8 bytes and these fields are 4-byte values. Each level is an OrderUnit, and the level
 * getters read straight from the bids and offers arrays. The level-1 to level-5 getters override
 * RealTimeQuote, so generic code sees this book. getLength, the constructor and the level count
 * all read the protocol separately, so it must not change between parsing and use.
 */
package com.wellebex.quote.realtime;

import com.wellebex.a.a.order.OrderUnit;
import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 期货实时数据包
 */

public final class DepthMarketData extends RealTimeQuote {
    public final long getAvgPrice() {
        return this.avgPrice;
    }

    /**
     * 行情委托买档价格
     *
     * @return 返回行情委托买档价格
     */
    public final OrderUnit[] getBid() {
        return this.bids;
    }

    /**
     * Levels are counted from 1 in the method names and from 0 in the arrays: level n reads index
     * n - 1.
     */
    @Override
    public final long getBuyCount1() {
        return (long) this.bids[0].getQty();
    }

    /**
     * Levels 6 to 10 exist only when the arrays were built with 10 entries, under protocol 0x40.
     * With 5 entries, indexes 5 to 9 throw ArrayIndexOutOfBoundsException.
     */
    public final long getBuyCount10() {
        return (long) this.bids[9].getQty();
    }

    @Override
    public final long getBuyCount2() {
        return (long) this.bids[1].getQty();
    }

    @Override
    public final long getBuyCount3() {
        return (long) this.bids[2].getQty();
    }

    @Override
    public final long getBuyCount4() {
        return (long) this.bids[3].getQty();
    }

    @Override
    public final long getBuyCount5() {
        return (long) this.bids[4].getQty();
    }

    public final long getBuyCount6() {
        return (long) this.bids[5].getQty();
    }

    public final long getBuyCount7() {
        return (long) this.bids[6].getQty();
    }

    public final long getBuyCount8() {
        return (long) this.bids[7].getQty();
    }

    public final long getBuyCount9() {
        return (long) this.bids[8].getQty();
    }

    @Override
    public final int getBuyPrice1() {
        return this.bids[0].getPrice();
    }

    public final int getBuyPrice10() {
        return this.bids[9].getPrice();
    }

    @Override
    public final int getBuyPrice2() {
        return this.bids[1].getPrice();
    }

    @Override
    public final int getBuyPrice3() {
        return this.bids[2].getPrice();
    }

    @Override
    public final int getBuyPrice4() {
        return this.bids[3].getPrice();
    }

    @Override
    public final int getBuyPrice5() {
        return this.bids[4].getPrice();
    }

    public final int getBuyPrice6() {
        return this.bids[5].getPrice();
    }

    public final int getBuyPrice7() {
        return this.bids[6].getPrice();
    }

    public final int getBuyPrice8() {
        return this.bids[7].getPrice();
    }

    public final int getBuyPrice9() {
        return this.bids[8].getPrice();
    }

    /**
     * The inherited hand field is never set by this constructor. The value comes from hand4
     * instead.
     */
    @Override
    public final int getHand() {
        return this.hand4;
    }

    public final int getJieSuanPrice() {
        return this.jieSuanPrice;
    }

    /**
     * Other protocols: 16 + 12 + 2*5*8 + 12 + 8 + 4 + 4 = 136, which is exactly what the
     * constructor reads. Under 0x40 the constructor reads 16 + 24 + 2*10*12 + 12 + 16 + 4 + 4 + 1
     * = 317 bytes. The figure returned here, 320, is the amount QuotePacket advances past this
     * block.
     */
    @Override
    public final int getLength() {
        return (NetConfig.getInstance().getProtocolType() == 0x40) ? 320 : 136;
    }

    /**
     * 行情委托卖档价格
     *
     * @return 返回行情委托卖档价格
     */
    public final OrderUnit[] getOffer() {
        return this.offers;
    }

    public final long getOrderAmount() {
        return this.orderAmount;
    }

    public final long getPosition() {
        return this.position;
    }

    public final int getPreJieSuanPrice() {
        return this.preJieSuanPrice;
    }

    public final long getPrevPosition() {
        return this.prevPosition;
    }

    public final long getReserved() {
        return this.reserved;
    }

    @Override
    public final long getSellCount1() {
        return (long) this.offers[0].getQty();
    }

    public final long getSellCount10() {
        return (long) this.offers[9].getQty();
    }

    @Override
    public final long getSellCount2() {
        return (long) this.offers[1].getQty();
    }

    @Override
    public final long getSellCount3() {
        return (long) this.offers[2].getQty();
    }

    @Override
    public final long getSellCount4() {
        return (long) this.offers[3].getQty();
    }

    @Override
    public final long getSellCount5() {
        return (long) this.offers[4].getQty();
    }

    public final long getSellCount6() {
        return (long) this.offers[5].getQty();
    }

    public final long getSellCount7() {
        return (long) this.offers[6].getQty();
    }

    public final long getSellCount8() {
        return (long) this.offers[7].getQty();
    }

    public final long getSellCount9() {
        return (long) this.offers[8].getQty();
    }

    @Override
    public final int getSellPrice1() {
        return this.offers[0].getPrice();
    }

    public final int getSellPrice10() {
        return this.offers[9].getPrice();
    }

    @Override
    public final int getSellPrice2() {
        return this.offers[1].getPrice();
    }

    @Override
    public final int getSellPrice3() {
        return this.offers[2].getPrice();
    }

    @Override
    public final int getSellPrice4() {
        return this.offers[3].getPrice();
    }

    @Override
    public final int getSellPrice5() {
        return this.offers[4].getPrice();
    }

    public final int getSellPrice6() {
        return this.offers[5].getPrice();
    }

    public final int getSellPrice7() {
        return this.offers[6].getPrice();
    }

    public final int getSellPrice8() {
        return this.offers[7].getPrice();
    }

    public final int getSellPrice9() {
        return this.offers[8].getPrice();
    }

    /**
     * 交易状态，仅在协议类型 0x40 下读取
     *
     * @return 返回交易状态
     */
    public final byte getTradeState() {
        return this.tradeState;
    }

    private OrderUnit[] bids;
    private OrderUnit[] offers;
    private long position;
    private long avgPrice;
    private int preJieSuanPrice;
    private int jieSuanPrice;
    private long orderAmount;
    private long prevPosition;
    private long reserved;
    private int hand4;
    private byte tradeState;

    /**
     * No bounds check is done. A buffer that is too short fails inside the reader calls.
     */
    public DepthMarketData(byte[] data, int off) throws Exception {
        int offset = off;
        // len is the byte width of one OrderUnit level: 8 by default, 12 under protocol 0x40.
        int len = 8;
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.bids = new OrderUnit[10];
            this.offers = new OrderUnit[10];
            len = 12;
        } else {
            this.bids = new OrderUnit[5];
            this.offers =new OrderUnit[5];
        }
        this.open = LittleEndianReader.readInt(data, offset);
        offset += 4;
        this.maxPrice = LittleEndianReader.readInt(data, offset);
        offset += 4;
        this.minPrice = LittleEndianReader.readInt(data, offset);
        offset += 4;
        this.newPrice = LittleEndianReader.readInt(data, offset);
        offset += 4;
        // Under 0x40 the three totals are 8-byte longs. Otherwise they are a 4-byte int, int and
        // float, and the float is stored in totalAmount.
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.total = LittleEndianReader.readLong(data, offset);
            offset += 8;
            this.position = LittleEndianReader.readLong(data, offset);
            offset += 8;
            this.totalAmount = LittleEndianReader.readLong(data, offset);
            offset += 8;
        } else {
            this.total = LittleEndianReader.readInt(data, offset);
            offset += 4;
            this.position = LittleEndianReader.readInt(data, offset);
            offset += 4;
            this.totalAmount = LittleEndianReader.readFloat(data, offset);
            offset += 4;
        }
        // All bid levels come first, then all offer levels. Each level moves the offset by len
        // whatever OrderUnit itself consumed.
        for (int i = 0; i < this.bids.length; i++) {
            this.bids[i] = new OrderUnit(data, offset);
            offset += len;
        }
        for (int i = 0; i < this.offers.length; i++) {
            this.offers[i] = new OrderUnit(data, offset);
            offset += len;
        }
        this.avgPrice = (long) LittleEndianReader.readInt(data, offset);
        offset += 4;
        this.preJieSuanPrice = LittleEndianReader.readInt(data, offset);
        offset += 4;
        this.jieSuanPrice = LittleEndianReader.readInt(data, offset);
        offset += 4;
        // The same protocol split as the totals above: 8-byte fields under 0x40, 4-byte ints
        // widened to long otherwise.
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.orderAmount = LittleEndianReader.readLong(data, offset);
            offset += 8;
            this.prevPosition = LittleEndianReader.readLong(data, offset);
            offset += 8;
        } else {
            this.orderAmount = (long) LittleEndianReader.readInt(data, offset);
            offset += 4;
            this.prevPosition = (long) LittleEndianReader.readInt(data, offset);
            offset += 4;
        }
        this.reserved = (long) LittleEndianReader.readInt(data, offset);
        offset += 4;
        this.hand4 = LittleEndianReader.readInt(data, offset);
        offset += 4;
        // The single trade-state byte exists only in the 0x40 layout. Under other protocols
        // tradeState stays 0.
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.tradeState = data[offset];
        }
    }
}

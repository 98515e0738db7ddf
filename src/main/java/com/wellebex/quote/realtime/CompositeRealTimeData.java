/*
 * Parses a composite packet with this layout: a 2-byte size, a 2-byte version, a block of index
 * real-time data, and a StockOther block. The index block is read by HSIndexRealTimeData. Its
 * common quote values are then copied into the fields inherited from RealTimeQuote, so callers can
 * read the packet as a plain quote. The width of the index block, 160 or 112 bytes, depends on the
 * global protocol type. The constructor and getLength each read that protocol type separately, so
 * it must not change between parsing and measuring.
 */
package com.wellebex.quote.realtime;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 多周期行情数据包 
 *
 */
public final class CompositeRealTimeData extends RealTimeQuote {


    /**
     * 大盘指数实时数据
     * 
     */
    public final HSIndexRealTimeData getIndexRealTime() {
        return this.indexRealTime;
    }

    @Override
    public final int getLength() {

        // Example: under protocol 0x40 this gives 4 + 160 + the StockOther length. Under any other
        // protocol it gives 4 + 112 + that length.
        return 4 + (NetConfig.getInstance().getProtocolType() == 0x40 ? 160 : 112) + stockOther.getLength();
    }

    public final short getSize() {
        return this.size;
    }

    /**
     * 扩展行情数据 
     *
     */
    public final StockOther getStockOther() {
        return this.stockOther;
    }

    /**
     * 主版本号.辅版本号
     * 
     */
    public final short getVersion() {
        return this.version;
    }

    private short size;

    private short version;

    private HSIndexRealTimeData indexRealTime;

    private StockOther stockOther;

    /**
     * Layout: size (2 bytes), version (2 bytes), an index block, then a StockOther block;
     * getLength counts all four.
     */
    public CompositeRealTimeData(byte[] buf, int off) throws Exception {
        int offset = off;

        this.size = LittleEndianReader.readShort(buf, offset);
        offset += 2;
        this.version = LittleEndianReader.readShort(buf, offset);
        offset += 2;

        // The index block is parsed at the current offset. The offset is then stepped over it by a
        // fixed amount taken from the protocol, not from the index object.
        this.indexRealTime = new HSIndexRealTimeData(buf, offset);

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            offset += 160;
        } else {
            offset += 112;
        }

        // The index values are copied, not linked, so later changes to indexRealTime do not reach
        // these inherited fields.
        this.buyCount1 = indexRealTime.getBuyCount1();
        this.buyPrice1 = indexRealTime.getBuyPrice1();
        this.hand = indexRealTime.getHand();
        this.maxPrice = indexRealTime.getMaxPrice();
        this.minPrice = indexRealTime.getMinPrice();
        this.nationDebtRatio = indexRealTime.getNationDebtratio();
        this.newPrice = indexRealTime.getNewPrice();
        this.open = indexRealTime.getOpen();
        this.sellCount1 = indexRealTime.getSellCount1();
        this.sellPrice1 = indexRealTime.getSellPrice1();
        this.total = indexRealTime.getTotal();
        this.totalAmount = indexRealTime.getTotalAmount();

        // StockOther begins right after the index block. Its own length ends the total reported by
        // getLength.
        this.stockOther = new StockOther(buf, offset);
    }
}

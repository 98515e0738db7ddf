/*
 * Parses a quote record made of a 2-byte size, a 2-byte version, an OrderImbalanceData block and a
 * StockOther block, each starting where the previous one ends. Level-one and summary values from
 * the OrderImbalanceData are copied into this object's inherited RealTimeQuote fields, so it can
 * be used where a plain quote is expected. getLength returns a fixed value per protocol rather
 * than a sum of the parsed parts.
 */
package com.wellebex.quote.realtime;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 实时行情数据结构：实时数据 + 其他数据
 *
 */
public final class StockPacket extends RealTimeQuote {

    private short size; // 数据区域大小
    private StockOther stockOther;
    private OrderImbalanceData stockRealTime;
    private short version; // 数据版本

    @Override
    public final int getLength() {
        if (NetConfig.getInstance().getProtocolType() == 64) {
            return 184;
        } else {
            return 136;
        }
    }

    public final short getSize() {
        return size;
    }

    public final StockOther getStockOther() {
        return stockOther;
    }

    public final OrderImbalanceData getStockRealTime() {
        return stockRealTime;
    }

    public final short getVersion() {
        return version;
    }

    public StockPacket(byte[] buffer, int position) throws Exception {
        int index = position;
        size = LittleEndianReader.readShort(buffer, index);
        index += 2;
        version = LittleEndianReader.readShort(buffer, index);
        index += 2;
        stockRealTime = new OrderImbalanceData(buffer, index);
        index += stockRealTime.getLength();
        // Only the first buy and sell level and the summary values are copied. Anything else stays
        // reachable through getStockRealTime.
        final RealTimeQuote rt = stockRealTime;
        this.buyCount1 = rt.getBuyCount1();
        this.buyPrice1 = rt.getBuyPrice1();
        this.hand = rt.getHand();
        this.maxPrice = rt.getMaxPrice();
        this.minPrice = rt.getMinPrice();
        this.nationDebtRatio = rt.getNationDebtratio();
        this.newPrice = rt.getNewPrice();
        this.open = rt.getOpen();
        this.sellCount1 = rt.getSellCount1();
        this.sellPrice1 = rt.getSellPrice1();
        this.total = rt.getTotal();
        this.totalAmount = rt.getTotalAmount();
        stockOther = new StockOther(buffer, index);
    }
}

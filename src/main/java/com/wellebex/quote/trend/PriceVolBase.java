/*
 * Shared base for price-volume packets. It holds the decoded real-time quote and the list of
 * price-volume items that subclass constructors fill; the list starts null and enabled starts
 * false until a subclass or setter changes them.
 */
package com.wellebex.quote.trend;

import com.wellebex.quote.Packet;
import com.wellebex.quote.realtime.RealTimeQuote;

import java.util.List;

/**
 * PriceVolPacket/TrendDataPacket的公共抽象基类
 *
 */
public abstract class PriceVolBase extends Packet {

    protected RealTimeQuote realTime;
    protected List<PriceVolItem> priceVolItems;
    protected boolean enabled;

    public List<PriceVolItem> getPriceVolItems() {
        return priceVolItems;
    }

    public RealTimeQuote getStockRealTime() {
        return realTime;
    }

    public void setPriceVolItems(List<PriceVolItem> l) {
        priceVolItems = l;
    }

    public void setRealTime(RealTimeQuote rt) {
        realTime = rt;
    }

    public PriceVolBase() {
        priceVolItems = null;
        enabled = false;
    }
}

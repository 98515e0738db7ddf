/*
 * Extends the simple price-volume item with size, version, reserved and stop-flag fields and a
 * fuller toString. Its only constructor is the implicit no-argument one, so the four extra fields
 * start at zero.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;

/**
 * 扩展价量结构
 *
 */
public final class ExtPriceVolItem extends PriceVolItem {

    private short size;
    private short version; // 版本号
    private long ext1; // reserved
    private long stopFlag;

    public static int getExtLength() {
        // Width of the extension block alone: 24 bytes under protocol 64 and 20 otherwise. It does
        // not include the inherited item's own length.
        if (NetConfig.getInstance().getProtocolType() == 64) {
            return 24;
        }
        return 20;
    }

    public final long getExt1() {
        return ext1;
    }

    public final short getSize() {
        return size;
    }

    public final long getStopFlag() {
        return stopFlag;
    }

    public final short getVersion() {
        return version;
    }

    @Override
    public final String toString() {
        // Price and volume come from the inherited getters, so one line shows both base and
        // extension fields.
        StringBuilder b = new StringBuilder();
        b.append("size:").append(size).append("; ");
        b.append("version:").append(version).append("; ");
        b.append("price: ").append(super.getNewPrice()).append("; ");
        b.append("volume: ").append(super.getTotal()).append("; ");
        b.append("ext1: ").append(ext1).append("; ");
        b.append("stopFlag: ").append(stopFlag);
        return b.toString();
    }
}

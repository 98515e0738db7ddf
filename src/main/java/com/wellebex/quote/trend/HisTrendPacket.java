/*
 * Builds a history trend packet by parsing the header and then the trend from the same byte array.
 * Any exception is printed and swallowed, and if either step throws, hisTrend is left null.
 * getStream returns only what setStream stored; the constructor does not set it.
 */
package com.wellebex.quote.trend;

import com.wellebex.quote.Packet;
import com.wellebex.quote.PacketHeader;

/**
 * 历史分时数据包
 *
 */
public final class HisTrendPacket extends Packet {

    private HisTrend hisTrend;
    private byte[] stream3;

    public HisTrendPacket(byte[] data) {
        try {
            dataHead = new PacketHeader(data);
            hisTrend = new HisTrend(data, dataHead.getPrivateKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final HisTrend getHisTrend() {
        return hisTrend;
    }

    @Override
    public final byte[] getStream() {
        return stream3;
    }

    public final void setStream(byte[] b) {
        this.stream3 = b;
    }
}

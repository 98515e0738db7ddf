/*
 * Reads a history trend header at fixed absolute offsets in the whole packet buffer: date at 16,
 * previous close at 20, a real-time quote from 24, then a 2-byte size after the quote. The width
 * of the quote depends on the protocol, which shifts the size offset and the header length
 * together.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.realtime.RealTimeQuote;
import com.wellebex.util.bytes.ByteArrayDecoder;

/**
 * 历史分时数据头
 *
 */
public final class HisTrendHead {

    private int date; // 日期
    private long prevClose; // 昨日收盘价
    private RealTimeQuote realData; // 实时行情
    private short size; // 数据区域大小

    public HisTrendHead(byte[] buffer, SecurityCode privateKey) throws Exception {
        date = ByteArrayDecoder.readIntLittleEndian(buffer, 16);
        // Read as a signed 32-bit int and widened to long.
        prevClose = ByteArrayDecoder.readIntLittleEndian(buffer, 20);
        // Index flag is false. The size offsets below put the quote at 112 bytes normally and 160
        // under protocol 64, giving 24+112=136 or 24+160=184.
        realData = RealTimeQuote.create(privateKey, buffer, 24, false);
        if (NetConfig.getInstance().getProtocolType() == 64) {
            size = ByteArrayDecoder.readShortLittleEndian(buffer, 184);
        } else {
            size = ByteArrayDecoder.readShortLittleEndian(buffer, 136);
        }
    }

    public final long getM_lDate() {
        return date;
    }

    public final long getM_lPrevClose() {
        return prevClose;
    }

    public final RealTimeQuote getRealData() {
        return realData;
    }

    public final short getSize() {
        return size;
    }

    public final void setM_lDate(int date) {
        this.date = date;
    }

    public final void setM_lPrevClose(long lprevclose) {
        this.prevClose = lprevclose;
    }

    public final void setRealData(RealTimeQuote realData) {
        this.realData = realData;
    }

    public final void setSize(short size) {
        this.size = size;
    }

    /**
     * Measured from offset 16: 8 bytes for date and close, the quote, and 4 bytes beginning with
     * size, so 8+112+4=124 or 8+160+4=172. HisTrend adds this to 16 to find the first point.
     */
    public final int getLength() {
        if (NetConfig.getInstance().getProtocolType() == 64) {
            return 172;
        } else {
            return 124;
        }
    }
}

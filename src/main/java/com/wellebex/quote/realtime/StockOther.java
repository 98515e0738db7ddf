/*
 * Decodes a 20-byte block: a reserved int, a suspension-flag int, then a nested 12-byte SpeedInfo
 * that starts 8 bytes in.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.LittleEndianReader;

public final class StockOther { // scheme：20
    private long ext1; // 预留
    private long stopFlag; //停牌标志
    private SpeedInfo speed;

    public final long getExt1() {
        return ext1;
    }

    public final SpeedInfo getSpeed() {
        return speed;
    }

    public final long getStopFlag() {
        return stopFlag;
    }

    /**
     * Fixed at 4 + 4 + 12, so it has to change together with the length of SpeedInfo.
     */
    public final int getLength() {
        return 20;
    }

    public StockOther(byte[] buffer, int position) throws Exception {
        int index = position;
        ext1 = LittleEndianReader.readInt(buffer, index);
        index += 4;
        stopFlag = LittleEndianReader.readInt(buffer, index);
        index += 4;
        speed = new SpeedInfo(buffer, index);
        index += speed.getLength();
    }
}

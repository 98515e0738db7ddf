/*
 * Decodes a 12-byte little-endian block: a float rise speed followed by two reserved 32-bit ints.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.LittleEndianReader;

public final class SpeedInfo { // scheme：12
    private long res1; // 预留
    private long res2; // 预留
    private float speedUp; // 涨速

    public final long getRes1() {
        return res1;
    }

    public final long getRes2() {
        return res2;
    }

    public final float getSpeedUp() {
        return speedUp;
    }

    public final int getLength() {
        return 12;
    }

    public SpeedInfo(byte[] buffer, int position) throws Exception {
        int index = position;
        // Wire order is speedUp, res1, res2, which differs from the field declaration order. The
        // fixed 12 returned by getLength matches these three 4-byte reads.
        speedUp = LittleEndianReader.readFloat(buffer, index);
        index += 4;
        res1 = LittleEndianReader.readInt(buffer, index);
        index += 4;
        res2 = LittleEndianReader.readInt(buffer, index);
    }

}

/*
 * Decodes a fixed 32-byte rise/fall count record. It holds three 8-byte codes read as strings (the
 * rising code, the falling code and a classification code), followed by two unsigned 4-byte
 * counts. Everything is read once in the constructor, and the object is read-only apart from
 * setFall.
 */
package com.wellebex.quote.realtime;

import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 涨跌家数
 *
 */
public final class RiseFallData {

    /**
     * 板块分类编码
     *
     */
    public final String getClassifiedCode() {
        return this.classifiedCode;
    }

    /**
     * 下跌家数
     *
     */
    public final long getFall() {
        return this.fall;
    }

    /**
     * 下跌对应证券代码
     *
     */
    public final String getFallCode() {
        return this.fallCode;
    }

    /**
     * 3*8 bytes of codes + 2*4 bytes of counts = 32. This is exactly what the constructor reads.
     */
    public final int getLength() {
        return LENGTH;
    }

    /**
     * 上涨家数
     *
     */
    public final long getRise() {
        return this.rise;
    }

    /**
     * 上涨对应证券代码
     *
     */
    public final String getRiseCode() {
        return this.riseCode;
    }

    /**
     * 下跌家数的 Setter
     *
     * @param fall 下跌家数
     */
    public final void setFall(int fall) {
        // The int is widened to long, so a negative argument stays negative. The constructor, by
        // contrast, only stores unsigned values.
        this.fall = (long) fall;
    }

    /**
     * 涨跌家数数据包长度 8*3+4*2=32
     */
    private static final int LENGTH = 32;

    /**
     * 代码分类编码
     */

    private String classifiedCode;
    /**
     * 代码下跌家数
     */

    private long fall;
    /**
     * 下跌对应证券代码
     */

    private String fallCode;

    /**
     * 上涨家数
     */
    private long rise;

    /**
     * 代表上涨证券代码
     */
    private String riseCode;

    public RiseFallData(byte[] buf, int off) throws Exception {
        // Each code is turned into a String with the platform default charset. Padding bytes are
        // kept, so the strings are always built from all 8 bytes.
        int offset = off;

        // 8
        this.riseCode = new String(buf, offset, 8);
        offset += 8;

        // 8
        this.fallCode = new String(buf, offset, 8);
        offset += 8;

        // 8
        this.classifiedCode = new String(buf, offset, 8);
        offset += 8;

        // The counts are unsigned little-endian ints stored as longs, ranging from 0 to
        // 4294967295.
        this.rise = LittleEndianReader.readUnsignedInt(buf, offset);
        offset += 4;
        this.fall = LittleEndianReader.readUnsignedInt(buf, offset);
    }
}

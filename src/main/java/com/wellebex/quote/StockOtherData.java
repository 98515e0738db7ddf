/*
 * Decodes one fixed-size record of extra stock trade data from a little-endian byte array, in one
 * of two layouts. The layout is 2 bytes of time and 2 bytes of seconds, then turnover, outside and
 * inside volume at 4 bytes each (24 bytes in all) or at 8 bytes each (36 bytes in all), then two
 * trailing 4-byte integers. The constructor picks the layout from its flag, while the static
 * getLength picks it from NetConfig's protocol type, so callers must keep the two in step.
 */
package com.wellebex.quote;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

public final class StockOtherData {

    /**
     * 时间
     */
    private int time;

    /**
     * 秒
     */
    private short second;

    /**
     * 成交额
     */
    private long current;

    /**
     * 外盘
     */
    private long outside;

    /**
     * 内盘
     */
    private long inside;

    /**
     * 当前该股票交易的状态
     */
    private byte tradeState;

    private int data1;

    private int data2;

    /**
     * When true, the three amount fields were read as 8-byte values rather than 4-byte values.
     */
    private boolean useLongFields = false;

    public StockOtherData() {
    }

    /**
     * 获得数据长度
     *
     * @return 数据长度
     */
    public static int getLength() {
        // Protocol type 64 selects the 36-byte layout; every other type selects the 24-byte one.
        if (NetConfig.getInstance().getProtocolType() == 64) {
            return 36;
        }
        return 24;
    }

    public final long getCurrent() {
        return current;
    }

    public final int getData1() {
        return data1;
    }

    public final int getData2() {
        return data2;
    }

    public final long getInside() {
        return inside;
    }

    /**
     * 获得外盘
     *
     * @return 外盘
     */
    public final long getOutside() {
        return outside;
    }

    public final short getSecond() {
        return second;
    }

    public final int getTime() {
        return time;
    }

    /**
     * 获得该股票交易的状态
     *
     * @return tradeState
     */
    public final byte getTradeState() {
        return tradeState;
    }

    /**
     * These setters take int and widen it to the long fields, so values outside the int range can
     * only come from the 8-byte layout.
     */
    public final void setCurrent(int current) {
        this.current = current;
    }

    public final void setData1(int data1) {
        this.data1 = data1;
    }

    public final void setData2(int data2) {
        this.data2 = data2;
    }

    public final void setInside(int inside) {
        this.inside = inside;
    }

    public final void setOutside(int outside) {
        this.outside = outside;
    }

    public final void setSecond(short second) {
        this.second = second;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final void setTradeState(byte tradeState) {
        this.tradeState = tradeState;
    }

    public StockOtherData(byte[] data, int offset, boolean isProto)
            throws Exception {
        // The required size is checked against the chosen layout, so a 30-byte record after offset
        // fails when isProto is true and passes when it is false.
        if (data.length < offset + (isProto ? 36 : 24)) {
            throw new Exception("Can't Construct StockOtherData Object");
        }

        this.useLongFields = isProto;

        // Time takes 2 bytes even though the field is an int.
        this.time = ByteArrayDecoder.readShortLittleEndian(data, offset);
        offset += 2;

        this.second = ByteArrayDecoder.readShortLittleEndian(data, offset);
        offset += 2;

        // 成交额、外盘、内盘按8字节或4字节读取
        if (this.useLongFields) {
            this.current = LittleEndianReader.readLong(data, offset);
            offset += 8;
            this.outside = LittleEndianReader.readLong(data, offset);
            offset += 8;
            this.inside = LittleEndianReader.readLong(data, offset);
            offset += 8;
        } else {
            this.current = ByteArrayDecoder.readIntLittleEndian(data, offset);
            offset += 4;
            this.outside = ByteArrayDecoder.readIntLittleEndian(data, offset);
            offset += 4;
            this.inside = ByteArrayDecoder.readIntLittleEndian(data, offset);
            offset += 4;
        }

        this.tradeState = data[offset];

        this.data1 = ByteArrayDecoder.readIntLittleEndian(data, offset);
        offset += 4;

        this.data2 = ByteArrayDecoder.readIntLittleEndian(data, offset);
    }
}

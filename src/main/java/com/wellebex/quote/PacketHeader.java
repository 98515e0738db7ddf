/*
 * Models the fixed 16-byte header that starts every packet. It can be decoded from a byte array or
 * filled through setters, and Request.toByteArray writes its fields back in the same order: type,
 * index, operator, key and security code.
 */
package com.wellebex.quote;

import com.wellebex.util.bytes.ByteArrayDecoder;

public final class PacketHeader implements Measurable {

    /**
     * 热网数据包类型
     */
    private int type;

    /**
     * 数据包的key值
     */
    private int key;

    /**
     * 证券代码
     */
    private SecurityCode privateKey;

    /**
     * 数据包编号
     */
    private byte index = 0;

    /**
     * 操作类型
     */
    private byte operator;

    public PacketHeader() {
        this((byte) 0);
    }

    public final byte getIndex() {
        return index;
    }

    public final int getKey() {
        return key;
    }

    public final byte getOperator() {
        return operator;
    }

    public final SecurityCode getPrivateKey() {
        return privateKey;
    }

    public final int getType() {
        return type;
    }

    public final void setIndex(byte index) {
        this.index = index;
    }

    /**
     * @param key the key to set
     */
    public final void setKey(int key) {
        this.key = key;
    }

    public final void setOperator(byte operator) {
        this.operator = operator;
    }

    /**
     * @param privateKey the privateKey to set
     */
    public final void setPrivateKey(SecurityCode privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * @param type the type to set
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Only index is set here, so type, key and operator stay 0 and privateKey stays null.
     */
    private PacketHeader(byte type) {
        this.index = 0;
    }

    public PacketHeader(byte[] stream) {
        this(stream, (byte) 0);
    }

    /**
     * The layout is: bytes 0–1 hold the type as unsigned little-endian, byte 2 the index, byte 3
     * the operator, bytes 4–7 the key, and bytes 8–15 an 8-byte SecurityCode. For example, bytes
     * 0x01 and 0x02 give a type of 0x0201, which is 513. A stream shorter than 16 bytes leaves all
     * fields at their defaults.
     */
    public PacketHeader(byte[] stream, byte callType) {

        // 对热网的数据包进行隔凑与分析,获得热网包的号码与个股代码
        if ((stream == null) || (stream.length < 16)) {
            return;
        }

        //包类型
        this.type = ((ByteArrayDecoder.toUnsignedByte(stream[1]) << 8) + ByteArrayDecoder.toUnsignedByte(stream[0]));

        this.index = stream[2];

        this.operator = stream[3];
        //取出热网包的key字段
        this.key = ByteArrayDecoder.readIntLittleEndian(stream, 4);
        this.privateKey = new SecurityCode(stream, 8);
    }

    /**
     * The length is fixed at 16 whatever was parsed, and it matches the bytes that
     * Request.toByteArray writes for a header.
     */
    @Override
    public final int getLength() {
        return 16;
    }
}

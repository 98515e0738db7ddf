/*
 * Holds a raw packet byte array together with its decoded 16-byte header. The byte-array
 * constructor decodes the header and keeps the array by reference, while the single-byte
 * constructor builds an empty request header with type 0.
 */
package com.wellebex.quote;

/**
 * 数据包基类,由数据包头及数据包源数据流构成
 */
public class Packet {

    protected byte[] stream = null;
    protected PacketHeader dataHead;

    /**
     * 构造函数
     */
    public Packet() {
        super();
    }

    /**
     * 获得数据头的属性值
     *
     * @return dataHead 数据包头
     */
    public PacketHeader getDataHead() {
        return dataHead;
    }

    /**
     * 获得数据包源数据的数据流
     *
     * @return stream 数据包源数据
     */
    public byte[] getStream() {
        return stream;
    }

    /**
     * @param dataHead the dataHead to set
     */
    public void setDataHead(PacketHeader dataHead) {
        this.dataHead = dataHead;
    }

    /**
     * 该请求数据包为热网包为空的请求数据包
     */
    public Packet(byte pil) {
        // This constructor creates a header with type 0 and leaves stream null.
        this.dataHead = new PacketHeader();
        this.dataHead.setType(0);
    }

    /**
     * 由源数据数据流stream构造Packet的对象
     *
     * @param stream 数据包源数据
     */
    public Packet(byte[] stream) {
        this(stream, (byte) 0);
    }

    private Packet(byte[] stream, byte callType) {

        // 源数据至少需包含16字节的数据包头
        if ((stream == null) || (stream.length < 16)) {
            // A stream that is null or shorter than 16 bytes leaves both dataHead and stream null,
            // so callers must check getDataHead() for null.
            return;
        }

        this.dataHead = new PacketHeader(stream, (byte) 0);

        // The array is stored without copying, so any later change by the caller shows through
        // getStream().
        this.stream = stream;
    }
}

/*
 * Builds a quote request packet and packs it into bytes. Items go into a list, and their count is
 * tracked automatically unless manual mode is on. toByteArray sizes one little-endian buffer with
 * getLength and writes the 16-byte header, the reserved field, the count and then each item. It
 * relies on each item's getLength matching the bytes written for it. Call setManual before adding
 * items if the count should come only from setSize.
 */
package com.wellebex.quote;

import com.wellebex.a.a.history.PeriodIndex;
import com.wellebex.quote.timeline.deal.DealRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 请求数据包,由数据包头及请求数据集合构成
 */
public final class Request {

    /**
     * 数据包头，16字节
     */
    private PacketHeader dataHead;

    /**
     * 保留字段
     */
    private short reserved;

    /**
     * 请求个数
     */
    private short size = 0;

    /**
     * 请求数据ArrayList集合
     */
    private ArrayList<Measurable> requestData = new ArrayList<Measurable>();

    /**
     * When true, addItem and setRequestData leave size untouched, so the caller sets the count
     * through setSize.
     */
    private boolean manual = false;

    public final void addItem(Measurable item) {
        // The flag is read at each call, so three additions before manual mode is set still leave
        // size at 3.
        if (!this.manual) {
            this.size = ((short) (this.size + 1));
        }
        this.requestData.add(item);
    }

    /**
     * 获得数据头的属性值
     *
     * @return dataHead
     */
    final public PacketHeader getDataHead() {
        return dataHead;
    }

    /**
     * 固定部分20字节加上各条请求数据的长度
     */
    public final int getLength() {
        // 20 is the 16-byte header (2 type, 1 index, 1 operator, 4 key, 8 code) plus the 2-byte
        // reserved field and the 2-byte count.
        int length = 20;
        if (this.requestData != null) {
            for (int i = 0; i < this.requestData.size(); i++) {
                length += this.requestData.get(i).getLength();
            }
        }
        return length;
    }

    /**
     * 获得保留字段的值
     *
     * @return reserved
     */
    final public short getReserved() {
        return reserved;
    }

    /**
     * 获得请求数据的条数
     *
     * @return size
     */
    final public short getSize() {
        return size;
    }

    /**
     * @param dataHead the dataHead to set
     */
    final public void setDataHead(PacketHeader dataHead) {
        this.dataHead = dataHead;
    }

    public final void setManual(boolean manual) {
        this.manual = manual;
    }

    public final void setRequestData(ArrayList<Measurable> requestData) {
        this.requestData = requestData;
        if (!this.manual) {
            // The cast to short wraps past 32767 items, so 32768 items are stored as -32768.
            this.size = ((short) requestData.size());
        }
    }

    /**
     * @param reserved the reserved to set
     */
    final public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    /**
     * @param size the size to set
     */
    final public void setSize(short size) {
        this.size = size;
    }

    /**
     * 按网络字节格式（小端序）打包：16字节数据包头、保留字段、请求个数，再依次为各条请求数据
     */
    public final byte[] toByteArray() {
        ByteBuffer buf = ByteBuffer.allocate(getLength()).order(ByteOrder.LITTLE_ENDIAN);
        // Without a header, a default PacketHeader supplies the 16 header bytes.
        PacketHeader head = dataHead != null ? dataHead : new PacketHeader();
        buf.putShort((short) head.getType());
        buf.put(head.getIndex());
        buf.put(head.getOperator());
        buf.putInt(head.getKey());
        putCode(buf, head.getPrivateKey());
        buf.putShort(reserved);
        buf.putShort(size);
        // The buffer is allocated to exactly getLength bytes, so a branch that writes more than
        // its item reports throws BufferOverflowException.
        for (Measurable item : requestData) {
            if (item instanceof SecurityCode) {
                putCode(buf, (SecurityCode) item);
            } else if (item instanceof PeriodIndex) {
                PeriodIndex index = (PeriodIndex) item;
                // A period index takes 20 bytes: four shorts, the begin position narrowed to int,
                // and an 8-byte code.
                buf.putShort(index.getSize());
                buf.putShort(index.getPeriodNum());
                buf.putShort(index.getPeriod());
                buf.putShort(index.getDay());
                buf.putInt((int) index.getBeginPosition());
                putCode(buf, index.getCodeInfo());
            } else if (item instanceof DealRequest) {
                DealRequest deal = (DealRequest) item;
                if (deal.getCodeInfoList() != null) {
                    for (SecurityCode code : deal.getCodeInfoList()) {
                        putCode(buf, code);
                    }
                }
                if (deal.getFieldList() != null) {
                    buf.put(deal.getFieldList());
                }
            } else {
                // Other item types are skipped, leaving their reported length as zero bytes from
                // allocate.
                buf.position(buf.position() + item.getLength());
            }
        }
        return buf.array();
    }

    /**
     * 8字节证券代码：2字节代码类型，6字节代码（不足补0；0x7000市场的代码为小端整数）
     */
    private static void putCode(ByteBuffer buf, SecurityCode code) {
        // The six bytes start zeroed, so shorter codes are padded with zeros.
        byte[] text = new byte[6];
        if (code != null) {
            buf.putShort((short) code.getCodeType());
            if (code.getMarket() == 0x7000 && code.getCode() != null) {
                // The code is parsed as a decimal int into the first four bytes, so "123" becomes
                // 7B 00 00 00 00 00. A non-numeric code throws NumberFormatException.
                ByteBuffer.wrap(text).order(ByteOrder.LITTLE_ENDIAN).putInt(Integer.parseInt(code.getCode()));
            } else if (code.getCode() != null) {
                byte[] b = code.getCode().getBytes(StandardCharsets.US_ASCII);
                // Codes longer than six ASCII bytes are cut to six, so "AB" becomes 'A','B'
                // followed by four zeros.
                System.arraycopy(b, 0, text, 0, Math.min(6, b.length));
            }
        } else {
            // A null code still fills its 8-byte slot, with a zero type and six zero bytes.
            buf.putShort((short) 0);
        }
        buf.put(text);
    }
}

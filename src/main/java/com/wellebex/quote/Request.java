package com.wellebex.quote;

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

    private boolean manual = false;

    public final void addItem(Measurable item) {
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
}

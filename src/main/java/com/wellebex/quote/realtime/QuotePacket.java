/*
 * Parses one security's quote packet in this order: an 8-byte security code, a header of static
 * data, a market-specific RealTimeQuote body, and, for market 0x1000 only, a trailing
 * AtpRealTimeData block. The header width is chosen from the protocol type and the code type.
 * getLength adds up the same parts so a caller can step to the next packet. If the ATP block fails
 * to parse, the error is only logged, and the packet still counts as complete without that block.
 */
package com.wellebex.quote.realtime;

import android.util.Log;
import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.StockOtherData;

/**
 * 行情包基类 每个请求请求一个证券的数据包是由8字节证券代码 + StockInfo(24或36字节基本静态数据) +
 * 数据部分(即RealTimeQuote的派生类)，而数据部分与市场类型有关
 */
public class QuotePacket {

    public AtpRealTimeData getAtpRealtimeExtData() {
        return atpRealtimeExtData;
    }

    /**
     * 证券代码信息
     */
    public SecurityCode getCodeInfo() {
        return this.codeInfo;
    }

    /**
     * 证券行情信息
     */
    public RealTimeQuote getData() {
        return this.realTimeData;
    }

    /**
     * 协议部分长度 = 8 + StockOtherData长度 + RealTimeData长度 + AtpRealTimeData长度
     */
    public int getLength() {
        // Counts the trailing ATP block when it was parsed.
        return headerLength + 8 + this.realTimeData.getLength()
                + (this.atpRealtimeExtData != null ? this.atpRealtimeExtData.getLength() : 0);
    }

    /**
     * 扩展行情数据
     */
    public StockOtherData getOtherData() {
        return this.otherData;
    }

    /**
     * 构造空的行情包
     */
    public QuotePacket() {
    }
    /**
     * Width of the StockOtherData header: 24 or 36 once parsed. It stays 0 for a packet built with
     * the empty constructor.
     */
    protected int headerLength = 0;

    public void setCodeInfo(SecurityCode value) {
        this.codeInfo = value;
    }

    /**
     * 设置扩展行情数据部分
     *
     * @param value
     *            扩展行情数据对象
     */
    public void setOtherData(StockOtherData value) {
        this.otherData = value;
    }

    /**
     * 设置数据部分
     *
     * @param value
     *            行情数据对象
     */
    public void setRealTimeData(RealTimeQuote value) {
        this.realTimeData = value;
    }

    private SecurityCode codeInfo;
    private StockOtherData otherData;
    private RealTimeQuote realTimeData;
	protected AtpRealTimeData atpRealtimeExtData;

    /**
     * 根据数据缓冲区构造行情包对象
     *
     * @param buf
     *            数据缓冲区
     * @param off
     *            偏移
     */
    public QuotePacket(byte[] buf, int off) throws Exception {

        int offset = off;
        this.codeInfo = new SecurityCode(buf, offset);
        offset += 8;
        // Under protocol 0x40, the high byte of the code type decides the header. Types 0x11xx,
        // 0x12xx and 0x13xx get the 36-byte header; for example 0x1205 & 0xFF00 = 0x1200 selects
        // it. All other types, and every type under other protocols, get 24 bytes.
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            if (this.codeInfo != null) {
                int codeType = this.codeInfo.getCodeType() & 0xFF00;
                if ((codeType == 0x1100) || (codeType == 0x1200) || (codeType == 0x1300)) {
                    this.otherData = new StockOtherData(buf, offset, true);
                    offset += 36;
                    this.headerLength = 36;
                } else {
                    this.otherData = new StockOtherData(buf, offset, false);
                    offset += 24;
                    this.headerLength = 24;
                }
            }
        } else {
            this.otherData = new StockOtherData(buf, offset, false);
            offset += 24;
            this.headerLength = 24;
        }

        // RealTimeQuote.create picks the body type from the code info. The offset then moves by
        // that body's own getLength, so a body whose getLength is wrong shifts the ATP block.
        this.realTimeData = RealTimeQuote.create(this.codeInfo, buf, offset, false);
        offset += this.realTimeData.getLength();

        // Only market 0x1000 carries the trailing ATP block. Example length: 24 + 8 + a 136-byte
        // body + 74 = 242.
        if (getCodeInfo().getMarket() == 0x1000) {
            try {
                this.atpRealtimeExtData = new AtpRealTimeData(buf, offset);
                this.atpRealtimeExtData.getLength();
            } catch (Exception ex) {
                Log.e(toString(),"科创板盘后数据解析错误");
            }
        }
    }

}

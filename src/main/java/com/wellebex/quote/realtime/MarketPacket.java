/*
 * Parses a market push record made of a size and version pair, an 8-byte SecurityCode, an
 * other-data block, a real-time quote built by RealTimeQuote.create, and, for one market, an
 * after-hours AtpRealTimeData block. Offsets are chained, so each block starts where the previous
 * one ends. The width of the other-data block is chosen from the protocol type and the code type.
 */
package com.wellebex.quote.realtime;

import android.util.Log;

import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.StockOtherData;
import com.wellebex.util.bytes.LittleEndianReader;

//行情推送数据结构：代码信息、其他数据、实时数据，科创板另带盘后数据
public final class MarketPacket extends QuotePacket {

    private short size; // 数据区域大小
    private short version; // 数据版本

    @Override
    public final int getLength() {
        // Size and version (4) on top of the code, other data, real-time data and ATP block.
        return super.getLength() + 4;
    }

    public final short getSize() {
        return size;
    }

    public final short getVersion() {
        return version;
    }

    public MarketPacket() {
    }

    public MarketPacket(byte[] buffer, int position) throws Exception {
        // size and version take 2 bytes each; the position parameter is reused as the running
        // offset.
        size = LittleEndianReader.readShort(buffer, position);
        position += 2;

        version = LittleEndianReader.readShort(buffer, position);
        position += 2;

        SecurityCode codeInfo = new SecurityCode(buffer, position);
        super.setCodeInfo(codeInfo);
        position += 8;

        StockOtherData otherData;
        // Under protocol 64, the high byte of the code type is compared with the listed groups,
        // and one full code type is checked exactly. A match selects the 36-byte other-data form
        // and anything else the 24-byte form. Other protocols always use 24 bytes, and
        // headerLength records the width chosen.
        if (NetConfig.getInstance().getProtocolType() == 64) {
            int codeType = codeInfo.getCodeType() & 0xff00;
            if (codeType != 4352
                    && codeType != 4608
                    && codeType != 4864
                    && codeType != 24832
                    && codeInfo.getCodeType() != 4099) {
                otherData = new StockOtherData(buffer, position, false);
                position += 24;
                this.headerLength = 24;
            } else {
                otherData = new StockOtherData(buffer, position, true);
                position += 36;
                this.headerLength = 36;
            }
        } else {
            otherData = new StockOtherData(buffer, position, false);
            position += 24;
            this.headerLength = 24;
        }
        super.setOtherData(otherData);
        boolean indexFlag = true;
        // Passes true as the index flag, whereas HisTrendHead and PriceVolPacket pass false.
        RealTimeQuote realTimeData = RealTimeQuote.create(codeInfo, buffer, position, indexFlag);
        super.setRealTimeData(realTimeData);
        position += realTimeData.getLength();
        // 科创板市场附带盘后数据
        if (getCodeInfo().getMarket() == 4096) {
            // A failure here is logged and swallowed. The packet still has its code, other data
            // and real-time quote, and this constructor leaves the after-hours field unassigned.
            try {
                atpRealtimeExtData = new AtpRealTimeData(buffer, position);
                atpRealtimeExtData.getLength();
            } catch (Exception e) {
                Log.e(this.toString(), "科创板盘后数据解析错误");
            }
        }
    }
}

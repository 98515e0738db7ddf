/*
 * Parses a pushed packet that holds real-time quote records for several securities into
 * realTimeDataList, then lets a caller select one security's record with loadCodeInfo.
 * setRawContent must run first, because loadCodeInfo returns false while the list is null. Whether
 * each record is read as a MarketPacket or a QuotePacket depends on the protocol type that
 * NetConfig reports.
 */
package com.wellebex.kline.data;

import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.Packet;
import com.wellebex.market.client.core.kline.data.RealTimeQuote;
import com.wellebex.quote.SecurityCode;
import com.wellebex.quote.realtime.MarketPacket;
import com.wellebex.quote.realtime.QuotePacket;
import com.wellebex.util.bytes.ByteArrayDecoder;

import java.util.ArrayList;

public final class MultiCodeTrend extends RealTimeQuote {

    /**
     * 初始化证券信息：在报文中查找该证券，初始化报文项、数据格式化工具和价格单位
     * 
     * @param code
     *            : 证券信息，为null或报文中不存在时返回false
     * @return 操作是否成功
     */
    @Override
    public final boolean loadCodeInfo(SecurityCode code) {
        // 保存证券信息
        codeInfo = code;
        // codeInfo is assigned before the null check, so a null code also clears it.
        if (code == null) {
            return false;
        }
        if (realTimeDataList == null) {
            return false;
        }

        // 在当前的报文中，检索是否有该codeInfo
        for (QuotePacket item : realTimeDataList) {

            QuotePacket realItem = item;
            // The first record with the same code is used. Its quote, tick and extension data, its
            // decimal format and its price unit are all copied into the inherited fields together.
            if (realItem.getCodeInfo().isSameCode(code)) {
                this.realTimeData = realItem;

                this.quoteData = realItem.getData();
                this.tickData = realItem.getOtherData();
                // atp实时交易包扩展数据
                this.atpData = realItem.getAtpRealtimeExtData();
                this.format = TrendConfig.formatForCode(code);
                applyPriceUnit(code);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置原消息
     * 
     * @param rawContent
     *            原始数据
     */
    @Override
    public final boolean setRawContent(byte[] rawContent) {
        if (rawContent == null) {
            return false;
        }
        // A placeholder answer packet. Its header key is overwritten by each record in turn below.
        ansPacket = new Packet((byte) 0);

        // 初始化个数
        short num = ByteArrayDecoder.readShortLittleEndian(rawContent, 4);
        // A negative count becomes 0, which gives an empty list and a return value of true.
        if (num <= 0) {
            num = 0;
        }

        realTimeDataList = new ArrayList<QuotePacket>(num);

        int offset = 6;
        for (int i = 0; i < num; i++) {
            try {
                QuotePacket realTime = null;
                if (NetConfig.getInstance().getProtocolType() == 64) {
                    realTime = new MarketPacket(rawContent, offset);
                } else {
                    realTime = new QuotePacket(rawContent, offset);
                }

                // 把应答报文包的PrivateKey置成当前报文项的证券信息
                ansPacket.getDataHead().setPrivateKey(realTime.getCodeInfo());
                offset += realTime.getLength();

                // 保存报文项
                realTimeDataList.add(realTime);
            } catch (Exception e) {
                // On a failed record, the records already parsed stay in realTimeDataList, and the
                // method returns false.
                this.setErrorInfo("主推数据解析失败！");
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object getAnsDataObj() {
        return this.realTimeDataList;
    }

    /**
     * 获取数据大小
     * 
     * @return 数据大小
     */
    @Override
    public final int getDataSize() {
        if (realTimeDataList == null) {
            return 0;
        }
        return realTimeDataList.size();
    }

    protected MultiCodeTrend() {
        super(0, 0);
    }

}

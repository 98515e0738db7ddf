/*
 * Parses an index trend packet: the 16-byte header, an HSIndexRealTimeData block, a count, and
 * that many IndexTrendItem entries. Offsets chain from the length the real-time data reports, and
 * each entry step is 20 bytes under protocol 64 or 16 otherwise. The public constructor parses
 * first and then keeps the raw buffer as stream; the inherited realTime and priceVolItems are not
 * set here.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.PacketHeader;
import com.wellebex.quote.realtime.HSIndexRealTimeData;
import com.wellebex.util.bytes.ByteArrayDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数分时数据包
 *
 */
public final class TrendDataPacket extends PriceVolBase {

    private HSIndexRealTimeData realData; // 指数实时数据
    private short len; // 个数
    private List<IndexTrendItem> datas; // 走势数据

    public TrendDataPacket(byte[] data) throws Exception {
        this(data, (byte) 0);
        stream = data;
    }

    public final List<IndexTrendItem> getDatas() {
        return datas;
    }

    public final int getLen() {
        return len;
    }

    public final HSIndexRealTimeData getRealData() {
        return realData;
    }

    public final void setDatas(List<IndexTrendItem> datas) {
        this.datas = datas;
    }

    public final void setLen(short len) {
        this.len = len;
    }

    public final void setRealData(HSIndexRealTimeData realData) {
        this.realData = realData;
    }

    private TrendDataPacket(byte[] buffer, byte flag) throws Exception {
        dataHead = new PacketHeader(buffer, (byte) 0);
        int index = 16;
        realData = new HSIndexRealTimeData(buffer, index);
        index += realData.getLength();
        len = ByteArrayDecoder.readShortLittleEndian(buffer, index);
        // The count is a 2-byte short, but the offset moves 4. A zero or negative count leaves
        // datas empty.
        index += 4;
        datas = new ArrayList<IndexTrendItem>();
        for (int i = 0; i < len; i++) {
            final IndexTrendItem idxTd = new IndexTrendItem(buffer, index);
            // In both protocols the step is 2 bytes more than IndexTrendItem reads, so two unread
            // bytes are skipped per entry.
            if (NetConfig.getInstance().getProtocolType() == 64) {
                index += 20;
            } else {
                index += 16;
            }
            datas.add(idxTd);
        }
    }
}

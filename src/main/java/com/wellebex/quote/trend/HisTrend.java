/*
 * Splits a history trend buffer into its header and as many fixed-size points as fit after it.
 */
package com.wellebex.quote.trend;

import com.wellebex.quote.SecurityCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史分时
 *
 */
public final class HisTrend {

    private List<HisTrendPoint> datas; // 历史分时数据
    private HisTrendHead trendHead;

    public HisTrend(final byte[] buffer, SecurityCode privateKey) throws Exception {
        // The first 16 bytes are the packet header, which HisTrendPacket parses separately from
        // the same array.
        int index = 16;
        trendHead = new HisTrendHead(buffer, privateKey);
        index += trendHead.getLength();
        int length = buffer.length;
        datas = new ArrayList<HisTrendPoint>(5);
        // Stops when fewer bytes than one point remain, so a trailing partial point is ignored.
        // For example, outside protocol 64 a 200-byte buffer starts points at 140 and yields three
        // 20-byte points.
        while (length - index >= HisTrendPoint.getLength()) {
            datas.add(new HisTrendPoint(buffer, index));
            index += HisTrendPoint.getLength();
        }
    }

    public final List<HisTrendPoint> getDatas() {
        return datas;
    }

    public final HisTrendHead getHisTrendhead() {
        return trendHead;
    }

    public final void setDatas(List<HisTrendPoint> list) {
        this.datas = list;
    }

    public final void setHisTrendhead(HisTrendHead hisTrendhead) {
        trendHead = hisTrendhead;
    }
}

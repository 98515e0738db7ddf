/*
 * Parses a price-volume packet: a 16-byte header, a count at offset 16, an other-data block, a
 * real-time quote, and then that many price-volume items. An index flag, set only under protocol
 * 64 for three code-type groups, widens every later block to 36-byte other data, a 160-byte quote
 * and 12-byte items, instead of 24, 112 and 8. The public constructor runs the private parser
 * first and then keeps the raw buffer as stream.
 */
package com.wellebex.quote.trend;

import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.PacketHeader;
import com.wellebex.quote.StockOtherData;
import com.wellebex.quote.realtime.RealTimeQuote;
import com.wellebex.util.bytes.ByteArrayDecoder;

import java.util.ArrayList;

/**
 * 价量数据包
 *
 */
public final class PriceVolPacket extends PriceVolBase {

    private StockOtherData otherData;
    private short size;

    public PriceVolPacket(final byte[] buffer) throws Exception {
        this(buffer, (byte) 0);
        stream = buffer;
    }

    public final StockOtherData getOtherData() {
        return otherData;
    }

    public final short getSize() {
        return size;
    }

    public final void setOtherData(StockOtherData otd) {
        otherData = otd;
    }

    public final void setSize(short s) {
        size = s;
    }

    private PriceVolPacket(final byte[] buffer, final byte flag) throws Exception {
        boolean indexFlag = false;
        dataHead = new PacketHeader(buffer, (byte) 0);
        int index = 16;
        size = ByteArrayDecoder.readShortLittleEndian(buffer, index);
        // size is a 2-byte count, but the offset moves 4, skipping the two bytes after it.
        index += 4;
        if (NetConfig.getInstance().getProtocolType() == 64) {
            if (dataHead == null) {
                indexFlag = false;
            } else {
                int codeType = dataHead.getPrivateKey().getCodeType() & 0xff00;
                if (codeType == 4352
                        || codeType == 4608
                        || codeType == 4864) {
                    indexFlag = true;
                    otherData = new StockOtherData(buffer, index, true);
                    index += 36;
                } else {
                    indexFlag = false;
                    otherData = new StockOtherData(buffer, index, false);
                    index += 24;
                }
            }
        } else {
            indexFlag = false;
            // stock other
            otherData = new StockOtherData(buffer, index, false);
            index += 24;
        }
        // stock real-time
        realTime = RealTimeQuote.create(dataHead.getPrivateKey(), buffer, index, false);
        // 跳过实时数据，定位到价量明细
        index += (indexFlag ? 160 : 112);

        // Example without the index flag: items start at 16+4+24+112=156, so a count of 3 reads
        // items at 156, 164 and 172. A negative count makes the ArrayList capacity throw
        // IllegalArgumentException.
        priceVolItems = new ArrayList<PriceVolItem>(size);
        int perItemSize = (indexFlag ? 12 : 8);
        int itemCount = (int) size;
        for (int i = 0; i < itemCount; i++) {
            // indexFlag doubles as isExt, so index packets read 8-byte volumes.
            PriceVolItem item = new PriceVolItem(buffer, index, indexFlag);
            priceVolItems.add(item);
            index += perItemSize;
        }
    }

    /**
     * Leaves every field unset, for callers that fill it through the setters.
     */
    public PriceVolPacket() {
    }
}

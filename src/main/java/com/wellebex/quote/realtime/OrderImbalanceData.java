/*
 * Decodes a five-level order book quote: open, high, low and newest price, total volume and
 * amount, five bid and five offer price/count pairs, then hand and a ratio. It writes everything
 * straight into the fields inherited from RealTimeQuote. Prices are always 4-byte ints. Volume,
 * amount and every level count are 8 bytes under protocol 0x40 and 4 bytes otherwise, which makes
 * the block 160 or 112 bytes long. getWeibi derives a buy/sell imbalance from the parsed counts.
 * Parsing and getLength both read the global protocol type, so it must stay the same between the
 * two.
 */
package com.wellebex.quote.realtime;

import com.wellebex.net.config.NetConfig;
import com.wellebex.util.bytes.ByteArrayDecoder;
import com.wellebex.util.bytes.LittleEndianReader;

/**
 * 买卖档信息
 *
 */
public final class OrderImbalanceData extends RealTimeQuote {
    @Override
    public final int getLength() {
        // Under 0x40: 16 + 8 + 8 + 10*(4 + 8) + 4 + 4 = 160. Otherwise: 16 + 4 + 4 + 10*(4 + 4) +
        // 4 + 4 = 112.
        return NetConfig.getInstance().getProtocolType() == 0x40 ? 160 : 112;
    }

    /**
     * 获取委比
     *
     * @return 委比，买卖总量为0时返回0
     */
    public final float getWeibi() {
        // The result is (buy - sell) / (buy + sell) over the five levels on each side. For
        // example, buy 300 and sell 100 give 200 / 400 = 0.5. With non-negative counts the result
        // lies between -1 and 1. When both sides are 0, it returns 0 rather than dividing by zero.
        long buy = this.buyCount1 + this.buyCount2 + this.buyCount3 + this.buyCount4 + this.buyCount5;
        long sale = this.sellCount1 + this.sellCount2 + this.sellCount3 + this.sellCount4 + this.sellCount5;
        int sum = (int) (buy + sale);
        return sum == 0 ? 0.0F : (float) (buy - sale) / sum;
    }

    public OrderImbalanceData(byte[] buf, int off) throws Exception {

        // The minimum length required here is the 112-byte layout.
        if (buf.length < off + 112) {
            throw new Exception("Can't Constructs StockRealTimeData Object");
        }
        int offset = off;
        this.open = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;
        this.maxPrice = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;
        this.minPrice = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;
        this.newPrice = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;
        // Under 0x40, total is an 8-byte signed long. Otherwise it is an unsigned 4-byte value, so
        // it cannot be negative.
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.total = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.total =  LittleEndianReader.readUnsignedInt(buf, offset);
            offset += 4;
        }

        // Under 0x40 the amount arrives as an 8-byte integer and is converted to float, which
        // loses precision for large values. Otherwise it is a 4-byte float.
        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.totalAmount = (float) LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.totalAmount = ByteArrayDecoder.readFloatLittleEndian(buf, offset);
            offset += 4;
        }

        // From here on, each level is a 4-byte price followed by a count whose width depends on
        // the protocol. Bids 1 to 5 come first, then offers 1 to 5.
        this.buyPrice1 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.buyCount1 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            // The narrow counts are read as signed ints, unlike total above, so a count with its
            // high bit set becomes negative.
            this.buyCount1 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.buyPrice2 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.buyCount2 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.buyCount2 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.buyPrice3 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.buyCount3 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.buyCount3 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.buyPrice4 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.buyCount4 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.buyCount4 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.buyPrice5 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.buyCount5 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.buyCount5 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.sellPrice1 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.sellCount1 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.sellCount1 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.sellPrice2 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.sellCount2 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.sellCount2 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.sellPrice3 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.sellCount3 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.sellCount3 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.sellPrice4 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.sellCount4 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.sellCount4 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        this.sellPrice5 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;

        if (NetConfig.getInstance().getProtocolType() == 0x40) {
            this.sellCount5 = LittleEndianReader.readLong(buf, offset);
            offset += 8;
        } else {
            this.sellCount5 = ByteArrayDecoder.readIntLittleEndian(buf, offset);
            offset += 4;
        }
        // The last two ints end the block. The offset is not advanced after nationDebtRatio
        // because nothing follows it.
        this.hand = ByteArrayDecoder.readIntLittleEndian(buf, offset);
        offset += 4;
        this.nationDebtRatio = ByteArrayDecoder.readIntLittleEndian(buf, offset);
    }
}

/*
 * Checks the byte layouts of quote packets in two directions. Some tests build requests through
 * the SDK classes and read fields back at fixed little-endian offsets. Others hand hand-built
 * answer buffers to the parsers and read the values they give. The klineAnswer helper builds a
 * 20-byte header followed by 32-byte bars, which the merge test feeds to KlineIndicators. The
 * market-record test switches the process-wide NetConfig protocol type and restores it in a
 * finally block.
 */
package com.wellebex.quote;

import com.wellebex.kline.data.StockListPacket;
import com.wellebex.kline.data.TrendPacket;
import com.wellebex.net.config.NetConfig;
import com.wellebex.quote.realtime.MarketPacket;

import hk.com.lanberel.net.KlineIndicators;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Byte layouts of the quote packets: requests written by the SDK and answers it reads. */
public class QuoteProtocolTest {

    /**
     * Wraps the array and reads multi-byte fields low byte first, the order every offset check
     * below relies on.
     */
    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void appCodeInfoTakesTheCodeTypeAsTextOrTheCodeAlone() {
        // "8451" is the decimal text of 0x2103, and the number 700 becomes the five-digit
        // zero-padded code "00700"; the expected market 0x2000 is the code type with all but its
        // top hex digit cleared.
        CodeInfo hk = new CodeInfo("8451", 700);
        assertEquals("00700", hk.getCode());
        assertEquals(0x2103, hk.getCodeType());
        assertEquals(0x2000, hk.getMarket());
        // With code type 0 the code text is kept as given, with no padding.
        CodeInfo us = new CodeInfo("AAPL", 0);
        assertEquals("AAPL", us.getCode());
        assertEquals(0, us.getCodeType());
        // Two separately built objects with the same type and code count as the same code, so the
        // comparison is by value.
        assertTrue(hk.hasSameCode(new CodeInfo("8451", 700)));
    }

    @Test
    public void klineRequestCarriesThePeriodIndexBehindTheHeader() {
        KlineIndicators kline = new KlineIndicators();
        kline.setReqCodeInfo(new CodeInfo("8451", 700));
        kline.setReqPeriod((short) 113);
        kline.setReqDay((short) 90);
        kline.setReqBeginPosition(5);

        byte[] data = kline.getRequestData();

        // The request is a 20-byte header and a 20-byte body.
        assertEquals(20 + 20, data.length);
        ByteBuffer buf = le(data);
        assertEquals(1026, buf.getShort(0));
        // The code type sits at offset 8 and is read unsigned; the five code characters follow at
        // 10, with a zero byte at 15.
        assertEquals(0x2103, buf.getShort(8) & 0xFFFF);
        assertEquals("00700", new String(data, 10, 5, StandardCharsets.US_ASCII));
        assertEquals(0, data[15]);
        // 113 (three hours) is asked for as 60-minute bars and merged locally
        assertEquals(96, buf.getShort(24));
        // The day count is at 26 and the begin position is an int at 28; the body then repeats the
        // code type at 32.
        assertEquals(90, buf.getShort(26));
        assertEquals(5, buf.getInt(28));
        assertEquals(0x2103, buf.getShort(32) & 0xFFFF);
    }

    @Test
    public void codeOfTheIntegerCodedMarketIsWrittenAsItIsRead() {
        KlineIndicators kline = new KlineIndicators();
        // For code type 0x7001 the code is not written as text.
        kline.setReqCodeInfo(new SecurityCode("12345", 0x7001));

        byte[] data = kline.getRequestData();

        // The code "12345" is written at offset 10 as the little-endian int 12345.
        assertEquals(12345, le(data).getInt(10));
        // Reading the code back at the header's offset 8 and at the body's offset 32 must both
        // give the same text, so writer and reader agree for this market.
        assertEquals("12345", new SecurityCode(data, 8).getCode());
        assertEquals("12345", new SecurityCode(data, 32).getCode());
    }

    @Test
    public void pushedIndexRecordIsFollowedByItsAfterHoursBlock() throws Exception {
        // The buffer holds 12 + 36 bytes in front, a 184-byte index record and a 74-byte
        // after-hours block. Only the code type and code in front, and the code type and a close
        // of 3150 in the block, are filled; the rest is zero.
        ByteBuffer buf = ByteBuffer.allocate(12 + 36 + 184 + 74).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(4, (short) 0x1100).put(6, "000001".getBytes(StandardCharsets.US_ASCII));
        // The block's code type is 4 bytes into it and its close is 16 bytes in.
        buf.putShort(12 + 36 + 184 + 4, (short) 0x1100).putInt(12 + 36 + 184 + 16, 3150);
        short protocol = NetConfig.getInstance().getProtocolType();
        // The parse runs under protocol type 64, the case this test checks. NetConfig is a shared
        // instance, so the old value is saved above and put back in finally.
        NetConfig.getInstance().setProtocolType((short) 64);
        try {
            MarketPacket packet = new MarketPacket(buf.array(), 0);
            assertEquals(184, packet.getData().getLength());
            assertEquals(3150, packet.getAtpRealtimeExtData().getClose());
            // The packet's length spans the whole buffer: 12 + 36 + 184 + 74 = 306 bytes.
            assertEquals(12 + 36 + 184 + 74, packet.getLength());
        } finally {
            NetConfig.getInstance().setProtocolType(protocol);
        }
    }

    @Test
    public void historyTrendRequestTakesTheCode() throws Exception {
        // Reflection reaches the no-argument constructor whatever its access.
        Constructor<TrendPacket> constructor = TrendPacket.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        TrendPacket trend = constructor.newInstance();
        trend.setReqCodeInfo(new CodeInfo("8451", 700));

        // setReqCodeInfo must fill both the request info and the request bytes at offset 10, so
        // 700 reads as "00700" in each.
        assertEquals("00700", trend.getReqInfo().getCode());
        assertEquals("00700", new String(trend.getRequestData(), 10, 5, StandardCharsets.US_ASCII));
    }

    /** K-line answer of the given bars (date, open, high, low, close, money, volume). */
    private static byte[] klineAnswer(long[][] bars) {
        // The answer is a 20-byte header, then 32 bytes per bar: seven int fields and one zero
        // int.
        ByteBuffer buf = ByteBuffer.allocate(20 + bars.length * 32).order(ByteOrder.LITTLE_ENDIAN);
        // The first 16 header bytes are the type 1026, a zero short, a zero int, code type 0x2103
        // and the code with its terminating zero byte.
        buf.putShort((short) 1026).putShort((short) 0).putInt(0).putShort((short) 0x2103).put("00700\0".getBytes(StandardCharsets.US_ASCII));
        // The bar count fills header bytes 16 to 19.
        buf.putInt(bars.length);
        for (long[] bar : bars) {
            for (int i = 0; i < 7; i++) {
                // Each long is cut to an int, so values above 2^31 - 1, such as the dates, keep
                // their 32 bits but read as negative ints.
                buf.putInt((int) bar[i]);
            }
            buf.putInt(0);
        }
        return buf.array();
    }

    @Test
    public void mergedPeriodsKeepFirstOpenLastCloseAndWidestRange() {
        KlineIndicators kline = new KlineIndicators();
        kline.setReqPeriod((short) 112);
        kline.setRawContent(klineAnswer(new long[][] {
                {3401151030L, 100, 120, 90, 110, 1000, 10},
                {3401151130L, 110, 130, 100, 125, 2000, 20},
                {3401151400L, 125, 126, 80, 85, 3000, 30},
                {3401151500L, 0, 0, 0, 95, 4000, 40}}));

        // Four bars of period 112 come out as two, each pair merged. The first pair takes open 100
        // from the first bar, high max(120, 130) = 130, low min(90, 100) = 90, close 125 from the
        // second bar, and volume 10 + 20 = 30. Prices are read divided by 1000, so 100 reads as
        // 0.100.
        assertEquals(2, kline.getDataSize());
        kline.setIndex(0);
        assertEquals(0.100f, kline.getOpenPrice(), 0.0001f);
        assertEquals(0.130f, kline.getMaxPrice(), 0.0001f);
        assertEquals(0.090f, kline.getMinPrice(), 0.0001f);
        assertEquals(0.125f, kline.getClosePrice(), 0.0001f);
        assertEquals(30, kline.getTotalDealAmount());
        // the newest pair: a bar with only a close takes it as open, high and low
        kline.setIndex(1);
        // The fourth bar has only a close of 95. The pair keeps open 125, high max(126, 95) = 126,
        // low min(80, 95) = 80 and close 95.
        assertEquals(0.125f, kline.getOpenPrice(), 0.0001f);
        assertEquals(0.126f, kline.getMaxPrice(), 0.0001f);
        assertEquals(0.080f, kline.getMinPrice(), 0.0001f);
        assertEquals(0.095f, kline.getClosePrice(), 0.0001f);
        // Money is 3000 + 4000 = 7000, and it reads back scaled by 1000 as 7000000.
        assertEquals(7000000, kline.getTotalDealAmountOfMoney());
        kline.setReqPeriod((short) 16);
    }

    @Test
    public void stockListAnswerIsReadTagByTag() {
        StockListPacket request = new StockListPacket();
        request.setFieldTagList(new byte[] {1, 49, 49, 117});
        ArrayList<SecurityCode> codes = new ArrayList<SecurityCode>();
        codes.add(new CodeInfo("8451", 5));
        codes.add(new CodeInfo("8451", 700));
        request.setReqStockList(codes);
        ByteBuffer req = le(request.getRequestData());
        // Offset 16 holds 3 tags though four were given, so the repeated 49 counts once; offset 18
        // holds the 2 codes.
        assertEquals(3, req.getShort(16));
        assertEquals(2, req.getShort(18));
        // The tag bytes follow the 20-byte start and the two 8-byte code entries, so 117, the last
        // kept tag, sits at 20 + 16 + 2 = 38.
        assertEquals(117, req.get(20 + 16 + 2));

        byte[] name = "Lion Rock Bank".getBytes(StandardCharsets.UTF_8);
        // The answer has a 16-byte header, a tag count byte and a zero byte, and three tag bytes.
        // Then comes one record per code: an 8-byte code, a length-prefixed UTF-8 name, an int and
        // two bytes.
        ByteBuffer answer = ByteBuffer.allocate(16 + 2 + 3 + 8 + 1 + name.length + 4 + 2 + 8 + 1 + 4 + 4 + 2)
                .order(ByteOrder.LITTLE_ENDIAN);
        answer.putShort((short) 1039).putShort((short) 0).putInt(0).putShort((short) 0x2103).put("00005\0".getBytes(StandardCharsets.US_ASCII));
        // The answer lists tags 1, 49 and 117, so each record carries a text, then an int, then a
        // two-byte value, in that order.
        answer.put((byte) 3).put((byte) 0).put(new byte[] {1, 49, 117});
        answer.putShort((short) 0x2103).put("00005\0".getBytes(StandardCharsets.US_ASCII));
        answer.put((byte) name.length).put(name).putInt(62340).putShort((short) 0);
        answer.putShort((short) 0x2103).put("00700\0".getBytes(StandardCharsets.US_ASCII));
        answer.put((byte) 4).put("Tech".getBytes(StandardCharsets.UTF_8)).putInt(321500).putShort((short) 0);

        StockListPacket res = new StockListPacket(answer.array());

        assertEquals(2, res.getDataSize());
        // selectStock makes the matching record current, and getFieldValue reads from that record.
        assertTrue(res.selectStock(new CodeInfo("8451", 700)));
        assertEquals("Tech", res.getFieldValue((byte) 1));
        assertEquals(321500, res.getFieldValue((byte) 49));
        // The two zero bytes of tag 117 read as an OptionInfo with unit 0.
        assertEquals(0, ((OptionInfo) res.getFieldValue((byte) 117)).getOptionUnit());
        // Tag 2 is not in the answer, so it reads as null.
        assertNull(res.getFieldValue((byte) 2));
        assertTrue(res.selectStock(new CodeInfo("8451", 5)));
        assertEquals("Lion Rock Bank", res.getFieldValue((byte) 1));
    }
}

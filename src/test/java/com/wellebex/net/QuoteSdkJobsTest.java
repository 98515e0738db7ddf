/*
 * Drives the SDK's quote requests end to end against a QuoteServer started on a free local port
 * with a fixed clock. Every expected value comes from the server's own priceAt and volumeAt for
 * the same instrument, day and minute. Each test builds a request packet, sends it through
 * QuoteClient.request and reads the answer body back with that packet type's parser. The before
 * and after steps point NetConfig's shared address list at the local server and empty it again,
 * because that list outlives a single test.
 */
package com.wellebex.net;

import android.app.Application;

import com.wellebex.a.a.history.StockDayData;
import com.wellebex.kline.data.StockListPacket;
import com.wellebex.net.config.NetConfig;
import com.wellebex.net.message.MessagePacket;
import com.wellebex.quote.CodeInfo;

import hk.com.lanberel.net.KlineIndicators;
import hk.com.lanberel.net.TimeShareData;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quoteserver.QuoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A stock's quote, intraday line and K-line with indicators, fetched through the SDK from QuoteServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuoteSdkJobsTest {

    /** Tuesday 2024-03-05 10:00 in Hong Kong: 31 minutes traded. */
    private static final Clock TEN_AM = Clock.fixed(Instant.parse("2024-03-05T02:00:00Z"), ZoneOffset.UTC);

    /**
     * The code type is given as text and the code as 700; the server knows this instrument as
     * 00700.
     */
    private final CodeInfo tencent = new CodeInfo("8451", 700);
    private QuoteServer.Instrument instrument;
    private int day;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, and the port returned is the one the SDK must dial.
        int port = QuoteServer.start(0, TEN_AM);
        // Clearing first leaves the local server as the only address the SDK can use.
        NetConfig.getInstance().getNetworkAddrs().clear();
        NetConfig.getInstance().getNetworkAddrs().add("127.0.0.1:" + port);
        instrument = QuoteServer.instrument("00700");
        // This is the index of the trading day the fixed clock falls on, which the server's price
        // and volume lookups take.
        day = QuoteServer.tradingDayOf(java.time.LocalDate.of(2024, 3, 5));
    }

    @After
    public void stopServer() {
        QuoteServer.stop();
        NetConfig.getInstance().getNetworkAddrs().clear();
    }

    @Test
    public void stockQuoteShowsNameReferenceAndLastPrice() throws Exception {
        StockListPacket list = new StockListPacket();
        // Asks for fields 1, 2 and 49, which the assertions below read as name, previous close and
        // last price.
        list.setFieldTagList(new byte[] {1, 2, 49});
        ArrayList<com.wellebex.quote.SecurityCode> codes = new ArrayList<>();
        codes.add(tencent);
        list.setReqStockList(codes);

        MessagePacket answer = QuoteClient.request(list);
        StockListPacket res = new StockListPacket(answer.getMessageBody());

        // 1039 is the function id the stock list answer carries.
        assertEquals(1039, answer.getFunctionId());
        assertTrue(res.selectStock(tencent));
        assertEquals("Harbour Tech Holdings", res.getFieldValue((byte) 1).toString());
        assertEquals(QuoteServer.previousClose(instrument, day), ((Integer) res.getFieldValue((byte) 2)).intValue());
        // Minute 30 is the 31st traded minute, the last one at the fixed clock.
        assertEquals(QuoteServer.priceAt(instrument, day, 30), ((Integer) res.getFieldValue((byte) 49)).intValue());
    }

    @Test
    public void intradayLineHasOnePointPerTradedMinuteWithRunningAverage() throws Exception {
        TimeShareData data = new TimeShareData();
        data.setReqCodeInfo(tencent);
        data.loadCodeInfo(tencent);

        data.setRawContent(QuoteClient.request(data).getMessageBody());

        // There is one point per minute, from minute 0 to minute 30.
        assertEquals(31, data.getDataSize());
        // This is the volume-weighted average of the day so far: the sum of price * volume over
        // the sum of volume, then divided by 1000 into whole price units.
        double amount = 0;
        long volume = 0;
        for (int m = 0; m < 31; m++) {
            amount += (double) QuoteServer.priceAt(instrument, day, m) * QuoteServer.volumeAt(instrument, day, m);
            volume += QuoteServer.volumeAt(instrument, day, m);
        }
        // The getters read the point at the current index, here the last one.
        data.setIndex(30);
        assertEquals(QuoteServer.priceAt(instrument, day, 30) / 1000f, data.getCurrentPrice(), 0.0001f);
        assertEquals(QuoteServer.volumeAt(instrument, day, 30), data.getCurrentTotal());
        assertEquals(amount / volume / 1000, data.getCurrentAveragePrice(), 0.001);
        assertEquals("10:00", data.getFocusTime());
    }

    @Test
    public void dailyKlineComesWithItsIndicators() throws Exception {
        KlineIndicators data = new KlineIndicators();
        data.setReqCodeInfo(tencent);
        // Period 16 asks for daily bars, 30 of them.
        data.setReqPeriod((short) 16);
        data.setReqDay((short) 30);

        data.setRawContent(QuoteClient.request(data).getMessageBody());

        assertEquals(30, data.getDataSize());
        List<StockDayData> bars = data.getmStockCompDayDataExList();
        // The last bar is today, still open, so its close is the price at minute 30; the bar
        // before it closes at the previous trading day's last minute.
        assertEquals(20240305, bars.get(29).getDate());
        assertEquals(QuoteServer.priceAt(instrument, day, 30), bars.get(29).getClosePrice());
        assertEquals(QuoteServer.priceAt(instrument, day - 1, QuoteServer.SESSION_MINUTES - 1), bars.get(28).getClosePrice());

        // RSI(6) of the last bar from the closes, smoothed as SMA(x, 6, 1)
        float up = 0, all = 0;
        // Each step keeps 5/6 of the averages and adds 1/6 of the new gain and of the absolute
        // change, starting from 0 at the first bar.
        for (int i = 1; i < 30; i++) {
            float change = bars.get(i).getClosePrice() - bars.get(i - 1).getClosePrice();
            up = (5 * up + Math.max(change, 0)) / 6;
            all = (5 * all + Math.abs(change)) / 6;
        }
        assertEquals(up * 100 / all, data.getRsiData().getRsi(6, 29), 0.01f);
        // 5-day MA of the closes, in price units
        data.setIndex(29);
        float sum = 0;
        // Bars 25 to 29 hold the five latest closes.
        for (int i = 25; i < 30; i++) {
            sum += bars.get(i).getClosePrice();
        }
        assertEquals(sum / 5 / 1000, data.getMA5(), 0.001f);
    }

    @Test
    public void threeHourKlineEndsWithTheHourTradedSoFar() throws Exception {
        KlineIndicators data = new KlineIndicators();
        data.setReqCodeInfo(tencent);
        // 113 is requested as 60-minute bars, which are merged by three locally.
        data.setReqPeriod((short) 113);
        data.setReqDay((short) 10);

        data.setRawContent(QuoteClient.request(data).getMessageBody());

        // ten 60-minute bars merged by three: three full bars and the newest one on its own
        assertEquals(4, data.getDataSize());
        // The newest merged bar closes at the latest traded price.
        assertEquals(QuoteServer.priceAt(instrument, day, 30) / 1000f, data.getClosePriceAt(3), 0.0001f);
    }
}

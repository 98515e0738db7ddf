/*
 * Plain JUnit checks of the module's pure rules, with no Android runtime. They cover stock code
 * padding and validity, how dividend dates from the service are shown, and how Quote.calculate
 * derives the change from the last price and the previous close. They also cover how related
 * instruments split into calls and puts. Objects are parsed from the service's JSON with
 * BaseResponse.ObjectFromJSONString.
 */
package hk.lanberel.ketradepro;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelates;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseResponse;
import hk.lanberel.ketradepro.marketinfo.util.DateFormatter;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The module's rules for stock codes, dates and prices, and the order of related instruments. */
public class MarketInfoRulesTest {

    @Test
    public void stockCodesArePaddedAndIndexCodesAreNotStockCodes() {
        // Numeric codes are padded to five digits ("5" becomes "00005"); five-digit codes and
        // letter codes stay as they are.
        assertEquals("00005", MarketInfoManager.formatStockCode("5"));
        assertEquals("00700", MarketInfoManager.formatStockCode("00700"));
        assertEquals("AAPL", MarketInfoManager.formatStockCode("AAPL"));
        assertTrue(StockCodeUtils.isValidStockCode("5"));
        // An index code such as "HSI" is not a valid code.
        assertFalse(StockCodeUtils.isValidCode("HSI"));
        assertFalse(StockCodeUtils.isValid(null));
        assertFalse(StockCodeUtils.isValidStockCode(""));
        // A code of spaces counts as a blank stock code, but a single space does not count as
        // empty.
        assertTrue(StockCodeUtils.isBlankStockCode("  "));
        assertFalse(StockCodeUtils.isEmpty(" "));
    }

    @Test
    public void dividendDatesReadFromTheServiceFormat() {
        // yyyyMMdd dates are shown as yyyy/MM/dd. The dashed announce date is not read and shows
        // as "". The rate 0.1 in USD shows as "USD 0.100".
        Dividend d = BaseResponse.ObjectFromJSONString("{\"pc\":\"00005\",\"dr\":0.1,\"dc\":\"USD\",\"ed\":\"20240510\","
                + "\"bdf\":\"20240513\",\"bdt\":\"20240514\",\"pd\":\"20240620\",\"ad\":\"2024-04-30\"}", Dividend.class);
        assertEquals("2024/05/10", d.getEXDate());
        assertEquals("2024/05/13 - 2024/05/14", d.getBookClose());
        assertEquals("2024/06/20", d.getPayable());
        assertEquals("", d.getAnnounce());
        assertEquals("USD 0.100", d.getD());
        Dividend noBookClose = BaseResponse.ObjectFromJSONString("{\"pc\":\"00700\"}", Dividend.class);
        // With no book close dates at all, "--" is shown.
        assertEquals("--", noBookClose.getBookClose());
        // Month 13 gives null instead of rolling over into the next year.
        assertNull(DateFormatter.parseDate("20241340", "yyyyMMdd"));
    }

    @Test
    public void quoteChangeFollowsThePriceAgainstThePreviousClose() {
        Quote fall = BaseResponse.ObjectFromJSONString("{\"s_symbol\":\"00005\",\"l_last\":9.5,\"l_prev\":10,\"l_chgpct\":3}", Quote.class);
        // calculate replaces the l_chgpct of 3 with its own result: 9.5 − 10 = −0.5, and −0.5 / 10
        // × 100 = −5.0.
        fall.calculate();
        assertEquals(-0.5, fall.change, 1e-9);
        assertEquals(-5.0, fall.changePer, 1e-9);
        Quote negativeClose = new Quote();
        negativeClose.nominal = 1;
        negativeClose.close = -2;
        negativeClose.calculate();
        // A price of 1 against a close of −2 is a rise, and the percentage comes out positive.
        assertTrue(negativeClose.changePer > 0);
    }

    @Test
    public void relatedInstrumentsSplitIntoCallsAndPuts() {
        // "C" and "call" both count as calls, and "put" counts as a put.
        CoInfoRelates relates = BaseResponse.ObjectFromJSONString("{\"pc\":\"00700\",\"prl\":[{\"pc\":\"13542\",\"cpt\":\"C\"},"
                + "{\"pc\":\"14821\",\"cpt\":\"put\"},{\"pc\":\"58421\",\"cpt\":\"call\"}]}", CoInfoRelates.class);
        // Calls go left and puts go right, each in the server's order; reading past the end of a
        // side gives "". The argument becomes each item's type.
        relates.sort(3);
        assertEquals("13542", relates.getLeft(0));
        assertEquals("58421", relates.getLeft(1));
        assertEquals("14821", relates.getRight(0));
        assertEquals("", relates.getRight(1));
        assertEquals(3, relates.getList().get(0).type);
    }
}

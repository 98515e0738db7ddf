/*
 * Pins the trading rules the order screens rest on, through TradeUtils and OrderInputOrderModel.
 * These cover tick size by exchange and price band, and price and quantity stepping on a model.
 * They also cover stock-code padding and exchange lookup, which validity codes need an expiry, and
 * which order types carry a price. DecimalInputFilter's input limits are tested too. It runs under
 * Robolectric because the model needs a top activity context, which is set before every test.
 */
package hk.com.lanberel;

import android.text.SpannableStringBuilder;

import hk.com.lanberel.xml.model.OrderInputOrderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the order screens rest on: price steps, lot steps, code padding, time in force, decimal input. */
@RunWith(RobolectricTestRunner.class)
public class TradeUtilsRulesTest {

    @Before
    public void screenOnTop() {
        // the order model takes its validity titles from the screen on top, as an app screen sets it
        ExtendedApplication.getInstance().setTopActivityContext(Robolectric.buildActivity(android.app.Activity.class).setup().get());
    }

    /**
     * Sets only the fields the stepping methods use here. Price and quantity are text as typed and
     * may hold a thousands separator, as '1,000' shows.
     */
    private static OrderInputOrderModel order(String exchange, String price, String qty, int lot) {
        OrderInputOrderModel model = new OrderInputOrderModel();
        model.exchange_code = exchange;
        model.price = price;
        model.qty = qty;
        model.lot_size = lot;
        return model;
    }

    @Test
    public void hkexPriceStepsFollowTheSpreadTable() {
        // Band examples: 0.25 steps by 0.005, 9.99 by 0.01, 10 by 0.02 and 5000 by 5. A price
        // exactly on an edge takes the upper band's step.
        assertEquals(0.005, TradeUtils.getTickSize("HKEX", 0.25), 1e-6);
        assertEquals(0.01, TradeUtils.getTickSize("HKEX", 9.99), 1e-6);
        assertEquals(0.02, TradeUtils.getTickSize("HKEX", 10), 1e-6);
        assertEquals(5, TradeUtils.getTickSize("HKEX", 5000), 1e-6);
        // stepping down from a band edge takes the lower band's step
        assertEquals(0.01, TradeUtils.getTickSizeInclusive("HKEX", 10), 1e-6);
        // A US price of 500 steps by 0.01.
        assertEquals(0.01, TradeUtils.getTickSize("US", 500), 1e-6);

        // From 10, up adds the 0.02 step of the band starting at 10, giving 10.02. Down uses the
        // inclusive step of 0.01, giving 9.99 rather than 9.98.
        OrderInputOrderModel up = order("HKEX", "10", "", 100);
        up.updatePrice(OrderInputOrderModel.STEP_UP);
        assertEquals("10.02", up.price);
        OrderInputOrderModel down = order("HKEX", "10", "", 100);
        down.updatePrice(OrderInputOrderModel.STEP_DOWN);
        assertEquals("9.99", down.price);
        // Two steps down from 0.001 end at '0', never below zero and with no decimals left in the
        // text.
        OrderInputOrderModel floor = order("HKEX", "0.001", "", 100);
        floor.updatePrice(OrderInputOrderModel.STEP_DOWN);
        floor.updatePrice(OrderInputOrderModel.STEP_DOWN);
        assertEquals("0", floor.price);
    }

    @Test
    public void quantityStepsSnapToWholeLotsAndStopAtZero() {
        // 250 is not a whole number of 100-lots; one step up gives 400, a multiple of the lot, not
        // 350.
        OrderInputOrderModel up = order("HKEX", "", "250", 100);
        up.updateQty(OrderInputOrderModel.STEP_UP);
        assertEquals("400", up.qty);
        // '1,000' is read as 1000. Stepping down by the 500 lot gives 500, then 0, and a third
        // step stays at 0.
        OrderInputOrderModel down = order("HKEX", "", "1,000", 500);
        down.updateQty(OrderInputOrderModel.STEP_DOWN);
        assertEquals("500", down.qty);
        down.updateQty(OrderInputOrderModel.STEP_DOWN);
        down.updateQty(OrderInputOrderModel.STEP_DOWN);
        assertEquals("0", down.qty);
    }

    @Test
    public void codesArePaddedOnlyForTheHongKongAndMainlandExchanges() {
        // Hong Kong codes are zero-padded on the left to five digits; codes for SHA and US come
        // back unchanged.
        assertEquals("00700", TradeUtils.padCodeForExchange("700", "HKEX"));
        assertEquals("600000", TradeUtils.padCodeForExchange("600000", "SHA"));
        assertEquals("HBRT", TradeUtils.padCodeForExchange("HBRT", "US"));
        // The reverse lookup goes by the code alone: '00700' maps to HKEX, '600000' to SHA and
        // '000001' to SZA.
        assertEquals("HKEX", TradeUtils.exchangeForCode("00700"));
        assertEquals("SHA", TradeUtils.exchangeForCode("600000"));
        assertEquals("SZA", TradeUtils.exchangeForCode("000001"));
    }

    @Test
    public void onlyGoodTillOrdersNeedAnExpiryAndMarketOrdersTakeNoPrice() {
        // GTD and GTW need an expiry and FAK does not; null gives false rather than an exception.
        assertTrue(TradeUtils.isGoodTillOrder("GTD"));
        assertTrue(TradeUtils.isGoodTillOrder("GTW"));
        assertFalse(TradeUtils.isGoodTillOrder("FAK"));
        assertFalse(TradeUtils.isGoodTillOrder(null));
        // 'A' and 'M' count as market orders and take no price; 'L' and 'E' take one.
        assertFalse(TradeUtils.isNotMarketOrder("A"));
        assertFalse(TradeUtils.isNotMarketOrder("M"));
        assertTrue(TradeUtils.isNotMarketOrder("L"));
        assertTrue(TradeUtils.isNotMarketOrder("E"));
    }

    @Test
    public void decimalInputKeepsAtMostTheGivenDecimalPlacesAndOneDot() {
        // filter follows Android's InputFilter contract: a null return keeps the typed text, and
        // an empty string drops it.
        DecimalInputFilter filter = new DecimalInputFilter(2);
        // '3' after '1.2' makes a second decimal, within the limit of 2. '4' after '1.23' would be
        // a third, and a second '.' is refused.
        assertNull(filter.filter("3", 0, 1, new SpannableStringBuilder("1.2"), 3, 3));
        assertEquals("", filter.filter("4", 0, 1, new SpannableStringBuilder("1.23"), 4, 4));
        assertEquals("", filter.filter(".", 0, 1, new SpannableStringBuilder("1.2"), 3, 3));
        // digits before the dot are always taken
        assertNull(filter.filter("9", 0, 1, new SpannableStringBuilder("1.23"), 0, 0));
        // Text with no dot takes digits freely.
        assertNull(filter.filter("5", 0, 1, new SpannableStringBuilder("12"), 2, 2));
    }
}

/*
 * Checks the CN trade screens' order work under Robolectric. Each test logs in with the statically
 * imported login from S3Screens and ends by closing the driver's screens and calling stop. Screens
 * are built directly with Robolectric.buildActivity. The grey-market screen receives a product
 * through its page's JavaScript interface, called by reflection. cnTicket fills the shared
 * OrderInfo, opens the market detail and follows its trade button into the CN trade screen.
 * Fragments are reached through find, which walks nested fragment managers for the HKEX tab's
 * instance, and views are found by their text with withText.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeGreyMarketActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.cn.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static hk.com.lanberel.ui.fragment.S3Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CN trade screens' order jobs: the grey market, the CN order input and the trade queries, as C1001. */
@RunWith(RobolectricTestRunner.class)
public class OrderCnJobsTest {

    @Before
    public void setUp() throws Exception {
        login();
    }

    @After
    public void tearDown() {
        hk.com.lanberel.ui.ScreenDriver.closeScreens();
        stop();
    }

    /** The grey-market screen; its page hands a product to the order form as its script does (MobileJsInterface). */
    private Activity greyMarket(String productJson) throws Exception {
        Activity screen = Robolectric.buildActivity(CNTradeGreyMarketActivity.class).setup().get();
        settle();
        WebView page = screen.findViewById(R.id.grey_market_web_view);
        // The interface object is found under its registered name and its mobilePlaceOrder is
        // invoked by reflection, as the page's script would call it, so its class need not be
        // named here.
        Object js = shadowOf(page).getJavascriptInterface("MobileJsInterface");
        js.getClass().getMethod("mobilePlaceOrder", String.class).invoke(js, productJson);
        settle();
        return screen;
    }

    private String buyOnGreyMarket() throws Exception {
        // A buy-only offer (bsFlag B) with a lot of 500 at 6.10.
        Activity screen = greyMarket("{\"name\":\"NEW LISTING CO\",\"productCode\":\"09999\",\"lotSize\":500,\"bsFlag\":\"B\",\"price\":\"6.10\"}");
        View form = screen.getWindow().getDecorView();
        assertTrue(texts(form), texts(form).contains("09999 NEW LISTING CO"));
        assertTrue("sell is off for a buy-only offer", !form.findViewById(R.id.SELLBUTTON).isEnabled());
        // two lots with the quantity's up button
        tap(form.findViewById(R.id.QTYUP));
        // Two up taps must reach 1,000, that is, two lots of 500.
        tap(form.findViewById(R.id.QTYUP));
        assertEquals("1,000", ((EditText) form.findViewById(R.id.QTYEDIT)).getText().toString());
        tap(form.findViewById(R.id.BUYBUTTON));
        // the form sits inside the grey-market screen's fragment, which shows the confirmation
        android.app.FragmentManager fm = screen.getFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager();
        List<String> rows = confirmationRows(fm);
        // Either grouping of the quantity, with or without the comma, is accepted.
        assertTrue(rows.toString(), rows.contains("Quantity 1,000") || rows.contains("Quantity 1000"));
        return confirmForAnswer(fm);
    }

    @Test
    public void greyMarketOfferIsBoughtAtItsPrice() throws Exception {
        String answer = buyOnGreyMarket();
        // "9999" matches the code with or without its leading zero.
        assertTrue(answer, answer.contains("9999") && answer.contains("Filled"));
    }

    @Test
    public void todaysTradesAreListed() throws Exception {
        // A buy is made first, so today's trade list has exactly one row.
        buyOnGreyMarket();
        Intent query = new Intent(RuntimeEnvironment.getApplication(), CNTradeQueryDetailActivity.class)
                .putExtra("content", "Deal").putExtra("kind", "today").putExtra("market", "HKEX")
                .putExtra("title", R.string.today_deal_title);
        Activity screen = Robolectric.buildActivity(CNTradeQueryDetailActivity.class, query).setup().get();
        ListView list = screen.findViewById(R.id.myListViewFragmentAll);
        // The adapter may be set only after the query returns, so the wait checks both that it
        // exists and that it holds one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("9999") && row.contains("1,000"));
    }

    /** The CN market detail of this HKEX stock, then its trade button: the CN trade screen's ticket on its HK tab. */
    private static OrderInputFragment4 cnTicket(String code, String name) throws Exception {
        // OrderInfo is a shared instance, so it is cleared before this stock's code, exchange and
        // name are set, leaving nothing from an earlier ticket.
        OrderInfo.getInstance().clear();
        OrderInfo.getInstance().setProduct_code(code);
        OrderInfo.getInstance().setExchange_code("HKEX");
        OrderInfo.getInstance().setProduct_name(name);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CNMarketDetailActivity.class)
                .putExtra(ActionBarFragment.backImageButtonVisibleExtra, true).putExtra("fromSearch", true);
        Activity detail = Robolectric.buildActivity(CNMarketDetailActivity.class, open).setup().get();
        settle();
        tap(detail.findViewById(R.id.tradeButton));
        // Under Robolectric the trade button only records the activity it starts, so that intent
        // is taken and the screen is built from it by hand.
        Activity screen = Robolectric.buildActivity(CNTradeDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        settle();
        OrderInputFragment4 input = find(screen.getFragmentManager(), OrderInputFragment4.class);
        // the quote fills the price (and the lot size) in
        EditText price = input.getView().findViewById(R.id.price_edit);
        // The ticket is usable once the quote has filled the price.
        waitFor(() -> !price.getText().toString().isEmpty());
        return input;
    }

    /** The trade button of HKEX 700's CN market detail opens the CN trade screen on its HK tab; a limit buy under the last price stays outstanding. */
    @Test
    public void cnTradeInputBuysAndTheOrderIsListed() throws Exception {
        OrderInputFragment4 input = cnTicket("700", "Harbour Tech Holdings");
        Activity screen = input.getActivity();
        View form = input.getView();
        assertEquals("700 Harbour Tech Holdings", ((EditText) form.findViewById(R.id.stock_code_edit)).getText().toString());
        type((EditText) form.findViewById(R.id.price_edit), "310");
        type((EditText) form.findViewById(R.id.qty_edit), "200");
        tap(form.findViewById(R.id.submit_button));
        List<String> rows = confirmationRows(input.getFragmentManager());
        // The total is price times quantity: 310 × 200 = 62,000.
        assertTrue(rows.toString(), rows.contains("Quantity 200") && rows.contains("Price 310") && rows.contains("Total amount $62,000"));
        String answer = confirmForAnswer(input.getFragmentManager());
        assertTrue(answer, answer.contains("HKEX 700") && answer.contains("outstanding 200"));
        // the market's Orders tab lists it
        tap(withText(input.getParentFragment().getView(), "Orders"));
        RecyclerView list = find(screen.getFragmentManager(), OrderListFragment.class).getView().findViewById(R.id.order_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A holder is created and bound by hand to read the first row's texts, whatever the list
        // itself has laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 0);
        String shown = texts(row.itemView);
        // The list shows the price with three decimals, so 310 appears as 310.000.
        assertTrue(shown, shown.contains("Buy") && shown.contains("HKEX 700 200 310.000") && shown.contains("New"));
    }

    /** A row's view that showed an open order, shown again for a cancelled one as the list reuses it, offers nothing to tap. */
    @Test
    public void cancelledOrderRowDoesNotActOnAnotherOrder() throws Exception {
        OrderInputFragment4 input = cnTicket("700", "Harbour Tech Holdings");
        View form = input.getView();
        // Two limit buys of 200, at 310 and then at 305, both stay outstanding.
        for (String price : new String[] {"310", "305"}) {
            type((EditText) form.findViewById(R.id.price_edit), price);
            type((EditText) form.findViewById(R.id.qty_edit), "200");
            tap(form.findViewById(R.id.submit_button));
            assertTrue(confirmForAnswer(input.getFragmentManager()).contains("outstanding 200"));
        }
        tap(withText(input.getParentFragment().getView(), "Orders"));
        OrderListFragment orders = find(input.getActivity().getFragmentManager(), OrderListFragment.class);
        RecyclerView list = orders.getView().findViewById(R.id.order_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is rebound for every position below, as the list reuses a row's view.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // the 305 order is cancelled from its row: the open 310 order stays first, the cancelled one follows
        adapter.bindViewHolder(row, 0);
        // The row to cancel is the one showing 305; position 1 is tried when position 0 is not it.
        if (!texts(row.itemView).contains("305")) adapter.bindViewHolder(row, 1);
        tap(row.itemView);
        assertTrue(confirmForAnswer(orders.getFragmentManager()).contains("Cancelled"));
        // Each retry rebinds position 1, since after the cancel the open order is listed first and
        // the cancelled one second.
        waitFor(() -> {
            adapter.bindViewHolder(row, 1);
            return texts(row.itemView).contains("305") && texts(row.itemView).contains("Cancelled");
        });
        adapter.bindViewHolder(row, 0);
        assertTrue(texts(row.itemView), texts(row.itemView).contains("310") && texts(row.itemView).contains("New"));
        adapter.bindViewHolder(row, 1);
        // The view last bound to the cancelled order is clicked; no fragment under the empty tag
        // may appear once the click has run.
        row.itemView.performClick();
        idle();
        assertEquals(null, orders.getFragmentManager().findFragmentByTag(""));
    }

    /** HKEX 388 trades in lots of 100: the CN ticket refuses 150 with its lot message and takes 200 to the confirmation. */
    @Test
    public void cnTradeInputKeepsToTheLot() throws Exception {
        OrderInputFragment4 input = cnTicket("388", "Victoria Exchange Group");
        View form = input.getView();
        type((EditText) form.findViewById(R.id.price_edit), "281");
        type((EditText) form.findViewById(R.id.qty_edit), "150");
        // Earlier alerts are reset so the wait only sees the one this submit shows.
        ShadowAlertDialog.reset();
        tap(form.findViewById(R.id.submit_button));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // 150 is one lot of 100 plus 50, so it is refused; 200 is two lots and reaches the
        // confirmation.
        assertEquals("The quantity must be a multiple of the lot size (lot size: 100)", message());
        assertEquals(null, input.getFragmentManager().findFragmentByTag(""));

        type((EditText) form.findViewById(R.id.qty_edit), "200");
        tap(form.findViewById(R.id.submit_button));
        List<String> rows = confirmationRows(input.getFragmentManager());
        assertTrue(rows.toString(), rows.contains("Quantity 200") && rows.contains("Price 281"));
    }

    /** The Buy / Sell ticket's validity list (with Good till cancelled) leaves Good till date in the CN ticket's list. */
    @Test
    public void cnTicketStillOffersGoodTillDateAfterTheBuySellTicket() throws Exception {
        TradeScreens.openPage(2);
        // The shared Buy/Sell ticket is awaited after page 2 opens, before its validity is chosen.
        waitFor(() -> OrderInputFragment.getSharedInstance() != null);
        View ticket = OrderInputFragment.getSharedInstance().getView();
        tap(ticket.findViewById(R.id.validity_button));
        pick("Good till cancelled");
        assertEquals("Good till cancelled", text(ticket, R.id.validity_button));
        OrderInputFragment4 input = cnTicket("700", "Harbour Tech Holdings");
        tap(input.getView().findViewById(R.id.validity_button));
        pick("Good till date");
        // The CN ticket shows the chosen Good till date as GTD.
        assertEquals("GTD", text(input.getView(), R.id.validity_button));
    }

    /**
     * Depth-first search of the view tree, the view itself first: returns the first TextView whose
     * text equals text exactly, or null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition checks for a ViewGroup, so a leaf view ends the loop before any child
        // is read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The HKEX tab's fragment of this class, looked up through the nested fragment managers. */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            // A fragment with no arguments counts as having no market and is never matched, but
            // its children are still searched.
            if (type.isInstance(f) && "HKEX".equals(f.getArguments() == null ? null : f.getArguments().getString("currentMarket"))) {
                return type.cast(f);
            }
            // A fragment whose host is null is not attached, so its children are skipped. The walk
            // is depth-first, in list order.
            F inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}

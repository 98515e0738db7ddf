/*
 * Drives the order screens under Robolectric against the stub servers: placing orders from the
 * ticket, reading their confirmations and notices, and amending, cancelling, filtering and opening
 * orders on the pending and journal pages. Each test starts logged in through setUp, and tearDown
 * closes the driven screens before stopping what login started. The ticket helper opens the page
 * and commits a product code, submit and notice press OK and wait for the matching toast, and
 * orders and row reach the order lists. The shared field main holds the activity last opened, and
 * the amend dialogs are found through its fragment manager.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ScreenDriver;
import hk.com.lanberel.ui.activity.SecOrderTradesActivity;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tradeserver.TradeServer;

import static hk.com.lanberel.ui.fragment.S3Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screens' jobs, logged in to the trade server stub as C1001. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Set by ticket, orders and the derivatives test, and reassigned on each page change, so it
     * refers to the page opened last; the amend dialog lookups read it and must come after an
     * orders call.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The derivatives test calls stop and then login itself, so each login here is paired with
        // the stop in tearDown.
        login();
    }

    @After
    public void tearDown() {
        ScreenDriver.closeScreens();
        stop();
    }

    /** The main screen's Buy / Sell page: the quote screen with its order ticket, where the user enters a product. */
    private OrderInputFragment ticket(String code) throws Exception {
        main = TradeScreens.openPage(2);
        // The ticket is reached through a static shared instance that exists only once the page
        // has built it, so the test polls for it instead of reading it at once.
        waitFor(() -> OrderInputFragment.getSharedInstance() != null);
        OrderInputFragment ticket = OrderInputFragment.getSharedInstance();
        EditText product = edit(ticket.getView(), R.id.product_search_edit);
        type(product, code);
        // The typed code is committed by sending the keyboard's Done action to the field, as a
        // user pressing Done would.
        product.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the lookup started by Done run before the caller reads the form.
        settle();
        return ticket;
    }

    private static EditText edit(View root, int id) {
        // The cast holds only for ids that name an EditText.
        return (EditText) root.findViewById(id);
    }

    private String submit(OrderInputFragment ticket, View button, String... words) throws Exception {
        tap(button);
        // The confirmation lives in the ticket's fragment manager, so notice presses OK there and
        // returns the toast that matched.
        return notice(ticket.getFragmentManager(), words);
    }

    /**
     * Presses OK on the confirmation and returns the notice the app shows when the server reports
     * the order (SessionManager's order notification): the one that tells all these words, so a
     * late notice of an earlier order is not taken for it.
     */
    private static String notice(android.app.FragmentManager fm, String... words) throws Exception {
        // cleared before the tap: a quick answer shows before the wait starts
        ShadowToast.reset();
        // Presses OK on the open confirmation.
        confirm(fm);
        // waitFor polls the lambda until it returns true.
        waitFor(() -> {
            String shown = ShadowToast.getTextOfLatestToast();
            // Every word must appear in the latest toast: with words {"filled 100"}, an earlier
            // toast reading "filled 200" keeps the wait going.
            for (String word : words) {
                if (shown == null || !shown.contains(word)) {
                    return false;
                }
            }
            // With no words the loop is skipped, so the wait ends on any toast at all.
            return shown != null;
        });
        // Reads the toast again after the wait; the match holds because the check just passed on
        // the latest toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** HKEX 700's last price as the ticket shows it: the price server's at its time now (10:00, 319.240). */
    private static String last700() {
        // Locale.ENGLISH keeps the dot as the decimal separator, and three places give, for
        // example, 319.24 as "319.240", the way the ticket writes it.
        return String.format(Locale.ENGLISH, "%.3f", lastPrice("700"));
    }

    @Test
    public void buyAndSellOrdersAreConfirmedAndAnswered() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        // the ticket takes the price server's price; the trade server fills at it
        waitFor(() -> edit(form, R.id.price_edit).getText().toString().equals(last700()));
        type(edit(form, R.id.price_edit), "320");
        type(edit(form, R.id.qty_edit), "200");
        tap(form.findViewById(R.id.order_type_button));
        pick("Enhanced limit");
        tap(form.findViewById(R.id.validity_button));
        pick("Fill and Kill");

        // The confirmation rows are read before notice presses OK and closes the dialog.
        tap(form.findViewById(R.id.buy_button));
        List<String> rows = confirmationRows(ticket.getFragmentManager());
        assertTrue(rows.toString(), rows.contains("Quantity 200"));
        assertTrue(rows.toString(), rows.contains("Price 320"));
        // The order type and validity are matched anywhere in the joined rows, since they can sit
        // inside a longer row.
        assertTrue(rows.toString(), rows.toString().contains("Enhanced limit"));
        assertTrue(rows.toString(), rows.toString().contains("Fill and Kill"));
        String bought = notice(ticket.getFragmentManager(), "filled 200");
        // The buy at 320 lies above the quote, and the notice must end with the quote, for example
        // " at 319.240".
        assertTrue(bought, bought.contains("700") && bought.contains("Filled") && bought.endsWith(" at " + last700()));

        // a sell at the price shown fills at it
        tap(form.findViewById(R.id.validity_button));
        // The validity goes back to Day, so the later orders do not carry Fill and Kill.
        pick("Day");
        type(edit(form, R.id.price_edit), last700());
        type(edit(form, R.id.qty_edit), "100");
        // "filled 100" keeps the earlier "filled 200" notice from being taken for this one.
        String answer = submit(ticket, form.findViewById(R.id.sell_button), "filled 100");
        assertTrue(answer, answer.contains("700") && answer.contains("Filled") && answer.endsWith(" at " + last700()));
        // a buy below it waits
        type(edit(form, R.id.price_edit), "319");
        // 319 lies below the quote (319.240), so the order stays open and its notice says
        // "outstanding 100".
        String waiting = submit(ticket, form.findViewById(R.id.buy_button), "outstanding 100");
        assertTrue(waiting, waiting.contains("700") && waiting.contains("New"));
    }

    /** A pending order's amend confirmation stays, with its title and rows, when the screen is turned (recreated). */
    @Test
    public void amendConfirmationStaysWhenTheScreenIsTurned() throws Exception {
        OrderInputFragment ticket = ticket("700");
        type(edit(ticket.getView(), R.id.price_edit), "300");
        type(edit(ticket.getView(), R.id.qty_edit), "100");
        // A buy at 300, below the quote, leaves an order pending for the amend.
        submit(ticket, ticket.getView().findViewById(R.id.buy_button), "New");
        // orders(5) also makes main the pending orders activity, whose fragment manager holds the
        // amend confirmation.
        tap(row(orders(5), 0).findViewById(R.id.order_update_button));
        // The rows are captured before the recreate to compare with the rebuilt dialog.
        List<String> rows = confirmationRows(main.getFragmentManager());
        org.robolectric.android.controller.ActivityController<?> screen = ScreenDriver.controllerOf(main);
        screen.recreate();
        settle();
        // After recreate, screen.get() is the new activity while main still refers to the old one,
        // so the dialog is looked up in the new one.
        android.app.DialogFragment turned = (android.app.DialogFragment) screen.get().getFragmentManager().findFragmentByTag("");
        assertTrue(turned.getDialog().isShowing());
        assertEquals("Amend order - Buy", text(turned.getView(), R.id.title_txt));
        assertEquals(rows, confirmationRows(screen.get().getFragmentManager()));
    }

    @Test
    public void priceButtonsStepTheQuotedPrice() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        waitFor(() -> edit(form, R.id.price_edit).getText().toString().equals(last700()));
        // the ticket's price has decimals; the + and - buttons step its whole part by 1
        int whole = (int) lastPrice("700");
        tap(form.findViewById(R.id.increase_price_button));
        assertEquals(String.valueOf(whole + 1), edit(form, R.id.price_edit).getText().toString());
        tap(form.findViewById(R.id.decrease_price_button));
        assertEquals(String.valueOf(whole), edit(form, R.id.price_edit).getText().toString());
    }

    @Test
    public void conditionalOrderCarriesItsTrigger() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        tap(form.findViewById(R.id.condition_button));
        tap(form.findViewById(R.id.condition_type_button));
        pick("Stop loss");
        type(edit(form, R.id.trigger_edit), "310");
        // The trigger is saved before the price and quantity are typed, and the confirmation must
        // then show both "Stop loss" and 310.
        tap(form.findViewById(R.id.condition_save_button));
        type(edit(form, R.id.price_edit), "300");
        type(edit(form, R.id.qty_edit), "100");

        tap(form.findViewById(R.id.buy_button));
        List<String> rows = confirmationRows(ticket.getFragmentManager());
        assertTrue(rows.toString(), rows.toString().contains("Stop loss") && rows.toString().contains("310"));
        // A buy at 300 lies below the quote, so the notice waited for says New, not Filled.
        String answer = notice(ticket.getFragmentManager(), "New");
        assertTrue(answer, answer.contains("700") && answer.contains("New"));
    }

    @Test
    public void ordersWithoutQuantityOrWithABadPriceAreRefused() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        type(edit(form, R.id.price_edit), "300");
        type(edit(form, R.id.qty_edit), "");
        tap(form.findViewById(R.id.buy_button));
        // Only the quantity is empty here; the second case gives a quantity with a zero price, so
        // each refusal comes from one field.
        assertEquals("Please fill in the order details.", confirmForAnswer(ticket.getFragmentManager()));

        type(edit(form, R.id.price_edit), "0");
        type(edit(form, R.id.qty_edit), "100");
        tap(form.findViewById(R.id.buy_button));
        assertEquals("Invalid price.", confirmForAnswer(ticket.getFragmentManager()));
    }

    @Test
    public void derivativePickedThroughTheTreeIsOrdered() throws Exception {
        // a derivatives account: the app loads the product groups the tree names
        stop();
        // The setting is changed while logged out, and a fresh login follows.
        TradeServer.setUserSetting("APPMode", "Derivatives");
        login();
        // Same steps as ticket but without typing a code, because the product comes from the tree.
        main = TradeScreens.openPage(2);
        waitFor(() -> OrderInputFragment.getSharedInstance() != null);
        OrderInputFragment ticket = OrderInputFragment.getSharedInstance();
        tap(ticket.getView().findViewById(R.id.tree_button));
        View tree = ticket.getActivity().findViewById(R.id.tree_list_view).getRootView();
        ((android.widget.Spinner) tree.findViewById(R.id.exchange_spinner)).setSelection(2);
        settle();
        type(edit(tree, R.id.search_field), "VHI");
        tap(tree.findViewById(R.id.search_button));
        ListView list = (ListView) tree.findViewById(R.id.tree_list_view);
        // Waits for the search results before any row is tapped.
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (String row : new String[]{"VICTORIA HARBOUR INDEX", "Futures", "VHI2503 - VICTORIA HARBOUR INDEX FUT MAR25"}) {
            // The rows are tapped in order, each level opening the next: index, product kind, then
            // the contract.
            tapRow(list, row);
        }
        // Picking the contract writes its code into the ticket's product field.
        assertEquals("VHI2503", edit(ticket.getView(), R.id.product_search_edit).getText().toString());

        type(edit(ticket.getView(), R.id.price_edit), "18200");
        type(edit(ticket.getView(), R.id.qty_edit), "2");
        String answer = submit(ticket, ticket.getView().findViewById(R.id.buy_button), "VHI2503");
        assertTrue(answer, answer.contains("VHI2503") && answer.contains("Filled"));

        // a buy below the price waits; in its amend dialog the price row's "-" steps the price down one
        type(edit(ticket.getView(), R.id.price_edit), "18000");
        submit(ticket, ticket.getView().findViewById(R.id.buy_button), "outstanding 2");
        tap(row(orders(5), 0).findViewById(R.id.order_update_button));
        // The amend confirmation's rows are built through the list's adapter.
        ListView rows = (ListView) ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.list_view);
        EditText price = null;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View r = rows.getAdapter().getView(i, null, rows);
            // If no row is titled Price, price stays null and the assertion below throws.
            if ("Price".equals(text(r, R.id.TITLE_TEXT))) {
                tap(r.findViewById(R.id.RIGHT_BUTTON));
                price = (EditText) r.findViewById(R.id.INPUT_EDIT);
            }
        }
        // The order's 18000 stepped down by one gives 17999, shown with three decimals.
        assertEquals("17999.000", price.getText().toString());
    }

    /** The main screen's order journal (4) or pending orders (5) page. */
    private OrderResponseFragment orders(int page) throws Exception {
        main = TradeScreens.openPage(page);
        OrderResponseFragment orders = (OrderResponseFragment) TradeScreens.page(main);
        // The wait needs at least one row, so this helper is only used where an order is already
        // on the page.
        waitFor(() -> ((ListView) orders.getView().findViewById(R.id.orderHistoryListView)).getAdapter().getCount() > 0);
        return orders;
    }

    private static View row(OrderResponseFragment page, int n) {
        ListView list = (ListView) page.getView().findViewById(R.id.orderHistoryListView);
        // A null convertView makes the adapter build a fresh view on each call, so a row taken
        // earlier does not follow later changes.
        return list.getAdapter().getView(n, null, list);
    }

    @Test
    public void ordersAreListedAmendedCancelledAndTheirTradesRead() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        type(edit(form, R.id.price_edit), "300");
        type(edit(form, R.id.qty_edit), "100");
        submit(ticket, form.findViewById(R.id.buy_button), "New");
        type(edit(form, R.id.price_edit), "319");
        // A sell at 319 lies below the quote, so it fills, at the quote rather than at 319.
        submit(ticket, form.findViewById(R.id.sell_button), "Filled");

        OrderResponseFragment outstanding = orders(5);
        View order = row(outstanding, 0);
        // Only the buy at 300 remains pending, so row 0 is that order.
        assertTrue(texts(order), texts(order).contains("HKEX - 700") && texts(order).contains("100"));

        tap(order.findViewById(R.id.order_update_button));
        ListView rows = (ListView) ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View r = rows.getAdapter().getView(i, null, rows);
            if ("Quantity".equals(text(r, R.id.TITLE_TEXT))) {
                // Only the Quantity row is changed; notice then presses OK and waits for the
                // amended total.
                type((EditText) r.findViewById(R.id.INPUT_EDIT), "200");
            }
        }
        String amended = notice(main.getFragmentManager(), "outstanding 200");
        assertTrue(amended, amended.contains("outstanding 200"));

        // The row is fetched again after the amend rather than reusing the earlier view.
        tap(row(outstanding, 0).findViewById(R.id.order_delete_button));
        String cancelled = notice(main.getFragmentManager(), "Cancelled");
        assertTrue(cancelled, cancelled.contains("Cancelled"));
        waitFor(() -> ((ListView) outstanding.getView().findViewById(R.id.orderHistoryListView)).getAdapter().getCount() == 0);

        OrderResponseFragment history = orders(4);
        View filled = null;
        ListView list = (ListView) history.getView().findViewById(R.id.orderHistoryListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // If several rows say Filled, the last one found is kept.
            if (texts(row(history, i)).contains("Filled")) {
                filled = row(history, i);
            }
        }
        filled.performClick();
        // The click starts an activity through an intent, which the shadow records instead of
        // launching.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SecOrderTradesActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity built from the recorded intent through its start-up calls, so
        // its list can load.
        SecOrderTradesActivity trades = Robolectric.buildActivity(SecOrderTradesActivity.class, next).setup().get();
        ListView tradeList = (ListView) trades.findViewById(R.id.trades_list_view);
        waitFor(() -> tradeList.getAdapter().getCount() > 0);
        View trade = tradeList.getAdapter().getView(0, null, tradeList);
        // filled at the price server's price, not at the order's 319
        assertTrue(texts(trade), texts(trade).contains(last700()));
    }

    /** Sets one row (Quantity, Price) of the amend dialog that the row's update button opens. */
    private void amend(View order, String row, String value) {
        // Opens the dialog through main, so an orders call or drawer page must have set main
        // first; the caller presses OK.
        tap(order.findViewById(R.id.order_update_button));
        ListView rows = (ListView) ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View r = rows.getAdapter().getView(i, null, rows);
            if (row.equals(text(r, R.id.TITLE_TEXT))) {
                type((EditText) r.findViewById(R.id.INPUT_EDIT), value);
            }
        }
    }

    @Test
    public void refusedAmendAndCancelShowTheServersMessage() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        waitFor(() -> text(form, R.id.product_name_label).equals("Harbour Tech Holdings"));
        // the name shows beside the code, inside the window
        assertEquals("Harbour Tech Holdings", TradeScreens.shownView(form.findViewById(R.id.product_name_label)));
        // a second product: the page also shows the client's holding of it (CNProductFragment)
        EditText product = edit(form, R.id.product_search_edit);
        type(product, "388");
        product.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> text(form, R.id.product_name_label).equals("Victoria Exchange Group"));
        type(edit(form, R.id.price_edit), "281");
        type(edit(form, R.id.qty_edit), "300");
        tap(form.findViewById(R.id.buy_button));
        assertTrue(confirmForAnswer(ticket.getFragmentManager()).contains("New"));
        // from the Buy / Sell page to the drawer's Pending Orders, on the same main screen: the
        // order shows at the first visit
        ScreenDriver app = new ScreenDriver();
        // The driver is pointed at the existing main screen so the drawer is opened on that same
        // activity.
        app.current = main;
        app.openFromDrawer("Pending Orders");
        OrderResponseFragment outstanding = (OrderResponseFragment) TradeScreens.page(main);
        ListView list = (ListView) outstanding.getView().findViewById(R.id.orderHistoryListView);
        // Exactly one: this test's only order is the buy at 281.
        waitFor(() -> list.getAdapter().getCount() == 1);

        amend(row(outstanding, 0), "Quantity", "250");
        // Clearing the recorded alert dialogs first means the message read next comes from this
        // amend.
        ShadowAlertDialog.reset();
        confirm(main.getFragmentManager());
        waitFor(() -> !TradeScreens.dialogMessage().isEmpty());
        assertEquals("Invalid price or quantity.", message());
        // The refused amend leaves the listed quantity at 300.
        assertTrue(texts(row(outstanding, 0)), texts(row(outstanding, 0)).contains("300"));

        // cancel tapped twice before the list has the first answer: the server refuses the second
        View order = row(outstanding, 0);
        ShadowAlertDialog.reset();
        tap(order.findViewById(R.id.order_delete_button));
        confirm(main.getFragmentManager());
        tap(order.findViewById(R.id.order_delete_button));
        confirm(main.getFragmentManager());
        waitFor(() -> TradeScreens.dialogMessage().contains("can no longer be cancelled"));
        // The message must read "Order", one word without spaces, then the rest of the sentence.
        assertTrue(TradeScreens.dialogMessage(), TradeScreens.dialogMessage().matches("Order \\S+ can no longer be cancelled\\."));
    }

    @Test
    public void orderJournalFiltersByStatus() throws Exception {
        OrderInputFragment ticket = ticket("700");
        View form = ticket.getView();
        type(edit(form, R.id.qty_edit), "100");
        type(edit(form, R.id.price_edit), "320");
        submit(ticket, form.findViewById(R.id.buy_button), "Filled");
        type(edit(form, R.id.price_edit), "300");
        // The buy at 320 fills and the buy at 300 stays open, giving the journal one order of each
        // status.
        submit(ticket, form.findViewById(R.id.buy_button), "New");

        OrderResponseFragment journal = orders(4);
        ListView list = (ListView) journal.getView().findViewById(R.id.orderHistoryListView);
        // Both orders must be listed before filtering, so the counts below come from the filter
        // alone.
        waitFor(() -> list.getAdapter().getCount() == 2);
        tap(journal.getView().findViewById(R.id.statusFilterButton));
        pick("Filled");
        assertEquals("Filter: Filled", text(journal.getView(), R.id.statusFilterButton));
        // Filled leaves the single order at 320; New below leaves the one at 300.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(row(journal, 0)), texts(row(journal, 0)).contains("320"));
        tap(journal.getView().findViewById(R.id.statusFilterButton));
        pick("New");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(row(journal, 0)), texts(row(journal, 0)).contains("300"));
    }
}

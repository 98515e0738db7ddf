/*
 * Static helpers for the order-screen tests. login starts the market-info, price and trade server
 * stubs and brings the session to logged in with the exchange master loaded; stop disconnects and
 * stops them all. Between the two, tap, type, pick, tapRow and confirm act as a user would, each
 * idling the Robolectric main looper afterwards so posted work runs before the next check. Server
 * answers arrive on other threads, so waitFor alternates looper slices with short sleeps until a
 * condition holds. The remaining helpers read text out of the latest alert, a list dialog, the
 * confirmation fragment or a view tree.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.androidtreeviewdemo.treeview.TreeNode;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.QuoteScreens;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import marketinfo.MarketInfoHosting;
import marketinfo.MarketInfoServer;
import org.robolectric.RuntimeEnvironment;
import priceserver.PriceServer;
import tradeserver.TradeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the order screens' tests share: the trade server stub, a logged-in session and the user's hands. */
final class S3Screens {
    /**
     * No instances; only static helpers.
     */
    private S3Screens() {
    }

    /** The price server's last price of an HKEX code at its time now, which the screens show and the trade server fills at. */
    static double lastPrice(String code) {
        // The value from priceAt is divided by 1000, so 319240 becomes 319.24. Day and second come
        // from the price server's own clock.
        return PriceServer.priceAt(PriceServer.instrument("HKEX", code), PriceServer.dayNumber(), PriceServer.tradingSecond()) / 1000.0;
    }

    /** Starts the trade server stub and logs account C1001 in, as the login screen does. */
    static void login() throws Exception {
        // the quote screens (the order ticket's host) read the market-info and price servers
        MarketInfoServer.start(0);
        // The mapping templates append their path straight after baseUrl, and the domain setting
        // below keeps all of baseUrl but its last character.
        String marketInfo = MarketInfoServer.baseUrl();
        hk.com.lanberel.ExtendedApplication.hkshUrlTemplate = marketInfo + "mts.web/shk/ahmapping.aspx?ex=SHA&k=%s";
        hk.com.lanberel.ExtendedApplication.hkszUrlTemplate = marketInfo + "mts.web/shk/ahmapping.aspx?ex=SZA&k=%s";
        // Set before login, so the session reads it when the trade server sends the user settings.
        TradeServer.setUserSetting("SHKDataServerDomain", marketInfo.substring(0, marketInfo.length() - 1));
        // Started at the 10:00 trading time; its returned port is handed to the trade server.
        TradeServer.setPriceServer("127.0.0.1", PriceServer.start(0, QuoteScreens.TEN_AM));
        // The stub returns the port it bound, and the session is pointed at that port.
        int port = TradeServer.start(0);
        SessionManager.getInstance().setServerAddress("127.0.0.1", port);
        MarketInfoHosting.bindSpiceService(RuntimeEnvironment.getApplication());
        // the session outlives a test in Robolectric's class loader: start logged out
        SessionManager.getInstance().setClientAccCode("");
        // The answer arrives over the socket, so waitFor polls isLoggedIn instead of checking
        // right away.
        OrderSubmitter.clientAuthByPassword("C1001", "pass1234", 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SessionManager.getInstance().isLoggedIn();
            }
        });
        MarketInfoHosting.pointModuleAt(marketInfo);
        // Requested only once logged in. For these tests, login is complete only when the session
        // also holds the exchange master.
        OrderSubmitter.requestExchangeMaster("I");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SessionManager.getInstance().getExchangeMaster() != null;
            }
        });
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the socket answer and the main thread handle it, up to 30 seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 30-second deadline. Each pass runs up to 50 ms of main-looper work, then sleeps 20 ms so
        // socket threads can deliver.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the screen is not filled in yet (the last try below reports it)
            }
            Thread.sleep(20);
        }
        // After the deadline the condition runs once more outside the catch. A lingering exception
        // then fails the test itself, and a false result fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    static void settle() throws Exception {
        // 600 ms of looper idling in 50 ms slices, for delayed posts when there is no condition to
        // wait on.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    static void tap(View view) {
        // Fails the test on a disabled view, so a tap a user could not make never runs.
        assertTrue("enabled: " + view, view.isEnabled());
        view.performClick();
        idle();
    }

    static void type(EditText edit, String text) {
        // Focus comes first, as it would before a user types.
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    /** Picks the list entry with this text in the latest list dialog. */
    static void pick(String text) {
        // The latest dialog must be an AlertDialog, or the cast fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Entries are compared through String.valueOf, so items that are not strings match by
            // their toString.
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        // The message lists every entry, so a failure shows what the dialog offered.
        throw new AssertionError("no entry " + text + " in " + items(list));
    }

    /** Taps the row of a product tree with this text (expands a group, or picks a product). */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a TreeNode, and its content text is what the row shows.
            if (text.equals(((TreeNode) list.getAdapter().getItem(i)).getContentText())) {
                // The row view is built fresh from the adapter for performItemClick; position and
                // id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return out;
    }

    /** The message of the latest alert, then closes it. */
    static String message() {
        // After reading, the alert is closed and the shadow reset, so the next latest alert is a
        // new one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = String.valueOf(shadowOf(dialog).getMessage());
        dialog.dismiss();
        idle();
        ShadowAlertDialog.reset();
        return text;
    }

    /** The rows of the order confirmation: "title value" each. */
    static List<String> confirmationRows(android.app.FragmentManager fm) {
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("");
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.list_view);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows the adapter hides are left out, so only rows the confirmation shows are
            // returned.
            if (row.getVisibility() != View.VISIBLE) {
                continue;
            }
            rows.add(text(row, R.id.TITLE_TEXT) + " " + text(row, R.id.VALUE_TEXT));
        }
        return rows;
    }

    /** Presses OK on the confirmation once its wait has passed. */
    static void confirm(android.app.FragmentManager fm) throws Exception {
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("");
        Dialog shown = dialog.getDialog();
        // 1100 ms of wall-clock time passes before OK is pressed, with no looper idling in
        // between.
        Thread.sleep(1100);
        ((Button) shown.findViewById(R.id.ok_button)).performClick();
        idle();
    }

    /** Presses OK on the confirmation and returns what the app tells of the order: its notice, or the alert of a refusal. */
    static String confirmForAnswer(android.app.FragmentManager fm) throws Exception {
        // Both shadows are cleared first, so whatever shows after OK is this order's answer.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        confirm(fm);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        // A toast wins; otherwise message reads the alert and closes it.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : message();
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view and everything under it is skipped. Each TextView's text ends with a
        // space.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void stop() {
        try {
            // Errors while closing are ignored, so the servers below are still stopped.
            hk.com.lanberel.ui.ScreenDriver.closeSession(() -> SessionManager.getInstance().disconnect());
        } catch (Throwable ignored) {
        }
        TradeServer.stop();
        // APPMode is put back to Securities for the next test.
        TradeServer.setUserSetting("APPMode", "Securities");
        PriceServer.stop();
        MarketInfoServer.stop();
    }
}

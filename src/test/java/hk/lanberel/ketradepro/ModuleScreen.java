/*
 * Starts MarketInfoServer on a free port, points the module and its RoboSpice service at it, and
 * builds MainActivity. It also gives the tests helpers that tap shown text and read list rows. The
 * requests run on RoboSpice's threads, so readers poll through await, which idles the main looper
 * between tries. Every lookup walks only the views that are shown, in depth-first order.
 */
package hk.lanberel.ketradepro;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import marketinfo.MarketInfoHosting;
import marketinfo.MarketInfoServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The module's host screen as a user drives it: MainActivity started against MarketInfoServer,
 * tabs tapped by their titles, lists read row by row.
 */
final class ModuleScreen {
    /**
     * After controller.recreate() the controller holds a new activity, while the activity field
     * still holds the first one, so code reaching the new screen must go through controller.get().
     */
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    ModuleScreen() throws Exception {
        // Port 0 lets the server take a free port; baseUrl then gives the address to point the
        // module at.
        MarketInfoServer.start(0);
        // The module is pointed at the server and the service is bound before the activity is
        // built, so the screen's first requests reach this server.
        MarketInfoHosting.pointModuleAt(MarketInfoServer.baseUrl());
        MarketInfoHosting.bindSpiceService(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the main-looper work that setup left queued, so tabs and first lists are in place
        // when a test starts.
        idle();
    }

    void close() {
        // Lifecycle steps go in Android's order, pause, stop, then destroy.
        controller.pause().stop().destroy();
    }

    static void idle() {
        // Advances the main looper's clock 100 ms and runs every task that falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main thread until the value is there (the requests run on RoboSpice's threads). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            T v = value.get();
            // Null and Boolean.FALSE mean not ready; any other value ends the wait. So Boolean
            // checks work, and an empty string counts as ready.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            // The 30-second deadline is wall-clock time; the sleep gives the RoboSpice threads
            // real time to answer.
            if (System.currentTimeMillis() > end) fail("the screen did not fill in time");
            Thread.sleep(25);
        }
    }

    static List<View> views(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        // isShown needs the view and all its ancestors to be visible and attached, so views on
        // hidden pages are left out.
        if (type.isInstance(root) && root.isShown()) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Taps the shown tab (or other text) with this title. */
    void tap(String title) {
        tap(activity, title);
    }

    static void tap(Activity activity, String title) {
        for (View v : views(activity.getWindow().getDecorView(), TextView.class)) {
            // The title must match the text exactly, and the view must have a click listener. The
            // first match in tree order is clicked, and the test fails if none is found.
            if (title.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) {
                v.performClick();
                idle();
                return;
            }
        }
        fail("no tab " + title);
    }

    /** The shown list that holds a view with this id in its rows. */
    ListView shownList(int id) {
        return shownList(activity, id);
    }

    static ListView shownList(Activity activity, int id) {
        for (View v : views(activity.getWindow().getDecorView(), ListView.class)) {
            ListView list = (ListView) v;
            // Row 0 is built fresh through getView, so the check does not depend on the list
            // having laid out children. Empty lists are skipped, and null tells await to keep
            // polling.
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && list.getAdapter().getView(0, null, list).findViewById(id) != null) return list;
        }
        return null;
    }

    /** The shown list whose first row shows this text in the view with this id. */
    ListView listStartingWith(int id, String text) {
        for (View v : views(activity.getWindow().getDecorView(), ListView.class)) {
            ListView list = (ListView) v;
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                View cell = list.getAdapter().getView(0, null, list).findViewById(id);
                if (cell instanceof TextView && text.contentEquals(((TextView) cell).getText())) return list;
            }
        }
        return null;
    }

    static String rowText(ListView list, int position, int id) {
        // Each read builds a new row view with no view to reuse, so any position the adapter holds
        // can be read, whether on screen or not.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The shade the list gave this row. */
    static int rowShade(ListView list, int position) {
        // The row's background must be a ColorDrawable; any other background throws a
        // ClassCastException.
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    /** The colour of the text in the view with this id of this row. */
    static int rowTextColour(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getCurrentTextColor();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * A process-wide singleton that holds the main activity, the lookup data loaded by loadCaches and
 * several per-session maps, plus two lazily built Handlers. Each Handler runs whatever Runnable a
 * Message carries, one on a dedicated background thread and one on the main thread.
 * setMainActivity must run before getContext or loadCaches, because both resolve resources through
 * that activity.
 */
package com.gartador.stocktrader.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AppContext  {

    private static AppContext instance = null;

    private Activity mainActivity = null;
    /**
     * Static, so resetInstance leaves both Handlers and the worker thread in place.
     */
    private static Handler workerHandler = null;
    private static Handler uiHandler = null;

    private Map<String, String> fidMap = null;
    private Map<String, String> messages = null;
    private JSONObject marketSummary = null;
    private String userDBName = "";

    private static String defaultScope = "Global";

    /**
     * Builds the thread and its Handler on the first call only; the thread is started before
     * getLooper because getLooper returns null for a thread that is not alive. Every Message sent
     * here must carry a Runnable in obj, or handleMessage fails with a ClassCastException.
     */
    public static synchronized Handler getHandlerWorker() {
        if (workerHandler == null)  {
            HandlerThread handlerThread = new HandlerThread("Handler Worker");
            handlerThread.start();
            // here we initialize the handler with the worker thread Looper.
            workerHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    ((Runnable) msg.obj).run();
                }
            };
        }
        return workerHandler;
    }

    public static synchronized Handler getHandlerUI() {
        if (uiHandler == null)  {
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage (Message msg) {
                    ((Runnable) msg.obj).run();
                }
            };
        }
        return uiHandler;
    }

    private Map<String,Date> timestamps = new HashMap<String,Date>();

    private Map<String,String> cache = new HashMap<String,String>();
    private Map<String, String> labels = new HashMap<String,String>();
    private Map<String, String> settings = new HashMap<String,String>();

    /**
     * Each resource is loaded once per instance, because the null checks skip it afterwards.
     * loadMap and loadJson return empty results rather than null on failure, so a failed load is
     * not retried until resetInstance yields a fresh instance.
     */
    public void loadCaches() {
        if (fidMap == null) {
            Decryptor.getInstance();
            fidMap = Decryptor.loadMap("fidmap");
        }
        if (marketSummary == null) {
            Decryptor.getInstance();
            marketSummary = Decryptor.loadJson("marketsummary");
        }
        if (messages == null) {
            Decryptor.getInstance();
            messages  = Decryptor.loadMap("messages");
        }
    }

    /** Starts the session with empty caches. */
    public void initialize() {
        // Clears only the four session maps; fidMap, messages and marketSummary survive, so a
        // later loadCaches does not reload them.
        timestamps.clear();
        cache.clear();
        labels.clear();
        settings.clear();
    }

    public static synchronized AppContext getInstance( ) {
        if (instance == null) instance = new AppContext();
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    private AppContext() {}

    /**
     * Throws NullPointerException if setMainActivity has not been called yet.
     */
    public Context getContext() {
        return mainActivity.getApplicationContext();
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity activity) {
        this.mainActivity = activity;
    }

    public String getUserDBName() {
        return userDBName;
    }

    public void setUserDBName(String userDB) {
        userDBName = userDB;
    }
}

/*
 * Eagerly created singleton that, once init receives a Context, builds a ConfigStore with its
 * market defaults and passes the context, and a timeout read from that store, to the network
 * checker and NetConfig. getContext and getParamConfig return null until init runs, and getAppType
 * reads from the store, so init must come first.
 */
package com.wellebex.app.config;

import android.content.Context;

import com.wellebex.network.NetworkChecker;

public final class ConfigManager {

    public static String sdkName = "";
    public static String sdkVersion = "";
    public static boolean debugEnabled = true;

    private Context context;

    private static ConfigManager config = new ConfigManager();

    private ConfigStore paramConfig;

    /**
     * Order matters here: the store is built and its defaults loaded before its network_timeout
     * value is read for NetConfig's socket timeout.
     */
    public final void init(Context context) {
        this.context = context;
        paramConfig = new ConfigStore(this.context);
        paramConfig.initMarketDefaults();
        NetworkChecker.getInstance().setApplicationContext(this.context);
        com.wellebex.net.config.NetConfig.getInstance().setApplicationContext(this.context);
        com.wellebex.net.config.NetConfig.getInstance().setSoTimeOut(paramConfig.getTimeout("network_timeout"));
        com.wellebex.net.config.NetConfig.getInstance().setDispatchUI(false);

    }

    public static ConfigManager getInstance() {
        return config;
    }

    public final Context getContext() {
        return context;
    }

    public final ConfigStore getParamConfig() {
        return paramConfig;
    }

    private byte[] lock = new byte[0];
    private boolean configReady = false;

    private int revision = -1;
    private int cycle = -1;
    private boolean netDebug = false;

    private boolean cacheEnabled = false;
    private boolean netCheck = false;
    private boolean dispatchEnabled = false;
    private boolean packetLogEnabled = true;

    /**
     * If init has not been called, paramConfig is still null and this call throws
     * NullPointerException.
     */
    public final String getAppType() {
        return getParamConfig().getConfigValue("app_type");
    }
}

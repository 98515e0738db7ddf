/*
 * Holds the process-wide Application in a static field; bind stores it and always reports true,
 * and initSdk passes that stored value to the ConfigManager singleton, so bind must run before
 * initSdk.
 */
package com.wellebex.app;

import android.app.Application;

import com.wellebex.app.config.ConfigManager;

/**
 * 用户运行环境的Context的Holder
 */
final class ApplicationHolder {

    private static Application context;

    protected static synchronized boolean bind(Application application) {
        context = application;
        return true;
    }

    public static Application getContext() {
        return context;
    }

    public static void initSdk() {
        ConfigManager.getInstance().init(context);
    }
}

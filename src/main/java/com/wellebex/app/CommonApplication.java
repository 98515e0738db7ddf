/*
 * One-time entry point that stores the Application through ApplicationHolder and then starts SDK
 * configuration; getApplication throws IllegalStateException until init has run.
 */
package com.wellebex.app;

import android.app.Application;

import com.wellebex.app.screen.LogUtils;

/**
 * 运行环境
 */
public final class CommonApplication {

    private static volatile boolean bind = false;

    public static void init(Application application) {
        if (!bind) {
            // Because bind always returns true, the flag flips here and later init calls skip both
            // binding and SDK setup.
            bind = ApplicationHolder.bind(application);
            LogUtils.log("CommonApplication--->>", "CommonApplication  初始化完成....");
            ApplicationHolder.initSdk();
        }
    }

    public static Application getApplication() {
        if (!bind) {
            throw new IllegalStateException("CommonApplication 尚未初始化");
        }
        return ApplicationHolder.getContext();
    }
}

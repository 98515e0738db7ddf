/*
 * Screen helpers: a cached aspect-ratio test for tall displays, a lookup of the system navigation
 * bar height, and a scan of an activity's decor view for the navigation bar background. The
 * tall-display test reads the context held by the ConfigManager singleton, so that manager must
 * have been initialized first.
 */
package com.wellebex.app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.wellebex.app.config.ConfigManager;

public final class ScreenUtils {

    /**
     * 判断设备是否为全面屏
     *
     * @return 返回值
     */
    public static boolean isAllScreenDevice() {
        // The result is computed once and kept in two volatile statics; below Lollipop it stays
        // false without measuring the display.
        if (allScreenChecked) {
            return allScreen;
        }
        allScreenChecked = true;
        allScreen = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        WindowManager wm = (WindowManager) ConfigManager.getInstance().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();

            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Puts the longer side in height so the ratio test gives the same answer in portrait
            // and landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // Example: 1080x2340 gives 2340/1080 ≈ 2.17, which counts as a tall display; 1080x1920
            // gives ≈ 1.78, which does not.
            if (height / width >= 1.97f) {
                allScreen = true;
            }
        }
        return allScreen;
    }

    /**
     * 获取导航栏高度
     *
     * @param activity
     *            上下文
     * @return 导航栏高度
     */
    public static int getNavigationBarHeight(Context activity) {
        // Looks up the framework dimen navigation_bar_height by name and converts it to pixels; if
        // the name is not found, getIdentifier returns 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 判断页面是否有NavigationBar
     *
     * @param activity
     *            页面
     * @return 是否有NavigationBar
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNavigationBar = false;
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            // Only children with an id are checked, because getResourceEntryName needs a resource
            // id; the loop stops at the first child whose entry name is navigationBarBackground.
            for (int i = 0; i < vp.getChildCount(); i++) {
                if (vp.getChildAt(i).getId() != View.NO_ID) {
                    String resourceName = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    if ("navigationBarBackground".equals(resourceName)) {
                        hasNavigationBar = true;
                        break;
                    }
                }
            }
        }
        return hasNavigationBar;
    }

    private static DisplayMetrics metrics;

    /**
     * Set once the tall-display test has run, so later calls return allScreen directly.
     */
    private static volatile boolean allScreenChecked;

    private static volatile boolean allScreen;

    private static volatile Point[] cachedPoints = new Point[2];
}

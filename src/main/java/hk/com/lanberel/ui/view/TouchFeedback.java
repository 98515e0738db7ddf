/*
 * Gives a view press feedback by fading it to half opacity on touch down and back again on release
 * or cancel, over 100 ms. enableTouchFeedback installs a private listener for this. On API 11 and
 * above the listener animates the view's alpha property. Below that it runs an AlphaAnimation,
 * whose end state is held by fill-after.
 */
package hk.com.lanberel.ui.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

public final class TouchFeedback {
    /**
     * Replaces any touch listener already set on the view.
     */
    public static void enableTouchFeedback(View view) {
        view.setOnTouchListener(new AlphaTouchListener(view));
    }

    private static final class AlphaTouchListener implements
            View.OnTouchListener {
        final float normalAlpha = 1f;
        final float pressedAlpha = 0.5f;
        final int animDuration = 100;
        /**
         * Read at construction on API 11 and above, so a release animates back to the view's own
         * opacity rather than to 1. Older versions always return to normalAlpha.
         */
        float currentAlpha = 1f;

        public AlphaTouchListener(View view) {
            super();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentAlpha = view.getAlpha();
            }
        }

        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent event) {
            try {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        AlphaAnimation aa = new AlphaAnimation(normalAlpha,
                                pressedAlpha);
                        aa.setDuration(animDuration);
                        aa.setFillAfter(true);
                        view.startAnimation(aa);
                    } else {
                        view.animate().setDuration(animDuration)
                                .alpha(pressedAlpha);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        AlphaAnimation aa = new AlphaAnimation(pressedAlpha,
                                normalAlpha);
                        aa.setDuration(animDuration);
                        aa.setFillAfter(true);
                        view.startAnimation(aa);
                    } else {
                        view.animate().setDuration(animDuration)
                                .alpha(currentAlpha);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the event unconsumed, so the view still gets its normal touch
            // handling, such as clicks.
            return false;
        }
    }
}

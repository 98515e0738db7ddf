/*
 * Gives a view press feedback by fading it to half opacity over 100 ms on touch-down and back on
 * release or cancel. It uses AlphaAnimation before Honeycomb and the view's property animator from
 * Honeycomb on.
 */
package hk.lanberel.ketradepro.ui;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

public final class TouchFeedback {
    public static void attachTouchFeedback(View view){
        view.setOnTouchListener(new AlphaTouchListener(view));
    }

    private final static class AlphaTouchListener implements View.OnTouchListener {
        final float normalAlpha = 1.0f;
        final float pressedAlpha = 0.5f;
        final int animDuration = 100;
        /**
         * Captured once when the listener is created, and on release the view returns to this
         * alpha. A view at 0.8 dims to 0.5 and goes back to 0.8; before Honeycomb it stays 1.0.
         */
        float currentAlpha = 1.0f;

        public AlphaTouchListener(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                currentAlpha = view.getAlpha();
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
                            anim.setDuration(100);
                            // Keeps the view at the animation's final alpha after the animation
                            // ends; without it the view would snap back to full opacity.
                            anim.setFillAfter(true);
                            v.startAnimation(anim);
                        } else {
                            v.animate().setDuration(100).alpha(0.5f);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
                            anim.setDuration(100);
                            anim.setFillAfter(true);
                            v.startAnimation(anim);
                        } else {
                            v.animate().setDuration(100).alpha(currentAlpha);
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }
    }
}

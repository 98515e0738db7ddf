/*
 * Order-trades variant of SecOrderTradesActivity with its own layout and empty view setup.
 * handleEvent returns false for every event, and onConfirm just closes the screen.
 */
package hk.com.lanberel.ui.activity;

import hk.com.lanberel.resources.R;

public class DeOrderTradesActivity extends SecOrderTradesActivity{
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_de_order_trades;
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public final boolean handleEvent(int mode, int eventCode, Object obj) {
        return false;
    }
    @Override
    public final void onConfirm() {
        finish();
    }
}

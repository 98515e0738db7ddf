/*
 * Shows CashInOutFragment as the only content of the screen. onCreate creates it, flags it with
 * setFragmentLiveCycle(true) and puts it into the fragmentContainer view of the layout that
 * getLayoutResourceId names. setupViews does nothing, the lifecycle overrides only call the
 * superclass, and handleEvent handles no event.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.CashInOutFragment;

/**
 * A Activity to show CashInOutFragment
 */

public class CNTradeDepositActivity extends ExtendedActivity implements
        MarketInfoFragment.OnFragmentViewCreatedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedFragment f = null;
        try {
            f = new CashInOutFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        f.setFragmentLiveCycle(true);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace() removes whatever fragment already sits in fragmentContainer before adding this
        // one.
        ft.replace(R.id.fragmentContainer, f);
        ft.commit();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activityLayout;
    }

    @Override
    public final void setupViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returning false reports every (method, param, value) event as unhandled here.
     */
    @Override
    public final boolean handleEvent(int method, int param, Object value) {
        return false;
    }

}

package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.MonthlyStatementFragment;

/**
 * A activity to show MonthlyStatementFragment
 */

public class CNTradeStatementActivity extends ExtendedActivity implements
        MarketInfoFragment.OnFragmentViewCreatedListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendedFragment f = null;
        try {
            f = new MonthlyStatementFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If MonthlyStatementFragment construction threw, f is null and this line raises a
        // NullPointerException, so the catch above only logs.
        f.setFragmentLiveCycle(true);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace() removes any fragment already in fragmentContainer, so a single
        // MonthlyStatementFragment fills the screen.
        ft.replace(R.id.fragmentContainer, f);
        // commit() is asynchronous: the fragment is attached on a later main-thread pass, not when
        // this method returns.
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

    @Override
    public final boolean handleEvent(int method, int param, Object value) {
        return false;
    }

}

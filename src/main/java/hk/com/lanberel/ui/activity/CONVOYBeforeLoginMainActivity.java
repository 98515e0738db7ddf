/*
 * Main screen before login with three tabs: home, a login entry built as an AdsFragment from the
 * disclaimer and after-login activity class names, and settings. Only the home tab turns the
 * footer on, with the lanberel disclaimer. onNewIntent passes any para extra on as a
 * swap_tradingToken broadcast.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.CONVOYApplication;
import hk.com.lanberel.convoy.trade1.R;
import hk.com.lanberel.ui.adapter.MapRowAdapter;
import hk.com.lanberel.ui.fragment.AdsFragment;
import hk.com.lanberel.ui.fragment.BeforeLoginHomeFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;

public class CONVOYBeforeLoginMainActivity extends BeforeLoginMainActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onTabPrepared(int index) {
        super.onTabPrepared(index);
    }

    @Override
    protected final void onTabSelected(int index) {
        super.onTabSelected(index);
        // Indices 1 and 2 hide the footer; any other index leaves it as the base class set it.
        if (index == 0) {
            setFooterVisible(true);
            getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
            getFooterBarFragment().setDisclaimerURL(CONVOYApplication.getDisclaimerUrl());
        } else if (index == 1) {
            setFooterVisible(false);
        } else if (index == 2) {
            setFooterVisible(false);
        }
    }

    @Override
    public MapRowAdapter getLeftDrawerListViewAdapter() {
        // BeforeLogin
        MapRowAdapter adapter = new MapRowAdapter(R.layout.cell_kimeng_left_drawer);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_home_title_text), R.drawable.leftdrawer_home);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_login_title_text), R.drawable.leftdrawer_login);
        adapter.addWithIconResId(this.getString(R.string.leftdrawer_setting_title_text), R.drawable.leftdrawer_setting);

        return adapter;
    }

    @Override
    protected final Fragment createFragment(int index) {
        // Indices 0 to 2 match the drawer rows home, login and settings; any other index gives
        // null.
        return index == 0 ? new BeforeLoginHomeFragment()
                : index == 1 ? new AdsFragment("hk.com.lanberel.ui.activity.SecDisclaimerActivity", "hk.com.lanberel.ui.activity.CONVOYAfterLoginMainActivity")
                : index == 2 ? new SettingsFragment() : null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Sent whenever the intent has extras, even if para is absent; setPackage limits delivery
        // to receivers in this app.
        if (extras != null) {
            String para = extras.getString("para");
            Intent i = new Intent();
            i.setAction("swap_tradingToken");
            i.setPackage(getPackageName());
            i.putExtra("para", para);
            sendBroadcast(i);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_before_login_main;
    }
}

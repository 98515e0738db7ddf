/*
 * Hosts the post-login screen by swapping one fragment per tab position into contentFrame, while
 * position 0 opens QuotePriceActivity instead. Each position's fragment is built on its first
 * selection, kept in fragmentCache and reused afterwards, so its state lasts as long as the
 * activity. onCreate creates the cache and then shows tab 4.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.DerivativeSelectFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment2;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.ui.fragment.WatchListFragment;
import hk.com.lanberel.util.LanguageManager;

import java.util.HashMap;

public class AfterLoginMainActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

    /**
     * Keyed by tab position and filled lazily by selectTab.
     */
    private HashMap<Integer, Fragment> fragmentCache;
    /**
     * -1 matches no position, so the first selectTab call from onCreate always passes the same-tab
     * check.
     */
    private int currentTab = -1;
    /**
     * Position 4 maps to PortfolioFragment2 in selectTab.
     */
    private static int defaultTabIndex = 4; //portfolio

    @Override
    public int getLayoutResourceId() {
        return R.layout.afterLoginMainActivity;
    }


    @Override
    public final void setupViews() {
    }

    @Override
    public final boolean handleEvent(int msgid, int status, Object obj) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentCache = new HashMap<Integer, Fragment>();
        //first fragment
        selectTab(defaultTabIndex);
    }

    /**
     * Reselecting the shown tab does nothing. For positions from 1 up, the footer is shown, the
     * right drawer is hidden, and the cached or newly built fragment replaces the content.
     */
    public final void selectTab(int position) {
        closeDrawer();
        if (position == 0) {
            // The quote screen opens with back buttons, no left drawer and no order-history
            // header. The early return leaves currentTab and the shown fragment unchanged.
            Intent intent = new Intent(this, QuotePriceActivity.class);
            intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
            intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
            intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
            intent.putExtra(OrderHistoryFragment.headerVisibleExtra, false);
            startActivity(intent);
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab == position) {
            return;
        }
        Integer key = position;
        Fragment fragment = fragmentCache.get(key);
        if (position == 0) {
            getActionBarFragment().setRightDrawerVisible(true);
            getFooterBarFragment().setVisible(false);
        } else {
            getActionBarFragment().setRightDrawerVisible(false);
            getFooterBarFragment().setVisible(true);
        }
        if (fragment == null) {
            if (position == 0) {
                fragment = new DerivativeSelectFragment();
            } else if (position == 1) {
                fragment = new WatchListFragment();
            } else if (position == 2) {
                // Positions 2 and 3 both use OrderHistoryFragment and differ only in filter mode
                // and header text.
                fragment = new OrderHistoryFragment();
                ((OrderHistoryFragment) fragment).setFilter(OrderHistoryFragment.osMode);
                ((OrderHistoryFragment) fragment).setHeaderText(LanguageManager.getInstance().getStringById(R.string.osModeHeader));
            } else if (position == 3) {
                fragment = new OrderHistoryFragment();
                ((OrderHistoryFragment) fragment).setFilter(OrderHistoryFragment.clientMode);
                ((OrderHistoryFragment) fragment).setHeaderText(LanguageManager.getInstance().getStringById(R.string.clientModeHeader));
            } else if (position == 4) {
                fragment = new PortfolioFragment2();
            }else if(position == 5){
                fragment = new PortfolioFragment();

            }
            else if (position == 6) {
                fragment = new SettingFragment();
            }
            fragmentCache.put(key, fragment);
        } else {
            // A cached order-history fragment has its filter set again on each selection; its
            // header text was set only when it was built.
            if (position == 2) {
                ((OrderHistoryFragment) fragment).setFilter(OrderHistoryFragment.osMode);
            } else if (position == 3) {
                ((OrderHistoryFragment) fragment).setFilter(OrderHistoryFragment.clientMode);
            }
        }
        transaction.replace(R.id.contentFrame, fragment);
        transaction.commit();
        // currentTab is recorded only after the commit, so the same-tab check compares against the
        // fragment actually shown.
        currentTab = position;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true still lets the options menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Gives market-info tabs a tab-bar item and turns visibility changes into onWillAppear and
 * onWillHidden hooks for subclasses. It also supplies a placeholder view that subclasses replace
 * with their own.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

public class BaseTabFragment extends BaseSpiceFragment {

    private TabBarItem tabBarItem;

    /**
     * Lazily creates a placeholder item on first access, so callers never get null even when
     * setTabBarItem was never called.
     */
    public TabBarItem getTabBarItem() {
        if (tabBarItem == null) {
            tabBarItem = new TabBarItem("", 0);
        }
        return tabBarItem;
    }

    public void setTabBarItem(TabBarItem tabBarItem) {
        this.tabBarItem = tabBarItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText("BaseFragment");
        return textView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hooks fire only while the fragment is resumed, so a visibility hint that arrives before
        // resume triggers neither hook.
        if (this.isResumed()) {
            if (isVisibleToUser) {
                onWillAppear();
            } else {
                onWillHidden();
            }

        }
    }

    public void onWillAppear() {

    }

    public void onWillHidden() {

    }
}

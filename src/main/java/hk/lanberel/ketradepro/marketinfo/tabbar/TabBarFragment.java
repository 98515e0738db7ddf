/*
 * Fragment that shows a list of child BaseTabFragments as pages of a ViewPager linked to a TabBar.
 * A subclass supplies the list through getFragments or setFragments before the view exists.
 * onViewCreated then builds the pager adapter over that list, wires the tab bar to the pager and
 * to this listener, keeps every page alive and selects page 0. The current page is tracked in
 * selectedIndex and selectedFragment, which both selectTab and the tab bar callback update, and
 * appear, hide and refresh calls go to that page only.
 */
package hk.lanberel.ketradepro.marketinfo.tabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabBarFragment extends BaseTabFragment implements TabBar.TabBarListener {
    /**
     * Read only in onCreateView, so it must be set before the view is inflated to choose the
     * alternative layout.
     */
    protected boolean useAltLayout = false;
    private List<BaseTabFragment> fragments;
    private ViewPager viewPager;
    private TabBar tabBar;
    private BaseTabFragment selectedFragment;
    /**
     * Stays -1, with selectedFragment null, until the first selectTab, which is why the forwarding
     * methods check for null.
     */
    private int selectedIndex;

    public TabBarFragment() {
        fragments = new ArrayList<BaseTabFragment>();
        selectedIndex = -1;
    }

    protected final TabBar getTabBar() {
        return tabBar;
    }

    protected final List<BaseTabFragment> getFragments() {
        return fragments;
    }

    protected final void setFragments(List<BaseTabFragment> nFragments) {
        fragments = nFragments;
    }

    protected final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Needs viewPager, so it works only after onViewCreated. The index must lie within fragments
     * or get throws IndexOutOfBoundsException, and false makes the pager jump without a smooth
     * scroll.
     */
    protected final void selectTab(int index) {
        selectedIndex = index;
        viewPager.setCurrentItem(index, false);
        selectedFragment = fragments.get(index);
    }

    public BaseTabFragment getSelectedFragment() {
        return selectedFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(useAltLayout ? R.layout.alt_tab_bar_layout : R.layout.tab_bar_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        tabBar = (TabBar) view.findViewById(R.id.tab_bar);
        tabBar.setViewPager(viewPager);
        tabBar.setTabBarListener(this);
        // The limit equals the page count, so every child page is created and kept. An empty list
        // would make selectTab(0) throw, so the list must hold at least one fragment by this
        // point.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        selectTab(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the platform Fragment's private child-manager field by reflection after
            // detach, so a later getChildFragmentManager builds a new manager instead of reusing
            // the old one. A missing or inaccessible field is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onWillAppear() {
        super.onWillAppear();
        if (getSelectedFragment() != null) {
            getSelectedFragment().onWillAppear();
        }
    }

    @Override
    public void onWillHidden() {
        super.onWillHidden();
        if (getSelectedFragment() != null) {
            getSelectedFragment().onWillHidden();
        }
    }

    @Override
    public void refreshMarketInfo() {
        super.refreshMarketInfo();
        if (getSelectedFragment() != null) {
            getSelectedFragment().refreshMarketInfo();
        }

    }

    @Override
    public void onTabSelected(TabBar tabBar, TabBarItem item) {
        // Maps the chosen item back to a page by its position in the tab bar's item list, so that
        // order must match the fragments list. An item not in the list gives -1, and fragments.get
        // then throws.
        selectedIndex = tabBar.getItems().indexOf(item);
        selectedFragment = fragments.get(selectedIndex);
    }

    /**
     * Inner class, so every call reads the outer fragments field as it is at that moment; it also
     * serves each page's TabBarItem to the tab bar.
     */
    final class TabPagerAdapter extends androidx.legacy.app.FragmentPagerAdapter implements TabBar.TabBarItemProvider {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Fragment shown on the page at the given position
        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        // Page title, taken from the fragment's tab bar item
        @Override
        public final CharSequence getPageTitle(int position) {
            // Never null, because TabBarItem.getTitle turns a null title into an empty string.
            return fragments.get(position).getTabBarItem().getTitle();
        }

        @Override
        public final TabBarItem getTabBarItem(int index) {
            return fragments.get(index).getTabBarItem();
        }
    }

}

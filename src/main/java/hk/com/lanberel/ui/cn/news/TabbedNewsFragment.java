/*
 * Hosts a list of BaseTabFragment pages in a ViewPager linked to a TabBar. Subclasses supply the
 * pages with setFragments before the view is created. onViewCreated then wires the adapter and tab
 * bar, keeps every page alive offscreen, and selects the first page. The current page is tracked
 * in selectedIndex and selectedFragment, which are updated both by selectTab and by the tab bar
 * callback. onWillAppear, onWillHidden and refreshMarketInfo are forwarded only to that page.
 */
package hk.com.lanberel.ui.cn.news;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.resources.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TabbedNewsFragment extends AbstractTabFragment
        implements TabBar.TabBarListener {

    /**
     * Chooses the tabbed_news_alt layout in onCreateView, so it must be set before the view is
     * created.
     */
    protected boolean altLayout = false;

    private TabBar tabBar;
    private ViewPager viewPager;
    private BaseTabFragment selectedFragment;
    private List<BaseTabFragment> fragments = new ArrayList<>();
    /**
     * Stays -1 until the first selection.
     */
    private int selectedIndex = -1;

    protected final TabBar getTabBar() {
        return tabBar;
    }




    /**
     * The adapter reads this list directly. It must be non-empty before onViewCreated, because
     * selectTab(0) reads element 0.
     */
    protected final void setFragments(List<BaseTabFragment> fragments) {
        this.fragments = fragments;
    }

    protected final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * This needs viewPager, so it only works after onViewCreated. Passing false switches pages
     * without a smooth scroll.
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
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(altLayout? R.layout.tabbed_news_alt:
                R.layout.tabbed_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        tabBar = (TabBar) view.findViewById(R.id.tab_bar);
        tabBar.setViewPager(viewPager);
        tabBar.setTabBarListener(this);

        // The limit equals the page count, so with four tabs all four pages stay created and keep
        // their state when switching.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());

        selectTab(0);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        try {
            // Clears the private child fragment manager field of android.app.Fragment by
            // reflection. If that field is missing or cannot be set, detaching throws a
            // RuntimeException.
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
        if(getSelectedFragment() != null) {
            getSelectedFragment().onWillAppear();
        }
    }

    @Override public final void onWillHidden() {
        super.onWillHidden();
        if(getSelectedFragment() != null) {
            getSelectedFragment().onWillHidden();
        }
    }

    @Override
    public void refreshMarketInfo() {
        super.refreshMarketInfo();

        if(getSelectedFragment() != null) {
            getSelectedFragment().refreshMarketInfo();
        }
    }

    @Override
    public void onTabSelected(TabBar tabBar, TabBarItem item) {
        // The index is the item's position in the tab bar, so the tab items must be in the same
        // order as fragments. An unknown item gives -1, and the get below would then throw.
        selectedIndex = tabBar.getItems().indexOf(item);
        selectedFragment = fragments.get(selectedIndex);
    }

    /**
     * Serves pages straight from the outer fragments list, and takes each tab's item and title
     * from that page's own TabBarItem.
     */
    final class TabPagerAdapter extends androidx.legacy.app.FragmentPagerAdapter
            implements TabBar.TabBarItemProvider {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public TabBarItem getTabBarItem(int index) {
            return fragments.get(index).getTabBarItem();
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return fragments.get(index).getTabBarItem().getTitle();
        }
    }
}

package hk.com.lanberel.ui.cn.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

/**
 * Base tab page that shows a placeholder text view until a subclass supplies its own layout.
 */
public class AbstractTabFragment extends BaseSpiceFragment2 {

	private TabBarItem tabBarItem;

	public TabBarItem getTabBarItem() {
		// Created lazily with an empty title, so callers never get null before one is set.
		if (tabBarItem == null) {
			tabBarItem = new TabBarItem("", 0);
		}
		return tabBarItem;
	}

	public void setTabBarItem(TabBarItem tabBarItem) {
		this.tabBarItem = tabBarItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setText("BaseFragment");
		return textView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only acts once resumed; before that the pager may toggle visibility while the view is
		// not ready. Becoming visible calls onWillAppear and hidden calls onWillHidden, both
		// empty here unless overridden.
		if (isResumed()) {
			if (isVisibleToUser) {
				onWillAppear();
			} else {
				onWillHidden();
			}
		}
	}

	@Override
	public void onWillHidden() {
	}

	@Override
	public void onWillAppear() {
	}

}

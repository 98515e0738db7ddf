package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages come straight from the TabItem list it holds, so changes to that list must be followed by
 * notifyDataSetChanged.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<TabItem> pageItems;
	private Context context;
	
	public void setPageItems(ArrayList<TabItem> pageItems) {
		this.pageItems = pageItems;
	}
	public TabPagerAdapter(FragmentManager fm, ArrayList<TabItem> pageItems,Context context) {
		super(fm);
		this.pageItems = pageItems;
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int position) {
		return pageItems.get(position).getFragment();
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		// Needs a valid string resource id; tabs built without a title id make getString throw.
		return context.getString(pageItems.get(position).getTitleResID());
	}
	@Override
	public int getCount() {
		return pageItems.size();
	}
	public TabItem getPageItem(final int position) {
		return pageItems.get(position);
	}
}

/*
 * Supplies a ViewPager with the fragments and titles of a TabItem list, which it keeps by
 * reference rather than copying.
 */
package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;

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
		// Each TabItem caches its fragment, so a position always yields the same instance; this
		// may be null if the TabItem cannot make one.
		return pageItems.get(position).getFragment();
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		// A tab built with a title string instead of a title resource id shows that string.
		TabItem item = pageItems.get(position);
		return item.getTitleResID() != 0 ? context.getString(item.getTitleResID()) : item.getTitleResIDString();
	}
	@Override
	public int getCount() {
		// The count follows the shared list's current size.
		return pageItems.size();
	}
	public TabItem getPageItem(final int position) {
		return pageItems.get(position);
	}
}

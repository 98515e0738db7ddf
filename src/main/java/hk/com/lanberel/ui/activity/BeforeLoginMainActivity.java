/*
 * Base activity that shows one tab's fragment at a time in contentFrame. selectTab takes the
 * cached fragment or asks createFragment, calls onTabPrepared, and warns the leaving
 * ExtendedFragment. It then replaces the content and runs the transaction at once, records
 * currentTab and calls onTabSelected. Back goes first to the current fragment when it is a
 * BackPressListener. onCreate opens tab 0.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.listener.BackPressListener;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.MapRowAdapter;

import java.util.HashMap;

/**
 * Base of the main screens: a content frame whose tabs are chosen from the left drawer. Each
 * tab's fragment is made once by createFragment and kept, so its state survives tab switches.
 */
public abstract class BeforeLoginMainActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {

	/**
	 * Entries are only ever added, never removed, so each index keeps one fragment instance for
	 * the life of the activity.
	 */
	private final HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	/**
	 * Integer.MIN_VALUE means no tab is shown yet. The first selectTab(0) is then not taken for a
	 * reselect, and the cache lookup finds nothing.
	 */
	private int currentTab = Integer.MIN_VALUE;

	/**
	 * The fragment of tab index; null when the index has none.
	 */
	protected abstract Fragment createFragment(int index);

	/**
	 * The rows of the left drawer, one per tab, in tab order; none without a drawer.
	 */
	public MapRowAdapter getLeftDrawerListViewAdapter() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If createFragment(0) returns null, no tab is shown and currentTab stays at its starting
		// value.
		selectTab(0);
	}

	@Override
	public void setupViews() {
	}

	@Override
	public boolean handleEvent(int mode, int position, Object data) {
		return false;
	}

	/**
	 * Called before tab index is shown.
	 */
	protected void onTabPrepared(int index) {
		closeDrawer();
	}

	/**
	 * Called after tab index is shown.
	 */
	protected void onTabSelected(int index) {
		updateClientSelection();
	}

	/**
	 * The shown tab's fragment handles back first when it can.
	 */
	@Override
	public void onBackPressed() {
		// Before any tab is shown this lookup gives null, and back goes straight to the activity.
		Fragment fragment = fragmentCache.get(currentTab);
		if (fragment instanceof BackPressListener && ((BackPressListener) fragment).handleBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Shows tab index in the content frame; the current tab or an index without a fragment
	 * changes nothing.
	 */
	public void selectTab(int index) {
		// Choosing the tab already shown only closes the drawer.
		if (index == currentTab) {
			closeDrawer();
			return;
		}
		Fragment fragment = fragmentCache.get(index);
		if (fragment == null) {
			fragment = createFragment(index);
			// A null fragment isn't cached, so createFragment is asked again the next time this
			// index is chosen.
			if (fragment == null) {
				return;
			}
			fragmentCache.put(index, fragment);
		}
		onTabPrepared(index);
		// The tab left is told it hides (as TabHostFragment tells its pages): a fragment being
		// replaced is no longer added when it pauses, so ExtendedFragment.onPause skips it.
		Fragment shown = fragmentCache.get(currentTab);
		// The isResumed check skips the warning when the leaving fragment isn't resumed, for
		// example when the switch happens while the activity is paused.
		if (shown instanceof ExtendedFragment && shown != fragment && shown.isResumed()) {
			((ExtendedFragment) shown).onWillHidden();
		}
		// Not reordered (the default from target SDK 26): the tab left pauses before the new tab
		// starts, so what it stops on pause (e.g. the Quote page's prices) is not the new tab's.
		getFragmentManager().beginTransaction().setReorderingAllowed(false).replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
		// Runs the replace at once, so the new fragment is attached before currentTab changes and
		// onTabSelected runs.
		getFragmentManager().executePendingTransactions();
		currentTab = index;
		onTabSelected(index);
	}
}

/*
 * Shows a row of tabs over a ViewPager whose pages are the fragments held by a list of TabItem,
 * and tells the innermost visible page when it appears or is hidden. A page may itself be a
 * TabBarFragment; onTabShown and onTabHidden walk down through those nested instances by their
 * current items until they reach a plain fragment, so only the top-level instance drives the
 * callbacks from onResume and onPause while nested ones just track their position. Page changes
 * arrive through onPageSelected, which hides the old page and shows the new one, and app-wide
 * flags add broadcasts carrying the selected tab's viewPageID. Page items, layout and view IDs
 * must be set before the view is created, since onCreateView and onViewCreated read them.
 */
package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.view.PressedEffectImageButton;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.user_setting_response;

import java.util.ArrayList;

public final class TabBarFragment extends ExtendedFragment implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private SlidingTabLayout2 tabLayout;
	/**
	 * Holds the viewPageID last broadcast; it is written on the innermost TabBarFragment reached
	 * by the descent, not always on this one.
	 */
	private Integer barId = 0;
	private SlidingTabLayout2.TabbarMode tabbarMode = SlidingTabLayout2.TabbarMode.TEXT_IMAGE;
	private boolean highlightEnabled = true;
	/**
	 * The same list object is handed to the TabPagerAdapter in onViewCreated, so it must be set
	 * before then; it is indexed by pager position.
	 */
	private ArrayList<TabItem> pageItems = new ArrayList<TabItem>();

	private PressedEffectImageButton refreshButton;
	private Fragment containerFragment;
	private Button disclaimerButton;
	public void setTabbarMode(SlidingTabLayout2.TabbarMode tabbarMode) {
		this.tabbarMode = tabbarMode;
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	/**
	 * True when this fragment is itself a page of an outer ViewPager; getView() must already
	 * exist, so this only works while the view is alive.
	 */
	private boolean isInParentViewPager() {
		return this.getView().getParent() instanceof ViewPager;
	}

	/**
	 * Descends through each nested TabBarFragment at its current page: for example, if page 1 here
	 * is a TabBarFragment showing page 0, the fragment at that inner page 0 gets onWillAppear, and
	 * the broadcasts use the inner instance's adapter and activity. The view pager of every level
	 * must exist and each TabItem must yield a fragment.
	 */
	protected final void onTabShown() {
		ExtendedFragment currentFragment;
		TabBarFragment current = this;
		for (;;) {
			currentFragment = current.pageItems.get(current.viewPager
					.getCurrentItem()).getFragment();

			if (currentFragment instanceof TabBarFragment) {
				current = (TabBarFragment) currentFragment;

			} else {
				break;
			}
		}

		new StringBuilder().append("ex_willAppear_1112 : ").append(currentFragment.getClass().getName()).toString();
        currentFragment.onWillAppear();

		TabPagerAdapter adapter = (TabPagerAdapter) current.viewPager.getAdapter();
        // With the deposit flag on, the viewPageID is sent as an Integer extra under "barID".
        if(ExtendedApplication.isDepositEnabled){
        current.barId = adapter.getPageItem(current.viewPager
                .getCurrentItem()).getViewPageID();

        Intent intent = new Intent();
        intent.setAction("changeBtnBackground");
        intent.putExtra("barID",current.barId);
        current.getActivity().sendBroadcast(intent);
    }
		// With the tab broadcast flag on, the same id is sent as a String in two broadcasts, one
		// for the action bar title and one for the market; with both flags set, three broadcasts
		// go out.
		if(ExtendedApplication.isTabBroadcastEnabled){

			current.barId = adapter.getPageItem((current.viewPager
					.getCurrentItem())).getViewPageID();
			Intent intent = new Intent();
			intent.setAction("changeActionBarTitleText");
			intent.putExtra("barID",current.barId.toString());

			current.getActivity().sendBroadcast(intent);
            Intent marketIntent = new Intent();
            marketIntent.setAction("changeMarket");
            marketIntent.putExtra("barID",current.barId.toString());
			current.getActivity().sendBroadcast(marketIntent);
		}
	}
	/**
	 * Position -1 means the current item of each level; the innermost fragment gets
	 * onWillHidden.
	 */
	private void onTabHidden(int position) {
		ExtendedFragment currentFragment;
		TabBarFragment current = this;
		for (;;) {
			// Only the first level uses the given position; deeper levels are reset to -1 below so
			// each uses its own current item.
			if (position == -1) {
				position = current.viewPager.getCurrentItem();
			}
			currentFragment = current.pageItems.get(position).getFragment();

			if (currentFragment instanceof TabBarFragment) {
				current = (TabBarFragment) currentFragment;
				position = -1;
			} else {
				break;
			}
		}
		new StringBuilder().append("ex_willHidden_1112 : ")
				.append(currentFragment.getClass().getName()).toString();
		// When the deposit flag is on and the fragment being hidden is the quick enter order
		// fragment, matched by fully qualified class name, a broadcast asks to return to its order
		// input and show the tab bar before onWillHidden runs.
		if(ExtendedApplication.isDepositEnabled) {
			if (currentFragment.getClass().getName().equals("hk.com.lanberel.ui.fragment.QuickEnterOrderFragment")) {
				Intent intent = new Intent();
				intent.setAction("goBackToQuickOrderInput");
				intent.putExtra("goBackToQuickOrderInput", "goBackToQuickOrderInput");
				intent.putExtra("hideTabbar", "show");
				current.getActivity().sendBroadcast(intent);
			}
		}

        currentFragment.onWillHidden();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A nested instance only records its position after 500 ms, because its parent's
		// onTabShown already reaches its page; a top-level instance records it and announces the
		// shown tab after 200 ms.
		if (isInParentViewPager()) {

			ExtendedApplication.getInstance().postOnMainHandler(500L,
					new Runnable() {
						@Override
						public void run() {
							// -1 means no page has been recorded yet; a position already set by
							// onPageSelected is kept.
							if (currentPosition == -1) {
								currentPosition = viewPager.getCurrentItem();
							}
						}
					});

		} else {

			ExtendedApplication.getInstance().postOnMainHandler(200L,
					new Runnable() {
						@Override
						public void run() {
							if (currentPosition == -1) {
								currentPosition = viewPager.getCurrentItem();

							}
							onTabShown();
						}
					});
		}
		// The container fragment is looked up by id in this fragment's own FragmentManager; the
		// click listener is attached only when a disclaimer button is found in its view, and it is
		// attached again on each resume.
		containerFragment = getFragmentManager().findFragmentById(R.id.containerFragment);
		if(getFragmentManager().findFragmentById(R.id.containerFragment)!=null)
		{
			containerFragment = getFragmentManager().findFragmentById(R.id.containerFragment);
			if(containerFragment.getView().findViewById(R.id.disclaimerButton)!=null)
			{
				disclaimerButton= (Button) containerFragment.getView().findViewById(R.id.disclaimerButton);
				disclaimerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The risk-warning flag picks a fixed redirect link whose query carries
						// the redirection language key, this app's package name, the device id and
						// the device model.
						if (ExtendedApplication.isRiskWarningShown) {

							String redirectUrl = "https://redirect.example:9443/r/rd?platform=Android&id=9999&lang="
									+ LanguageManager.getInstance()
									.getXMLMessageLanguageKeyForRedirection();
							String query = "&app_id="
									+ getActivity().getPackageName().toString()
									+ "&device_id="
									+ DeviceInfo.getUniqueId()
									+ "&model="
									+ DeviceInfo.getDeviceModel();
							AppUtils.openWebPage(getActivity(),
									redirectUrl + query);

						} else {

							String disclaimerUrl = SessionManager.getInstance()
									.getUserSetting().getMobileDisclaimerURL();
							// Reads the URL again; the fallback is used only when the lookup
							// throws.
							try {
								disclaimerUrl = SessionManager.getInstance()
										.getUserSetting()
										.getMobileDisclaimerURL();
							} catch (Throwable e) {
								disclaimerUrl = user_setting_response
										.getDefaultMobileDisclaimerURL()
										+ LanguageManager.getInstance().getXMLMessageLanguageKey();
							}

							// Nothing opens when the URL is null; the fallback URL ends with the
							// message language key.
							if (disclaimerUrl != null)
								AppUtils.openWebPage(getActivity(), disclaimerUrl);

						}
					}
				});
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a top-level instance hides its tab here; a nested one is covered by its parent's
		// descent.
		if (!isInParentViewPager()) {
			onTabHidden(-1);
		}
	}

	// firstCreateFragment in MainActivity
	@Override
	public void applyTheme() {

	}
	/**
	 * Null until onViewCreated runs, and stays null if the layout has no refresh button.
	 */
	public PressedEffectImageButton getRefreshButton(){
        return refreshButton;
    }

	public void setPageItems(ArrayList<TabItem> pageItems) {
		this.pageItems = pageItems;
	}

	/**
	 * -1 means unknown; it is updated by onPageSelected and by the resume runnables.
	 */
	private int currentPosition = -1;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		new StringBuilder().append("onPageScrolled LanberelTabFragment LanberelTabFragment : ").append(position).append(" ").append(positionOffset).append(" ").append(positionOffsetPixels).toString();

	}

	@Override
	public void onPageSelected(int position) {

		try {
			// Example: moving from page 0 to page 2 hides page 0's innermost fragment, then shows
			// page 2's; on the first selection (-1), or when the same page is selected again, only
			// the show runs.
			if (currentPosition != position && currentPosition != -1) {
				new StringBuilder().append("ex_willHidden_11 : ")
						.append(this.getClass().getName()).toString();
				new StringBuilder().append("ex_willHidden_11 : ")
						.append(this.pageItems
								.get(currentPosition).getFragment()
								.getClass().getName()).toString();
				onTabHidden(currentPosition);
			}

			// onTabShown reads the pager's current item, which already equals position here.
			onTabShown();

		} catch (Throwable e) {

		}
		// This is kept outside the try so the position is recorded even when hiding or showing
		// throws, since any Throwable above is swallowed.
		currentPosition = position;


	}

	/**
	 * These defaults are read by onCreateView and onViewCreated, so their setters only take effect
	 * if called before the view is created.
	 */
	protected int viewPagerId = R.id.viewPager;
	protected int tabBarId = R.id.tabBar;
	protected int layoutId = R.layout.tabBarFragment;
	protected boolean swipeable = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(layoutId, container, false);

	}

	public void setLayoutID(int layoutID) {
		layoutId = layoutID;
	}

	public int getLayoutID() {
		return layoutId;
	}

	public void setViewPagerID(int viewpagerID) {
		viewPagerId = viewpagerID;
	}

	public void setTabBarID(int tabbarID) {
		tabBarId = tabbarID;
	}

	public int getViewPagerID() {
		return viewPagerId;
	}

	public boolean isSwipeAble() {
		return swipeable;
	}

	public void setSwipeAble(boolean swipeEnable) {
		this.swipeable = swipeEnable;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The pager in the layout must be a LockableViewPager, or this cast throws.
		viewPager = (LockableViewPager) view
				.findViewById(this.getViewPagerID());
		((LockableViewPager) viewPager).setSwipeable(this.isSwipeAble());
		new StringBuilder().append("LanberelTabFragment onViewCreated : ").append(this.pageItems.size()).toString();
		// An off-screen limit equal to the tab count keeps every page fragment and its view alive,
		// so nested pagers keep their state and positions across switches.
		viewPager.setOffscreenPageLimit(this.pageItems.size());
		viewPager.setAdapter(new TabPagerAdapter(this.getChildFragmentManager(),
				pageItems, this.getContext()));
		// Get the reference of SlidingTabLayout
		tabLayout = (SlidingTabLayout2) view.findViewById(tabBarId);

		// The back button is optional: when it is present it finishes the activity, and the tab
		// strip is given a right offset of 200.
		PressedEffectImageButton _backImageButton = (PressedEffectImageButton) (this
				.getView()).findViewById(R.id.backButton);
        refreshButton  = (PressedEffectImageButton) (this
                .getView()).findViewById(R.id.refreshButton);
		if (_backImageButton != null) {
			new StringBuilder().append("ActionBarFragment : onClick _backImageButton not null ").append(_backImageButton.getWidth()).toString();
			_backImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabBarFragment.this.getActivity().finish();
				}
			});

			tabLayout.setRightOffset(200);
		}

		tabLayout.setHighlightEnabled(isHighlightEnabled());
		tabLayout.setTabbarMode(this.tabbarMode);
		// Highlight and mode are set before the pager is bound; this fragment then registers its
		// page listener with the strip instead of directly on the pager.
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(this);
	}

}

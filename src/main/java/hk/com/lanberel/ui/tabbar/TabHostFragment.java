/*
 * Hosts a ViewPager of TabItem fragments under a SlidingTabLayout strip and forwards appear and
 * hide callbacks to the innermost visible page, descending only through nested TabHostFragment
 * instances by their current items. Only a top-level instance drives those callbacks from onResume
 * and onPause; a nested one just records its position, and onPageSelected hides the previous page
 * before showing the new one. With app-wide flags set, showing a tab broadcasts its viewPageID for
 * the action bar title and query detail and stores it per market tab in ExtendedApplication.
 * Static factories build the TabItem list, which, together with the layout and view IDs, must be
 * set before the view is created.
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

public final class TabHostFragment extends ExtendedFragment implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;
	private Integer barId = 0;
	/**
	 * Passed to the strip only in onViewCreated, so changing it afterwards does not reach an
	 * existing strip.
	 */
	private SlidingTabLayout.TabbarMode tabbarMode = SlidingTabLayout.TabbarMode.TEXT_IMAGE;
	private boolean highlightEnabled = true;
	/**
	 * Shared by reference with the TabPagerAdapter created in onViewCreated and indexed by pager
	 * position, so it must be set before the view exists.
	 */
	private ArrayList<TabItem> pageItems = new ArrayList<TabItem>();


	private Fragment containerFragment;
	private Button disclaimerButton;

	public void setTabbarMode(SlidingTabLayout.TabbarMode tabbarMode) {
		this.tabbarMode = tabbarMode;
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	/**
	 * Create a tab for add to tabPage
	 * 
	 * @param titleResID
	 * @param imageResID
	 * @param selectedImageResID
	 * @param extendedFragment
	 * @return TabItem instance
	 */
	public static TabItem createTab(int titleResID, int imageResID,
			int selectedImageResID, ExtendedFragment extendedFragment) {
		// The viewPageID stays 0, so with the broadcast flags on, selecting such a tab sends 0 as
		// its barID.
		TabItem item = new TabItem();
		item.setFragment(extendedFragment);
		item.setTitleResID(titleResID);
		item.setImageResID(imageResID);
		item.setSelectedImagesResID(selectedImageResID);
		return item;
	}
	/**
	 * Create a tab for add to tabPage and have extra ViewPage id
	 * @param titleResID
	 * @param imageResID
	 * @param selectedImageResID
	 * @param extendedFragment
	 * @param viewPageID
	 * @return TabItem instance
	 */
	public static TabItem createTabWithViewPage(int titleResID, int imageResID,
	                                            int selectedImageResID, ExtendedFragment extendedFragment,int viewPageID) {
		TabItem item = new TabItem();
		item.setFragment(extendedFragment);
		item.setTitleResID(titleResID);
		item.setImageResID(imageResID);
		item.setSelectedImagesResID(selectedImageResID);
		item.setViewPageID(viewPageID);
		return item;
	}

	/**
	 * Create a tab for text tab and have extra ViewPage id
	 * @param titleResID
	 * @param extendedFragment
	 * @param viewPageID
	 * @return TabItem instance
	 */
	public static TabItem createTextTab(int titleResID,
	                                    ExtendedFragment extendedFragment,int viewPageID) {
		// No image ids are set, so both stay 0; the viewPageID is still supplied for the
		// broadcasts.
		TabItem item = new TabItem();
		item.setFragment(extendedFragment);
		item.setTitleResID(titleResID);
		item.setViewPageID(viewPageID);
		return item;
	}

	/**
	 * Valid only while the view exists; returns true when this fragment is itself a page of an
	 * outer pager.
	 */
	private boolean isInParentViewPager() {
		return this.getView().getParent() instanceof ViewPager;
	}

	/**
	 * Example: if the current page here is a TabHostFragment whose current page is a plain
	 * fragment, that fragment gets onWillAppear and the broadcasts use the inner instance's
	 * adapter and activity. A nested TabBarFragment is not descended into and counts as the
	 * innermost fragment.
	 */
	protected final void onTabShown() {
		ExtendedFragment currentFragment;
		TabHostFragment current = this;
		for (;;) {
			currentFragment = current.pageItems.get(current.viewPager
					.getCurrentItem()).getFragment();

			if (currentFragment instanceof TabHostFragment) {
				current = (TabHostFragment) currentFragment;

			} else {
				break;
			}
		}

		new StringBuilder().append("ex_willAppear_1112 : ")
				.append(currentFragment.getClass().getName()).toString();

		currentFragment.onWillAppear();

		TabPagerAdapter adapter = (TabPagerAdapter) current.viewPager.getAdapter();
        // With the deposit flag on, the id goes out as an Integer extra, while the broadcast flag
        // sends it as a String, so receivers of the different actions read different types.
        if(ExtendedApplication.isDepositEnabled){
        current.barId = adapter.getPageItem(current.viewPager
                .getCurrentItem()).getViewPageID();

        Intent intent = new Intent();
        intent.setAction("changeBtnBackground");
        intent.putExtra("barID",current.barId);
        current.getActivity().sendBroadcast(intent);
    }
		if(ExtendedApplication.isTabBroadcastEnabled){

			current.barId = adapter.getPageItem((current.viewPager
					.getCurrentItem())).getViewPageID();
			Intent intent = new Intent();
			intent.setAction("changeActionBarTitleText");
			intent.putExtra("barID",current.barId.toString());
			current.getActivity().sendBroadcast(intent);

            // The query-detail broadcast carries the same id and is sent right after the title
            // change.
            Intent queryDetailIntent = new Intent();
            queryDetailIntent.setAction("gotoQueryDetail");
            queryDetailIntent.putExtra("barID",current.barId.toString());

			current.getActivity().sendBroadcast(queryDetailIntent);

            // Copies the selected tab's viewPageID into one ExtendedApplication field picked by
            // selectedMarketTabIndex; any value other than 0, 1 or 2 stores nothing.
            if(ExtendedApplication.selectedMarketTabIndex == 0){
                ExtendedApplication.marketTab0BarId = current.barId;
            }else if(ExtendedApplication.selectedMarketTabIndex == 1){
                ExtendedApplication.marketTab1BarId = current.barId;
                
                
            }
            else if(ExtendedApplication.selectedMarketTabIndex == 2){
                ExtendedApplication.marketTab2BarId = current.barId;
            }
		}
	}
	private void onTabHidden(int position) {
		ExtendedFragment currentFragment;
		TabHostFragment current = this;
		for (;;) {
			// Only the first level honours the given position; each deeper level resets to -1 and
			// uses its own current item.
			if (position == -1) {
				position = current.viewPager.getCurrentItem();
			}
			currentFragment = current.pageItems.get(position).getFragment();

			if (currentFragment instanceof TabHostFragment) {
				current = (TabHostFragment) currentFragment;
				position = -1;
			} else {
				break;
			}
		}
		new StringBuilder().append("ex_willHidden_1112 : ")
				.append(currentFragment.getClass().getName()).toString();
		// When the innermost fragment being hidden is the quick enter order fragment, matched by
		// fully qualified class name, a broadcast asks for its order input and a shown tab bar
		// before onWillHidden runs.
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
		// A nested instance records its position after 500 ms without announcing anything, since
		// its parent's onTabShown reaches its page; a top-level one records it and shows the tab
		// after 200 ms.
		if (isInParentViewPager()) {
			ExtendedApplication.getInstance().postOnMainHandler(500L,
					new Runnable() {
						@Override
						public void run() {
							// A position already set by onPageSelected is left untouched.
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
		// The lookup uses this fragment's FragmentManager; the listener is set only when the
		// container fragment, its view and its disclaimer button all exist, and it is set again on
		// each resume.
		containerFragment = getFragmentManager().findFragmentById(R.id.containerFragment);
		if(getFragmentManager().findFragmentById(R.id.containerFragment)!=null)
		{
			containerFragment = getFragmentManager().findFragmentById(R.id.containerFragment);
			if(containerFragment.getView()!=null&&containerFragment.getView().findViewById(R.id.disclaimerButton)!=null)
			{
				disclaimerButton= (Button) containerFragment.getView().findViewById(R.id.disclaimerButton);
				disclaimerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The risk-warning flag opens a fixed redirect link carrying the
						// redirection language key, package name, device id and model as query
						// values.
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

							String disclaimerUrl = null;
							// Reads the user setting URL once (the web screen appends the language
							// key); the fallback is used only if the user setting lookup throws.
							try {
								disclaimerUrl = SessionManager.getInstance()
										.getUserSetting()
										.getMobileDisclaimerURL();
							} catch (Throwable e) {
								disclaimerUrl = user_setting_response
										.getDefaultMobileDisclaimerURL()
										+ LanguageManager.getInstance().getXMLMessageLanguageKey();
							}

							// Nothing opens if the user setting holds a null URL.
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
		// A nested instance leaves hiding to its parent's descent.
		if (!isInParentViewPager()) {
			onTabHidden(-1);
		}
	}

	// firstCreateFragment in MainActivity
	@Override
	public void applyTheme() {

	}

	public void setPageItems(ArrayList<TabItem> pageItems) {
		this.pageItems = pageItems;
	}

	/**
	 * Stays -1 until the first selection or a resume runnable records a page.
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
			// Example: switching from page 1 to page 0 hides page 1's innermost fragment and then
			// shows page 0's; the first selection only shows.
			if (currentPosition != position && currentPosition != -1) {
				new StringBuilder().append("ex_willHidden_11 : ")
						.append(this.getClass().getName()).toString();
				new StringBuilder().append("ex_willHidden_11 : ")
						.append(this.pageItems
								.get(currentPosition).getFragment()
								.getClass().getName()).toString();
				onTabHidden(currentPosition);
			}

			onTabShown();

		} catch (Throwable e) {

		}
		// This is recorded after the try, so a throw during the callbacks, which is swallowed,
		// still updates the position.
		currentPosition = position;


	}

	/**
	 * Read by onCreateView and onViewCreated, so the setters below must run before the view is
	 * created.
	 */
	protected int viewPagerId = R.id.viewPager;
	protected int tabBarId = R.id.tabBar;
	protected int layoutId = R.layout.tabHostFragment;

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
		// The layout's pager must be a LockableViewPager, both for this cast and for the swipe
		// lock.
		viewPager = (LockableViewPager) view
				.findViewById(this.getViewPagerID());
		((LockableViewPager) viewPager).setSwipeable(this.isSwipeAble());
		new StringBuilder().append("LanberelTabFragment onViewCreated : ").append(this.pageItems.size()).toString();
		
		// An off-screen limit equal to the tab count keeps every page fragment alive, so nested
		// pagers keep their state.
		viewPager.setOffscreenPageLimit(this.pageItems.size());
		viewPager.setAdapter(new TabPagerAdapter(this.getChildFragmentManager(),
				pageItems, this.getContext()));

		// Get the reference of SlidingTabLayout
		tabLayout = (SlidingTabLayout) view.findViewById(tabBarId);

		// When the optional back button exists, it finishes the activity and the strip gets a
		// right offset of 200.
		PressedEffectImageButton _backImageButton = (PressedEffectImageButton) (this
				.getView()).findViewById(R.id.backButton);
		if (_backImageButton != null) {
			new StringBuilder().append("ActionBarFragment : onClick _backImageButton not null ").append(_backImageButton.getWidth()).toString();
			_backImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabHostFragment.this.getActivity().finish();
				}
			});

			tabLayout.setRightOffset(200);
		}

		tabLayout.setHighlightEnabled(isHighlightEnabled());
		tabLayout.setTabbarMode(this.tabbarMode);
		tabLayout.setViewPager(viewPager);
		// The page listener is registered with the strip, not the pager, after the strip is bound
		// to the pager.
		tabLayout.setOnPageChangeListener(this);
	}
	/**
	 * Returns null until onViewCreated runs.
	 */
	public ViewPager getmViewPager() {
		return viewPager;
	}

}

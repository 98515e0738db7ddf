/*
 * Describes one tab: its title and icon resource ids, optional string forms of them, a viewPageID
 * sent in tab broadcasts, and its fragment, which is either given directly or created from a
 * class.
 */
package hk.com.lanberel.ui.tabbar;

import hk.com.lanberel.ui.ExtendedFragment;

public final class TabItem {
	private int titleResId;
	private int imageResId;
	private int selectedImageResId;
	private int viewPageId;
	private Class fragmentClass;
	private ExtendedFragment fragment;
	/**
	 * Used as the title when titleResId is 0, as TabPagerAdapter does.
	 */
	private String titleResIdString;
	private String imageResIdString;

	public int getTitleResID() {
		return titleResId;
	}

	public void setTitleResID(int titleResId) {
		this.titleResId = titleResId;
	}

	public int getImageResID() {
		return imageResId;
	}

	public void setImageResID(int imageResId) {
		this.imageResId = imageResId;
	}

	public int getSelectedImageResID() {
		return selectedImageResId;
	}

	public void setSelectedImagesResID(int selectedImageResId) {
		this.selectedImageResId = selectedImageResId;
	}

	//set the view page Id
	public void setViewPageID(int viewPageId) {
		this.viewPageId = viewPageId;
	}

	//get the view page Id
	public int getViewPageID() {
		return viewPageId;
	}

	public Class getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public String getTitleResIDString() {
		return titleResIdString;
	}

	public void setTitleResIDString(String titleResIdString) {
		this.titleResIdString = titleResIdString;
	}

	public String getImageResIDString() {
		return imageResIdString;
	}

	public void setImageResIDString(String imageResIdString) {
		this.imageResIdString = imageResIdString;
	}

	public void setFragment(ExtendedFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returns the given fragment, or else creates one from fragmentClass with its no-argument
	 * constructor and caches it so later calls get the same instance; returns null when neither is
	 * set or creation throws.
	 */
	public ExtendedFragment getFragment() {
		try {
			if (fragment != null) {
				return fragment;
			} else {
				fragment = (ExtendedFragment) fragmentClass.newInstance();
				return fragment;
			}

		} catch (Throwable t) {
			return null;
		}

	}
}

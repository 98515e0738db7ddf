/*
 * A horizontally scrolling tab bar that builds one tab view per page of a ViewPager's
 * TabPagerAdapter. It keeps the selected tab's colors and the strip's scroll position in step with
 * page changes, and turns tab clicks into page switches. setViewPager installs an internal page
 * listener and fills the strip, and that listener passes every callback on to an optional outer
 * listener after moving the strip. While the view is attached, a broadcast receiver lets other
 * screens switch pages, record a web view URL or hide the strip. In deposit mode, clicks and
 * broadcasts share selectedPageId, tabPending and webViewUrl to remember the last ordinary page
 * and to reopen a web view on a second click of the page ID 6 tab.
 */
package hk.com.lanberel.ui.tabbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

public class SlidingTabLayout2 extends HorizontalScrollView {
	
	/**
	 * Stays null until setViewPager is called. Every method that reads the adapter casts it to
	 * TabPagerAdapter, so the pager must carry one.
	 */
	ViewPager 											viewPager;
	/**
	 * Read only while tabs are built and recolored, so it must be set before setViewPager to shape
	 * the tabs.
	 */
	private TabbarMode 									tabbarMode 						= TabbarMode.TEXT;
	/**
	 * Receives each pager callback after the strip has already been updated.
	 */
	private ViewPager.OnPageChangeListener 				pageChangeListener;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so each attach
     * must be paired with a detach.
     */
    public BroadcastReceiver 							receiver 						= new TabReceiver();

	/**
	 * Becomes true once the page ID 6 tab has been selected by a click or by a goToPageIndex
	 * broadcast. The next click on that tab then opens the web view or returns to selectedPageId.
	 */
	private boolean 									tabPending 						= false;
	/**
	 * Holds a view page ID, not a tab position. Used to go back from the page ID 6 tab and on
	 * menuCloseBtnClick.
	 */
	private Integer 									selectedPageId 					= 2;
	/**
	 * Pixel size used for both the width and the height of the compound icons in TEXT_IMAGE mode.
	 */
	private int 										iconSize 						= 
			getContext().getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
	/**
	 * Pixels taken off the display width before it is shared among tabs. Only takes effect if set
	 * before setViewPager.
	 */
	public int 											rightOffset 					= 0;
	private boolean 									highlightEnabled 				= true;
	/**
	 * URL from the last webViewOpened broadcast. It is reset whenever an ordinary page is chosen.
	 */
	private String 										webViewUrl 						= "";
	
	/**
	 * Size in dp for TEXT_IMAGE tabs. TEXT tabs use selectedTextSize instead.
	 */
	private float 										textSize 						= 10;
	private float 										selectedTextSize 				= 16;
	private int 										tabPaddingH 					= 0;
	private int 										tabPaddingV 					= 20;
	/**
	 * Resolved while the view is constructed. With useThemeColors set, populateTabStrip replaces
	 * this and the next two colors with theme attributes, and updateTabColors then uses those
	 * values too.
	 */
	private int 										textColor 						= getResources()
			     .getColor(R.color.tab_text_color);
	private int 										selectedTextColor 				= getResources()
			     .getColor(R.color.tab_selected_text_color);
	private int 										tabBackgroundColor 				= getResources()
		    .getColor(R.color.tab_background_color);
	private int 										unselectedTextColor 			= getResources()
			   .getColor(R.color.tab_unselected_text_color);
	
	/**
	 * The only child of this scroll view. Tab views are added in adapter order, so child index
	 * equals page index.
	 */
	private final SlidingTabStrip   					tabStrip;
	private int 										accentColor 					= getResources()
		    .getColor(R.color.tab_indicator_color);
	/**
	 * Background resource for TEXT mode tabs, used in place of tabBackgroundColor.
	 */
	private int 										tabBackgroundResId 				= R.color.tab_background;
	private int 										dividerColor 					= getResources()
		    .getColor(R.color.tab_divider_color);
	/**
	 * Space kept to the left of the selected tab when scrolling; set in the constructor.
	 */
	private int 										scrollOffset;
	
	public void setTabbarMode(TabbarMode barMode) {
		this.tabbarMode = barMode;
	}

	/**
	 * The scroll bar is hidden, and fillViewport lets the strip stretch to the full width when the
	 * tabs are narrower than the screen.
	 */
	public SlidingTabLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.setHorizontalScrollBarEnabled(false); 
		setFillViewport(true);

		// 24 dp in pixels; for example, density 2.0 gives 48 px.
		scrollOffset 								= (int) (getResources().getDisplayMetrics().density * 24);
		tabStrip 									= new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void setRightOffset(int offset) {
		this.rightOffset = offset;
	}
	
	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	/**
	 * The value is copied to the strip only while tabs are built, so a later change needs another
	 * setViewPager call.
	 */
	public void setHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	public SlidingTabLayout2(Context context) {
		this(context, null);
	}

	public SlidingTabLayout2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Old tabs are removed first, so calling this again does not duplicate them. Passing null
	 * leaves an empty strip. The internal listener replaces any listener set directly on the
	 * pager; outside listeners must use setOnPageChangeListener here.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new PageChangeListener());
			populateTabStrip();
		}
	}
	
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // In deposit mode the pager jumps to page 1 without animation; otherwise the strip is
        // aligned to the current page.
        if (viewPager != null) {
        	if (ExtendedApplication.isDepositEnabled) {
        		viewPager.setCurrentItem(1, false);
        	} else {
                scrollToTab(viewPager.getCurrentItem(), 0);
        	}
        }
		IntentFilter intent_filter = new IntentFilter();
		intent_filter.addAction("menuBtnClick");
		intent_filter.addAction("menuCloseBtnClick");
		intent_filter.addAction("goToPageIndex");
		intent_filter.addAction("webViewOpened");
		intent_filter.addAction("hideFragmentHeaderTextView");
		intent_filter.addAction("goBackToQuickOrderInput");
		// Registered on the global context rather than the view's context. RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		AppUtils.getGlobalContext().registerReceiver(
                receiver, intent_filter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppUtils.getGlobalContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	@SuppressWarnings("deprecation")
	private void populateTabStrip() {
        final TabPagerAdapter adapter 				= (TabPagerAdapter) viewPager.getAdapter();
        final TabClickListener tabClickListener 	= new TabClickListener();
        boolean isMoreItem 							= false;
        
        Log.i("-------", "getImageResID populateTabStrip : 1 " + tabbarMode);
        Log.i("-------", "populateTabStrip111 + " + rightOffset);
		// The context must be an Activity, or this cast throws.
		Display display 							= ((Activity)getContext()).getWindowManager().getDefaultDisplay();
		Point size 									= new Point();
		display.getSize(size);
		int width 									= size.x;
		// For example, a 1080 px display with rightOffset 0 and 5 pages gives each tab 216 px at
		// the width step below.
		width 										= width - rightOffset;
		int height 									= size.y;
		
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i == adapter.getCount() - 1) {
				// Marks the last tab.
				isMoreItem 							= true;
			}
            View tabView 							= null;
			
			TabItem tabItem 						= adapter.getPageItem(i);
			Log.i("-------", "getImageResID : 1 " + tabbarMode);
			// When theme colors are enabled, these overwrite the resource colors for this build
			// and for later recoloring.
			if (ExtendedApplication.useThemeColors) {
				textColor = hk.com.lanberel.util.AppUtils.getThemeColor(getContext(), R.attr.tabTextColor);
				selectedTextColor = hk.com.lanberel.util.AppUtils.getThemeColor(getContext(), R.attr.tabSelectedTextColor);
				tabBackgroundColor = hk.com.lanberel.util.AppUtils.getThemeColor(getContext(), R.attr.tabBackgroundColor);
			}
			
			// TEXT_IMAGE tabs show small text with an icon above it as a top compound drawable.
			if (tabbarMode == TabbarMode.TEXT_IMAGE) {
				tabView                             = new TextView(getContext());
				((TextView)tabView).setGravity(Gravity.CENTER);
				((TextView)tabView).setText(getResources().getText(tabItem.getTitleResID()));
				((TextView)tabView).setTextColor(textColor);
				((TextView)tabView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				((TextView)tabView).setSingleLine();
				if (isMoreItem) {
					((TextView)tabView).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
				} else {
					((TextView)tabView).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
				}
				Log.i("-------", "getImageResID before : 1 " + tabItem.getImageResID());
				if (tabItem.getImageResID() != 0) {
					Log.i("-------", "getImageResID inside : " + tabItem.getImageResID());
					Drawable img = ContextCompat.getDrawable(getContext(), tabItem.getImageResID());
					// setCompoundDrawables draws with the drawable's own bounds, so they must be
					// set here or the icon has no size.
					img.setBounds(0, 0, iconSize, iconSize);
					((TextView)tabView).setCompoundDrawables(null, img, null, null);
					((TextView)tabView).setCompoundDrawablePadding(3);
				}
				
				// A color value of -1 skips the background.
				if (tabBackgroundColor != -1) {
		        	((TextView)tabView).setBackgroundColor(tabBackgroundColor);
		        }
				
	        } else if (tabbarMode == TabbarMode.TEXT) {
				// TEXT tabs start bold, in unselectedTextColor, at selectedTextSize.
				// updateTabColors later switches them to textColor and selectedTextColor.
				tabView                             = new TextView(getContext());
				((TextView)tabView).setGravity(Gravity.CENTER);
				((TextView)tabView).setText(getResources().getText(tabItem.getTitleResID()));
				((TextView)tabView).setTextColor(unselectedTextColor);
				((TextView)tabView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize);
				((TextView)tabView).setTypeface(null, Typeface.BOLD);
				((TextView)tabView).setSingleLine();
				if (isMoreItem) {
					((TextView)tabView).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
				} else {
					((TextView)tabView).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
				}
				
				if (tabBackgroundColor != -1) {
					((TextView)tabView).setBackgroundResource(tabBackgroundResId);
		        }
				// Replaces the padding set above. For example, density 2.0 gives 24 px top and
				// bottom and 12 px left and right.
				int paddingPx = (int) (getResources().getDisplayMetrics().density * 12);
				((TextView)tabView).setPadding(paddingPx / 2, paddingPx, paddingPx / 2, paddingPx);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
		        // Adds a 10 px bottom margin under each text tab.
		        lp.setMargins(0, 0, 0, 10);
				((TextView)tabView).setLayoutParams(lp);
			} else if (tabbarMode == TabbarMode.IMAGE) {
				// IMAGE tabs get padding only when the item has an icon.
				tabView  = new ImageView(getContext());
				((ImageView)tabView).setScaleType(ScaleType.CENTER);
				if (tabItem.getImageResID() != 0) {
					((ImageView)tabView).setImageDrawable(ContextCompat.getDrawable(getContext(), tabItem.getImageResID()));
					((ImageView)tabView).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
				}
				
				if (tabBackgroundColor != -1) {
		        	((ImageView)tabView).setBackgroundColor(tabBackgroundColor);
		        }
			}
			// give each tab an equal share of the available width
			if (tabView instanceof TextView) {
				((TextView)tabView).setWidth(width/adapter.getCount());
			} else {
				// ImageView has no setWidth, so only a minimum width is set.
				tabView.setMinimumWidth(width/adapter.getCount());
			}
			// One listener serves all tabs and finds the clicked tab by comparing view identity.
			tabView.setOnClickListener(tabClickListener);
			tabStrip.setHighlightEnabled(isHighlightEnabled());
			tabStrip.addView(tabView);
			
			// In deposit mode, a tab whose view page ID is 22 is made current through a posted
			// task. The index is copied to a final local so the anonymous Runnable can use it.
			if (ExtendedApplication.isDepositEnabled) {
				if (("" + adapter.getPageItem(i).getViewPageID()).equals("22")) {
					final int index = i;
					AppUtils.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	viewPager.setCurrentItem(index, false);
			            }
			        }, 0);
				}
			}
		}
	}

	/**
	 * First resets every text tab to textColor, tabBackgroundColor and its normal icon, then gives
	 * the selected tab selectedTextColor and its selected icon. After the first call, TEXT tabs
	 * show tabBackgroundColor instead of tabBackgroundResId.
	 */
	private void updateTabColors(int selectedPosition) {
		int tabCount                                = tabStrip.getChildCount();
		TabPagerAdapter adapter 					= (TabPagerAdapter) viewPager.getAdapter();

		View selectedChild                          = tabStrip.getChildAt(selectedPosition);
		for (int i = 0; i < tabCount; i++) {
			if (tabStrip.getChildAt(i) instanceof TextView) {
				((TextView)tabStrip.getChildAt(i)).setTextColor(textColor);
				((TextView)tabStrip.getChildAt(i)).setBackgroundColor(tabBackgroundColor);
				if (tabbarMode == TabbarMode.TEXT_IMAGE) {
					if (adapter.getPageItem(i).getImageResID() != 0) {
						Drawable img = ContextCompat.getDrawable(getContext(), adapter.getPageItem(i).getImageResID());
						img.setBounds(0, 0, iconSize, iconSize);
						((TextView)tabStrip.getChildAt(i)).setCompoundDrawables(null, img, null, null);
						((TextView)tabStrip.getChildAt(i)).setCompoundDrawablePadding(3);
					}
				}
			}
		}
		if (selectedChild instanceof TextView) {
			((TextView)selectedChild).setTextColor(selectedTextColor);
			if (tabbarMode == TabbarMode.TEXT_IMAGE) {
				// The selected icon is loaded only when the item also has a normal icon.
				if (adapter.getPageItem(selectedPosition).getImageResID() != 0) {
					Drawable img = ContextCompat.getDrawable(getContext(), adapter.getPageItem(selectedPosition).getSelectedImageResID());
					img.setBounds(0, 0, iconSize, iconSize);
					((TextView)selectedChild).setCompoundDrawables(null, img, null, null);
					((TextView)selectedChild).setCompoundDrawablePadding(3);
				}
			}
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount 				= tabStrip.getChildCount();
		// Out-of-range indexes and an empty strip are ignored.
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		View selectedChild 							= tabStrip.getChildAt(tabIndex);
		viewPager.getAdapter();
		// Colors are refreshed on every call, including each scroll step while the user drags.
		updateTabColors(tabIndex);
		if (selectedChild != null) {
			// For example, tab 2 with left edge 432, positionOffset 0 and scrollOffset 48 scrolls
			// to x 384. Tab 0 with no offset scrolls to its own left edge with no margin.
			int extraOffset 						= (tabIndex > 0 || positionOffset > 0) ? scrollOffset : 0;
			int selectOffset 						= selectedChild.getLeft() + positionOffset ;
			scrollTo(selectOffset  - extraOffset , 0);
		}
	}

	/**
	 * Supplies per-position indicator and divider colors, which are passed on to the strip.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
		int getDividerColor(int position);
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Finds the clicked tab by a linear search; the return below stops at the first match.
			for (int i = 0; i < tabStrip.getChildCount(); ++i) {
				if (v == tabStrip.getChildAt(i)) {
					if (ExtendedApplication.isDepositEnabled) {
						TabPagerAdapter adapter 	= (TabPagerAdapter) viewPager.getAdapter();
						int pageID 					= adapter.getPageItem(i).getViewPageID();
						
						// In deposit mode, page IDs below 10 other than 6 count as ordinary.
						// Choosing one remembers it and clears the pending state and the URL. Page
						// IDs of 10 and above switch with animation and leave that state alone.
						if (pageID < 10) {
							if (pageID != 6) {
								selectedPageId      = pageID;
								tabPending 			= false;
								webViewUrl 			= "";
								viewPager.setCurrentItem(i, false);
							} else {
								if (pageID == 6) {
									// first click selects the tab, a second click reopens the last web view
									if (!tabPending) {
										// First click selects the tab without opening anything.
										tabPending 	= true;
										viewPager.setCurrentItem(i, false);
									} else {
										if (webViewUrl != "") {
											// Opens SecWebViewActivity on the stored URL, with
											// back buttons shown and the drawer button hidden.
											Intent intent = new Intent(getContext(), SecWebViewActivity.class);
											intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
											intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
											intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
											intent.putExtra(SecWebViewActivity.contentUrlKey, webViewUrl);
											getContext().startActivity(intent);
											return;
										}
										// Page IDs are compared as strings, so selectedPageId 2
										// matches an item whose page ID is 2. If no tab matches,
										// nothing changes and tabPending stays true.
										for (int index = 0; index < tabStrip.getChildCount(); index++) {
											if (("" + adapter.getPageItem(index).getViewPageID()).
													equals("" + String.valueOf(selectedPageId))) {
												tabPending = false;
												webViewUrl = "";
												viewPager.setCurrentItem(index, false);
												return;
											}
										}
									}								
								}
							}
						} else {
							// The one-argument setCurrentItem animates the switch.
							viewPager.setCurrentItem(i);
						}
						
					} else {
						// marketCodes is indexed by tab position, so it needs at least as many
						// entries as there are tabs.
						String url = ExtendedApplication.marketCodes[i];
						
						// This stores the clicked tab index in selectedMarketTabIndex.
						ExtendedApplication.selectedMarketTabIndex = i;
						
						// Broadcasts CNReloadStock, built by AppUtils with the extra currentMarket
						// set to this tab's market code.
						AppUtils.getGlobalContext().
				   			sendBroadcast(AppUtils.buildIntentWithExtra("CNReloadStock", "currentMarket"
				   					, url));
						
						viewPager.setCurrentItem(i);
					}
					return;
				}
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0, which equals ViewPager.SCROLL_STATE_IDLE, so a selection before any scroll
		 * is handled in onPageSelected.
		 */
		private int scrollState;
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount 				= tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}

			tabStrip.onViewPagerPageChanged(position, positionOffset);

			View selectedTitle 					= tabStrip.getChildAt(position);
			// Turns the fraction into pixels. For example, offset 0.5 on a 216 px tab gives 108,
			// so the strip scrolls halfway toward the next tab.
			int extraOffset 					= (selectedTitle != null)
					? (int) (positionOffset * selectedTitle.getWidth())
					: 0;

			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState 						= state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only when idle, such as after setCurrentItem from code; during a drag,
			// onPageScrolled has already moved the strip.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}
	}
	
    private final class TabReceiver extends BroadcastReceiver {
	    @SuppressWarnings("deprecation")
		@Override
        public void onReceive(Context context, Intent intent) {
	    	
	    	// Any Throwable raised while handling an action is caught and its stack trace printed,
	    	// so handling stops there but the receiver stays registered.
	    	if(intent == null) return;
	    	
	    	try {
	    		final TabPagerAdapter adapter 		= (TabPagerAdapter) viewPager.getAdapter();
	    		
	    		// barID is matched against page IDs as strings; if several tabs match, the last
	    		// one ends up current. The pending state is cleared but the stored URL is kept.
	    		if(intent.getAction().equals("menuBtnClick")) {
	    			String barID 					= intent.getExtras().get("barID").toString();
					if (barID != null) {
						for (int index = 0; index < tabStrip.getChildCount(); index++) {
							if (("" + adapter.getPageItem(index).getViewPageID()).
									equals(barID)) {
								selectedPageId = adapter.getPageItem(index).getViewPageID();
								viewPager.setCurrentItem(index, false);
							}
						}
						tabPending = false;
					}
	    		}
	    		// Returns to the tab whose page ID equals the remembered selectedPageId.
	    		if(intent.getAction().equals("menuCloseBtnClick")) {
					for (int index = 0; index < tabStrip.getChildCount(); index++) {
						if (("" + adapter.getPageItem(index).getViewPageID()).
								equals("" + String.valueOf(selectedPageId))) {
							viewPager.setCurrentItem(index, false);
						}
					}
	    		}

				if(intent.getAction().equals("goToPageIndex")) {
					// Despite its key, this extra is matched against view page IDs, not tab
					// positions, inside a task passed to AppUtils.postDelayed with 10.
					final String tabIndex 					= intent.getExtras().get("tabIndex").toString();
					
					AppUtils.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	if (tabIndex != null) {
								for (int index = 0; index < tabStrip.getChildCount(); index++) {
									if (("" + adapter.getPageItem(index).getViewPageID()).
											equals(tabIndex)) {
										viewPager.setCurrentItem(index, false);
										// Choosing page 6 this way sets tabPending, so the next
										// click on that tab reopens the web view or returns. Any
										// other page is remembered as ordinary.
										if (adapter.getPageItem(index).getViewPageID() != 6) {
											selectedPageId = adapter.getPageItem(index).getViewPageID();
											webViewUrl = "";
											tabPending = false;
										} else {
											tabPending = true;
										}
									}
								}
			            	}
			            }
			        }, 10);
				}
				if(intent.getAction().equals("webViewOpened")) {
					// Stored for the second click on the page ID 6 tab.
					webViewUrl = intent.getExtras().get("webViewOpened").toString();
				}
				// This action can only show the strip; hiding comes from
				// hideFragmentHeaderTextView.
				if (intent.getAction().equals("goBackToQuickOrderInput")
						&& intent.getExtras().get("hideTabbar").toString().equals("show")) {
					tabStrip.setVisibility(View.VISIBLE);
				}
				if (intent.getAction().equals("hideFragmentHeaderTextView")
						&& intent.getExtras().get("hideTabbar").toString().equals("hide")) {
					for (int i = 0; i < tabStrip.getChildCount(); i++) {
						// Hides the strip when the value is hide and any tab has page ID 11 or 12.
						if (("" + adapter.getPageItem(i).getViewPageID()).equals("11")
								||  ("" + adapter.getPageItem(i).getViewPageID()).equals("12")) {
							tabStrip.setVisibility(View.GONE);
						}
					}
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
        }
    }

	/**
	 * Chooses which views populateTabStrip builds: text with an icon above, bold text only, or
	 * image only.
	 */
	public enum TabbarMode {
	    TEXT_IMAGE(0),
	    TEXT(1),
	    IMAGE(2);
	    
	    final int index;
	    
	    TabbarMode(int index) {
	        this.index = index;
	    }
	}
}

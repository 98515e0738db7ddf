/*
 * A horizontal scrolling tab bar that builds one tab view per page of a ViewPager's
 * TabPagerAdapter and keeps the tabs' selection, highlight and scroll position in step with the
 * pager. setViewPager creates the tab views and installs a PageChangeListener, which passes pager
 * events to the inner strip, to scrollToTab and highlightSelectedTab, and then to an optional
 * outside listener. TabClickListener turns taps into page changes. While the view is attached, a
 * broadcast receiver handles named actions that switch pages by page ID, show or hide the strip,
 * and record a web view URL. lastPageId, webViewUrl and tab6Armed are shared by the receiver and
 * the click listener and decide what a repeated tap on the page with ID 6 does.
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
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

/**
 * Extends HorizontalScrollView so that a strip wider than the view can scroll; tabStrip, added in
 * the constructor, is its only child.
 */
public class SlidingTabLayout extends HorizontalScrollView {

  /**
   * Allows complete control over the colors drawn in the tab layout. Set
   * with {@link SlidingTabLayout#setCustomTabColorizer(SlidingTabLayout.TabColorizer)}
   * .
   */
  public interface TabColorizer {

    /**
     * @return return the color of the indicator used when {@code position} is
     * selected.
     */
    int getIndicatorColor(int position);

    /**
     * @return return the color of the divider drawn to the right of {@code
     * position}.
     */
    int getDividerColor(int position);

  }

  /**
   * Holds one view per adapter page in page order, so a child index equals a pager position; every
   * index lookup below relies on this.
   */
  private final SlidingTabStrip tabStrip;

  /**
   * tabTextColor, selectedTextColor and tabBackgroundColor start from resources and are replaced
   * by theme colors in setViewPager when ExtendedApplication.useThemeTabColors is set;
   * highlightSelectedTab reads the current values.
   */
  private int tabTextColor;
  private int selectedTextColor;
  /**
   * Used only for the tab whose page ID is 6, in TEXT_IMAGE mode with customTabNavigation on,
   * whether that tab is selected or not.
   */
  private int specialTextColor;
  /**
   * A value of -1 makes setViewPager skip setting any tab background.
   */
  private int tabBackgroundColor;

  /**
   * Text color given to TEXT mode tabs when they are built; highlightSelectedTab later overwrites
   * it with tabTextColor or selectedTextColor.
   */
  private int plainTextColor;
  private int accentColor;
  /**
   * tabBackgroundRes and selectedBackgroundRes hold resource IDs, not resolved colors, and are
   * passed to setBackgroundResource.
   */
  private int tabBackgroundRes;
  private int selectedBackgroundRes;
  private int defaultColor;

  /**
   * Pixels kept to the left of a selected tab when scrolling, so it does not sit flush against the
   * left edge.
   */
  private int scrollInset;
  /**
   * tabTextSize (in dp) is used by TEXT_IMAGE tabs and textSize (in dp) by TEXT tabs.
   */
  private float tabTextSize;
  private float textSize;
  /**
   * tabPaddingH and tabPaddingV are raw pixel paddings, since setPadding takes pixels.
   */
  private int tabPaddingH;

  private int tabPaddingV;
  /**
   * Outside listener that PageChangeListener calls after its own handling; may be null, in which
   * case nothing is forwarded.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  /**
   * Set by setViewPager; the receiver, the click listener and scrollToTab read its adapter, so
   * they expect setViewPager to have run with a pager.
   */
  ViewPager viewPager;
  /**
   * Copied to tabStrip each time setViewPager adds a tab, so a change only reaches the strip
   * through a later setViewPager.
   */
  private boolean highlightEnabled = true;

  /**
   * The mode is read when setViewPager builds the tabs and when highlightSelectedTab runs, so it
   * must be set before setViewPager for the built views to match it.
   */
  public void setTabbarMode(TabbarMode tabbarMode) {
    this.tabbarMode = tabbarMode;
  }

  private TabbarMode tabbarMode =
      TabbarMode.TEXT; // default

  /**
   * Chooses the view built per tab: a TextView with a top icon and text, a TextView with text
   * only, or an ImageView.
   */
  public enum TabbarMode {
    // tab title & image
    TEXT_IMAGE(0),
    // tab title
    TEXT(1),
    // image
    IMAGE(2);

    final int modeCode;

    TabbarMode(int value) {
      this.modeCode = value;
    }
  }

  /**
   * Handles the actions registered in onAttachedToWindow. Each action has its own if, but an
   * intent carries a single action, so at most one branch runs per broadcast. Any Throwable, such
   * as a null action, missing extras or an adapter that is not a TabPagerAdapter, is caught and
   * printed, ending the handling of that broadcast.
   */
  private class TabReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) return;
      try {
        final TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();

        // Common: Use the barID getting the page ID in the TabPageAdapter to switch page
        if (intent.getAction().equals("menuBtnClick")) {
          // The extra is turned into a string and compared with each page ID turned into a string;
          // for example, a barID of 3 matches the tab whose getViewPageID() is 3.
          final String tabIndexStr = intent.getExtras().get("barID").toString();
          if (tabIndexStr != null) {

            // Every matching tab is selected in turn, so if two tabs share an ID, the last one
            // wins. lastPageId is recorded so that menuCloseBtnClick can return to this page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
              if (("" + adapter.getPageItem(i).getViewPageID()).equals(tabIndexStr)) {
                lastPageId = adapter.getPageItem(i).getViewPageID();
                viewPager.setCurrentItem(i, false);
              }
            }
            // Disarms the page 6 tab even when no tab matched the barID.
            tab6Armed = false;
          }
        }

        // Common: menu close button - reload the page with the saved page ID
        if (intent.getAction().equals("menuCloseBtnClick")) {
          // Returns to the tab whose page ID equals lastPageId, which starts at 2 and is updated
          // by taps and the page-switching broadcasts.
          for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (("" + adapter.getPageItem(i).getViewPageID()).equals("" + lastPageId)) {
              viewPager.setCurrentItem(i, false);
            }
          }
        }

        // switch to the tab with the given page ID & save page ID
        if (intent.getAction().equals("goToPageIndex")) {
          // The switch runs after 10 ms through AppUtils.postDelayed, and the runnable captures
          // the adapter and the requested ID. Choosing page 6 arms tab6Armed instead of updating
          // lastPageId, so a following tap on that tab takes the armed path in TabClickListener.
          // Any other ID becomes lastPageId and clears the saved URL.
          final String tabIndexStr = intent.getExtras().get("tabIndex").toString();
          hk
                  .lanberel
                  .ketradepro
                  .marketinfo
                  .util
                  .AppUtils
                  .postDelayed(
                          new Runnable() {
                            @Override
                            public void run() {

                              if (tabIndexStr != null) {
                                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                                  if (("" + adapter.getPageItem(i).getViewPageID()).equals(tabIndexStr)) {
                                    viewPager.setCurrentItem(i, false);
                                    if (adapter.getPageItem(i).getViewPageID() != 6) {
                                      lastPageId = adapter.getPageItem(i).getViewPageID();
                                      webViewUrl = "";
                                      tab6Armed = false;
                                    } else {
                                      tab6Armed = true;
                                    }
                                  }
                                }
                              }
                            }
                          },
                          10L);
        }

        // switch to the tab with page ID 1
        if (intent.getAction().equals("goToPageIndexQueryDetail")) {
          // Only queryDetailSource values 0, 1 and 2 set a return flag, each setting its own flag
          // to 1; any other value sets none. The page switch below still happens in every case.
          intent.getExtras().get("fromFragment");

          if (ExtendedApplication.queryDetailSource == 0) {
            ExtendedApplication.quickOrderReturnFlag = 1;
          } else if (ExtendedApplication.queryDetailSource == 1) {
            ExtendedApplication.stockListReturnFlag = 1;
          } else if (ExtendedApplication.queryDetailSource == 2) {
            ExtendedApplication.watchListReturnFlag = 1;
          }

          // After 10 ms, selects the tab with page ID 1, which makes lastPageId 1, clears
          // webViewUrl and disarms tab6Armed.
          hk
                  .lanberel
                  .ketradepro
                  .marketinfo
                  .util
                  .AppUtils
                  .postDelayed(
                          new Runnable() {
                            @Override
                            public void run() {
                              for (int i = 0; i < tabStrip.getChildCount(); i++) {
                                if (("" + adapter.getPageItem(i).getViewPageID()).equals("1")) {
                                  viewPager.setCurrentItem(i, false);
                                  if (adapter.getPageItem(i).getViewPageID() != 6) {
                                    lastPageId = adapter.getPageItem(i).getViewPageID();
                                    webViewUrl = "";
                                    tab6Armed = false;
                                  } else {
                                    tab6Armed = true;
                                  }
                                }
                              }
                            }
                          },
                          10L);
        }

        // save the URL of the opened web view
        if (intent.getAction().equals("webViewOpened")) {
          // This URL is what TabClickListener reopens on a second tap of the armed page 6 tab;
          // choosing any other page clears it.
          webViewUrl = intent.getExtras().get("webViewOpened").toString();
        }

        // This action and goBackToWatchList only show the strip, and only when hideTabbar is
        // "show"; any other value leaves the visibility unchanged.
        if (intent.getAction().equals("goBackToQuickOrderInput")) {
          String homeButtonHideTabbarStr = intent.getExtras().get("hideTabbar").toString();
          if (homeButtonHideTabbarStr.equals("show")) {
            tabStrip.setVisibility(LinearLayout.VISIBLE);
          }
        }

        if (intent.getAction().equals("goBackToWatchList")) {
          String homeButtonHideTabbarStr = intent.getExtras().get("hideTabbar").toString();
          if (homeButtonHideTabbarStr.equals("show")) {
            tabStrip.setVisibility(LinearLayout.VISIBLE);
          }
        }

        // hide the tab strip
        if (intent.getAction().equals("hideFragmentHeaderTextView")) {
          String homeButtonHideTabbarStr = intent.getExtras().get("hideTabbar").toString();
          if (homeButtonHideTabbarStr.equals("hide")) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
              if (!("" + adapter.getPageItem(i).getViewPageID()).equals("11")
                  && !("" + adapter.getPageItem(i).getViewPageID()).equals("12")
                  && !("" + adapter.getPageItem(i).getViewPageID()).equals("21")
                  && !("" + adapter.getPageItem(i).getViewPageID()).equals("22")) {
                // the page ID does not change the result, the strip is hidden for every tab
              }
              tabStrip.setVisibility(LinearLayout.GONE);
            }
          }
        }
      } catch (Throwable tp) {
        // Prints the stack trace and returns, so the receiver stays registered for later
        // broadcasts.
        tp.printStackTrace();
      }
    }
  }

  /**
   * Pixels taken off the display width before it is split among the tabs in setViewPager; for
   * example, a width of 1080 with an offset of 120 and 4 tabs gives 240 px per tab.
   */
  public void setRightOffset(int rightOffset) {
    this.rightOffset = rightOffset;
  }

  public int rightOffset = 0;

  public boolean isHighlightEnabled() {
    return highlightEnabled;
  }

  public void setHighlightEnabled(boolean highlightEnabled) {
    this.highlightEnabled = highlightEnabled;
  }

  public SlidingTabLayout(Context context) {
    this(context, null);
  }

  public SlidingTabLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Side length in pixels of every compound drawable icon. Field initializers run after the super
   * constructor has set the context, so getContext() is usable here.
   */
  private int iconSize = getContext()
      .getResources()
      .getDimensionPixelSize(R.dimen.tabIconSize);

  // URL saved from the last "webViewOpened" broadcast
  private String webViewUrl = "";

  /**
   * Registered on the global context in onAttachedToWindow and unregistered in
   * onDetachedFromWindow. Attach and detach must pair, because unregisterReceiver throws
   * IllegalArgumentException for a receiver that is not registered.
   */
  public BroadcastReceiver tabReceiver = new TabReceiver();

  /**
   * The one- and two-argument constructors both end here. Colors and sizes are set after the strip
   * is added; tabs are only created later by setViewPager.
   */
  public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Disable the Scroll Bar
    setHorizontalScrollBarEnabled(false);
    // Make sure that the Tab Strips fills this View
    setFillViewport(true);
    // 24 dp in pixels; for example, at a density of 3.0 the inset is 72 px.
    scrollInset = (int) (24 * getResources().getDisplayMetrics().density);

    tabStrip = new SlidingTabStrip(context);
    // Fill-viewport plus MATCH_PARENT lets the strip stretch to the view width when its tabs are
    // narrower.
    addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    tabTextSize = 10;
    textSize = 16;
    tabPaddingH = 0;
    tabPaddingV = 20;
    tabTextColor = getResources().getColor(R.color.tabText);
    selectedTextColor = getResources().getColor(R.color.tabSelectedText);
    specialTextColor = getResources().getColor(R.color.tabSpecialText);
    tabBackgroundColor = getResources().getColor(R.color.tabBackground);
    plainTextColor = getResources().getColor(R.color.tabPlainText);
    accentColor = getResources().getColor(R.color.tabAccent);
    tabBackgroundRes = R.color.tabPlainBackground;
    selectedBackgroundRes = R.color.tabSelectedBackground;
    defaultColor = getResources().getColor(R.color.tabDefault);
  }


  /**
   * Set the custom {@link hk.com.lanberel.ui.tabbar.SlidingTabLayout.TabColorizer} to be used.
   *
   * <p>
   * If you only require simple custmisation then you can use {@link
   * #setSelectedIndicatorColors(int...)} to achieve similar effects.
   */
  public void setCustomTabColorizer(TabColorizer tabColorizer) {
    tabStrip.setCustomTabColorizer(tabColorizer);
  }

  public void setSelectedIndicatorColors(int... colors) {
    tabStrip.setSelectedIndicatorColors(colors);
  }

  public void setDividerColors(int... colors) {
    tabStrip.setDividerColors(colors);
  }

  /**
   * Only stores the listener and does not register it with the pager; PageChangeListener reads the
   * field on each event, so it can be set before or after setViewPager.
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    pageChangeListener = listener;
  }

 /**
  * True after the page 6 tab has been selected by a tap or by goToPageIndex; while it is true, the
  * next tap on that tab either reopens webViewUrl or returns to lastPageId.
  */
 private boolean tab6Armed = false;

  /**
   * A page ID, not a tab index; it is compared as a string against each tab's page ID to find the
   * index to return to.
   */
  private Integer lastPageId = 2;

  /**
   * Clears the old tabs and replaces the pager's single page change listener with a new
   * PageChangeListener. With a null pager, only the clearing happens. Otherwise the adapter must
   * be a TabPagerAdapter and the context an Activity, or the casts throw ClassCastException.
   */
  public void setViewPager(final ViewPager viewPager) {
    tabStrip.removeAllViews();
    this.viewPager = viewPager;
    if (viewPager != null) {
      viewPager.setOnPageChangeListener(new PageChangeListener());
      final TabPagerAdapter adapter = (TabPagerAdapter) this.viewPager.getAdapter();

      final TabClickListener tabClickListener = new TabClickListener();
      int count;
      boolean finalTab;

      new StringBuilder("getImageResID populateTabStrip : 1 ").append(this.tabbarMode);

      new StringBuilder("populateTabStrip111 + ").append(this.rightOffset);

      // Uses the default display's width in pixels, not this view's width, to size the tabs.
      Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);

      int tappableWidth = size.x - this.rightOffset;
      int tappableHeight = size.y;

      for (int i = 0; i < adapter.getCount(); i++) {

        finalTab = false;
        if (i == adapter.getCount() - 1) {
          finalTab = true;
        }
        final TabItem tabItem = adapter.getPageItem(i);
        TabbarMode modeCheck = this.tabbarMode;
        new StringBuilder("getImageResID : 1 ").append(modeCheck);

        // When the flag is set, the theme colors are read again for each tab and overwrite the
        // fields that highlightSelectedTab uses later.
        if (ExtendedApplication.useThemeTabColors) {
          tabTextColor = hk.com.lanberel.util.AppUtils.getThemeColor(getContext(),
                  R.attr.tabText);
          selectedTextColor = hk.com.lanberel.util.AppUtils.getThemeColor(getContext(),
                  R.attr.tabSelectedText);
          tabBackgroundColor = hk.com.lanberel.util.AppUtils.getThemeColor(getContext(),
                  R.attr.tabBackground);
        }

        View view = null;

        if (modeCheck == TabbarMode.TEXT_IMAGE) {
          // both image and text shown
          view = new TextView(getContext());
          ((TextView) view).setGravity(Gravity.CENTER);

          ((TextView) view).setText(getResources().getText(tabItem.getTitleResID()));
          ((TextView) view).setTextColor(tabTextColor);
          ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSize);
          ((TextView) view).setSingleLine();
          if (finalTab) {
            ((TextView) view).setPadding(tabPaddingH, tabPaddingV, tabPaddingH + 0, tabPaddingV);
          } else {
            ((TextView) view).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
          }

          new StringBuilder("getImageResID before : 1 ").append(tabItem.getImageResID());

          // The icon is a square of iconSize pixels drawn above the text, with 3 px between the
          // icon and the text.
          if (tabItem.getImageResID() != 0) {
            new StringBuilder("getImageResID inside : ").append(tabItem.getImageResID());
            Drawable image = ContextCompat.getDrawable(getContext(), tabItem.getImageResID());
            image.setBounds(0, 0, iconSize, iconSize);
            ((TextView) view).setCompoundDrawables(null, image, null, null);
            ((TextView) view).setCompoundDrawablePadding(3);
          }

          if (tabBackgroundColor != -1) {
            ((TextView) view).setBackgroundColor(tabBackgroundColor);
          }

        } else if (modeCheck == TabbarMode.TEXT) {
          // only text shown
          view = new TextView(getContext());
          ((TextView) view).setGravity(Gravity.CENTER);

          ((TextView) view).setText(getResources().getText(tabItem.getTitleResID()));
          ((TextView) view).setTextColor(plainTextColor);
          ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
          // With customTabNavigation on, the text keeps its normal weight; otherwise it is bold.
          if (!ExtendedApplication.customTabNavigation) {
            ((TextView) view).setTypeface(null, Typeface.BOLD);
          }

          ((TextView) view).setSingleLine();
          if (finalTab) {
            ((TextView) view).setPadding(tabPaddingH, tabPaddingV, tabPaddingH + 0, tabPaddingV);
          } else {
            ((TextView) view).setPadding(tabPaddingH, tabPaddingV, tabPaddingH, tabPaddingV);
          }
          // Uses the background resource rather than tabBackgroundColor; highlightSelectedTab
          // later replaces it with tabBackgroundColor.
          if (tabBackgroundColor != -1) {
            ((TextView) view).setBackgroundResource(tabBackgroundRes);
          }

          // Replaces the padding set above. For example, at a density of 2.0, itemPadding is 24,
          // giving 12 px on each side and 24 px above and below.
          int itemPadding = (int) (12 * getResources().getDisplayMetrics().density);
          ((TextView) view).setPadding(
                  itemPadding / 2,
                  itemPadding,
                  itemPadding / 2,
                  itemPadding);

          // The bottom margin of 10 px applies inside the strip. The width here is wrap_content,
          // but setWidth below fixes the actual width.
          LinearLayout.LayoutParams lp =
              new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          lp.setMargins(0, 0, 0, 10);

          ((TextView) view).setLayoutParams(lp);
        } else if (modeCheck == TabbarMode.IMAGE) {
          // Padding is only applied when the tab has an image; tabs without an image get none.
          view = new ImageView(getContext());
          ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
          if (tabItem.getImageResID() != 0) {
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(getContext(), tabItem.getImageResID()));
            ((ImageView) view).setPadding(tabPaddingH, tabPaddingV, tabPaddingH + 0, tabPaddingV);
          }
          if (tabBackgroundColor != -1) {
            ((ImageView) view).setBackgroundColor(tabBackgroundColor);
          }
        }

        // Each tab gets the same share by integer division; for example, 1080 px with rightOffset
        // 0 and 7 tabs gives 154 px each, and the remainder is not used. A TextView gets a fixed
        // width, while an ImageView only gets a minimum width.
        count = adapter.getCount();

        if (view instanceof TextView) {
          ((TextView) view).setWidth(tappableWidth / count);
        } else {
          view.setMinimumWidth(tappableWidth / count);
        }


        // One listener is shared by all tabs; it finds the tapped tab's index by comparing view
        // identity with the strip's children.
        view.setOnClickListener(tabClickListener);

        tabStrip.setHighlightEnabled(this.isHighlightEnabled());
        tabStrip.addView(view);

        // With customTabNavigation on, the tab with page ID 22 is selected through a posted
        // runnable rather than inline, so the selection is made through a post instead of during
        // the loop that is still adding tabs.
        final int tabIndex = i;
        // select the tab with page ID 22 right away
        if (ExtendedApplication.customTabNavigation) {
          if (("" + adapter.getPageItem(tabIndex).getViewPageID()).equals("22")) {
            hk
                .lanberel
                .ketradepro
                .marketinfo
                .util
                .AppUtils
                .postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        SlidingTabLayout.this.viewPager.setCurrentItem(tabIndex, false);
                      }
                    },
                    0);
          }
        }
      }
    }
  }

  /**
   * With customTabNavigation on, the pager is moved to position 1, which is an index rather than a
   * page ID; otherwise the current tab is highlighted and scrolled into view. The receiver is
   * registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps do not reach it.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (viewPager != null) {
      if (ExtendedApplication.customTabNavigation) {
        viewPager.setCurrentItem(1, false);
      } else {
        scrollToTab(viewPager.getCurrentItem(), 0);
      }
    }
    IntentFilter tabIntentFilter = new IntentFilter();
    tabIntentFilter.addAction("menuBtnClick");
    tabIntentFilter.addAction("menuCloseBtnClick");
    tabIntentFilter.addAction("goToPageIndex");
    tabIntentFilter.addAction("goToPageIndexQueryDetail");
    tabIntentFilter.addAction("webViewOpened");
    tabIntentFilter.addAction("hideFragmentHeaderTextView");
    tabIntentFilter.addAction("goBackToQuickOrderInput");
    tabIntentFilter.addAction("goBackToWatchList");
    hk
        .lanberel
        .ketradepro
        .marketinfo
        .util
        .AppUtils
        .getGlobalContext().registerReceiver(
        tabReceiver,
        tabIntentFilter,
        Context.RECEIVER_NOT_EXPORTED);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters before the superclass detach so that no broadcast is handled by a detached view.
    hk
        .lanberel
        .ketradepro
        .marketinfo
        .util
        .AppUtils
        .getGlobalContext().unregisterReceiver(tabReceiver);
    super.onDetachedFromWindow();
  }

  /**
   * First resets every TextView tab to tabTextColor and tabBackgroundColor, restoring its normal
   * icon in TEXT_IMAGE mode, then gives the selected tab selectedTextColor. ImageView tabs are
   * left unchanged. The page 6 tab keeps specialTextColor whether or not it is selected, and gets
   * selectedBackgroundRes when selected. This needs the pager's adapter, so it can only run after
   * setViewPager.
   */
  private void highlightSelectedTab(int selectedtabindex) {
    // highlight the selected tab
    final int tabCount = tabStrip.getChildCount();

    TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
    View selecttabview = tabStrip.getChildAt(selectedtabindex);

    for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
      // set other tabs as non-selected
      if (tabStrip.getChildAt(tabIndex) instanceof TextView) {

        ((TextView) tabStrip.getChildAt(tabIndex)).setTextColor(tabTextColor);
        ((TextView) tabStrip.getChildAt(tabIndex)).setBackgroundColor(tabBackgroundColor);

        if (tabbarMode == TabbarMode.TEXT_IMAGE) {
          if (adapter.getPageItem(tabIndex).getImageResID() != 0) {
            Drawable image =
                ContextCompat.getDrawable(getContext(), adapter.getPageItem(tabIndex).getImageResID());
            image.setBounds(0, 0, iconSize, iconSize);
            ((TextView) tabStrip.getChildAt(tabIndex)).setCompoundDrawables(null, image, null, null);
            ((TextView) tabStrip.getChildAt(tabIndex)).setCompoundDrawablePadding(3);
          }

          if (ExtendedApplication.customTabNavigation) {
            if (adapter.getPageItem(tabIndex).getViewPageID() == 6) {
              ((TextView) tabStrip.getChildAt(tabIndex)).setTextColor(specialTextColor);
            }
          }
        }
      }
    }

    if (selecttabview instanceof TextView) {
      // set selected to selected tab
      ((TextView) selecttabview).setTextColor(selectedTextColor);
      if (tabbarMode == TabbarMode.TEXT_IMAGE) {
        // When the tab has a normal icon, the icon is swapped for its getSelectedImageResID
        // drawable at the same size.
        if (adapter.getPageItem(selectedtabindex).getImageResID() != 0) {
          Drawable image =
              ContextCompat.getDrawable(getContext(),
                  adapter.getPageItem(selectedtabindex).getSelectedImageResID());
          image.setBounds(0, 0, iconSize, iconSize);
          ((TextView) selecttabview).setCompoundDrawables(null, image, null, null);
          ((TextView) selecttabview).setCompoundDrawablePadding(3);
        }

        if (ExtendedApplication.customTabNavigation) {
          if (adapter.getPageItem(selectedtabindex).getViewPageID() == 6) {
            ((TextView) selecttabview).setTextColor(specialTextColor);
            ((TextView) selecttabview).setBackgroundResource(selectedBackgroundRes);
          }
        }
      }
    }
  }

  /**
   * Indexes outside the strip are ignored. Otherwise the tab is highlighted and the target is its
   * left edge plus the offset, minus scrollInset unless the first tab is at rest. For example, a
   * tab at left 432 with an offset of 100 and an inset of 48 scrolls to 484.
   */
  private void scrollToTab(int tabIndex, int positionOffset) {
    final int tabCount = tabStrip.getChildCount();
    if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
      return;
    }


    View selectedChild = tabStrip.getChildAt(tabIndex);
    viewPager.getAdapter();

    highlightSelectedTab(tabIndex);

    if (selectedChild != null) {
      int targetScrollX = selectedChild.getLeft() + positionOffset;

      if (tabIndex > 0 || positionOffset > 0) {
        // If we're not at the first child and are mid-scroll, make sure we obey the offset
        targetScrollX -= scrollInset;
      }

      scrollTo(targetScrollX, 0);
    }
  }

  /**
   * Keeps the strip and the scroll position in step with the pager, then forwards each event to
   * pageChangeListener when one is set.
   */
  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    private int pageScrollState;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      int tabStripChildCount = tabStrip.getChildCount();
      if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
        return;
      }

      // positionOffset is the fraction from 0 to 1 of the swipe toward the next page. It is scaled
      // by the current tab's width, so 0.5 of a 216 px tab scrolls 108 px further.
      tabStrip.onViewPagerPageChanged(position, positionOffset);

      View selectedTitle = tabStrip.getChildAt(position);
      int extraOffset = (selectedTitle != null)
          ? (int) (positionOffset * selectedTitle.getWidth())
          : 0;
      scrollToTab(position, extraOffset);

      if (pageChangeListener != null) {
        pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // Stored so that onPageSelected can tell a settled change from one in the middle of a drag.
      pageScrollState = state;

      if (pageChangeListener != null) {
        pageChangeListener.onPageScrollStateChanged(state);
      }
    }

    @Override
    public void onPageSelected(int position) {
      // During a drag, onPageScrolled already moves the strip, so only changes made while the
      // pager is idle, such as setCurrentItem without a swipe, are applied here.
      if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
        tabStrip.onViewPagerPageChanged(position, 0f);
        scrollToTab(position, 0);
      }
      if (pageChangeListener != null) {
        pageChangeListener.onPageSelected(position);
      }
    }
  }

  /**
   * Without customTabNavigation, a tap smooth-scrolls to the tapped page. With it, page IDs of 10
   * and above also smooth-scroll without touching the shared state, while smaller IDs jump without
   * animation and update lastPageId, webViewUrl and tab6Armed.
   */
  private class TabClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      for (int i = 0; i < tabStrip.getChildCount(); i++) {
        if (v == tabStrip.getChildAt(i)) {
          if (ExtendedApplication.customTabNavigation) {
            final TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
            int pageID = adapter.getPageItem(i).getViewPageID();
            if (pageID < 10) {
              if (pageID != 6) {
                lastPageId = pageID;
                tab6Armed = false;
                webViewUrl = "";
                viewPager.setCurrentItem(i, false);
                return;
              } else if (pageID == 6) {
                // first click on page 6 arms it
                if (!tab6Armed) {
                  // The first tap on page 6 arms it and shows it; the next tap takes the armed
                  // path below.
                  tab6Armed = true;
                  viewPager.setCurrentItem(i, false);
                  return;
                } else {
                  // tab is already armed
                  // if we've already loaded a page
                  if (!webViewUrl.isEmpty()) {
                    // go to UOBOWebViewActivity w/ saved webview load (webViewUrl)
                    Intent intent =
                        new Intent(getContext(), SecWebViewActivity.class);
                    // Opens the saved URL in SecWebViewActivity, with the back buttons shown and
                    // the left drawer button hidden. The tab stays armed and the URL stays saved,
                    // so another tap opens it again.
                    intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                    intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                    intent.putExtra(SecWebViewActivity.contentUrlKey, webViewUrl);
                    getContext().startActivity(intent);
                    return;
                  } else {
                    // reload the last page
                    for (int k = 0; k < tabStrip.getChildCount(); k++) {
                      // Goes back to the tab of lastPageId and disarms it. If no tab has that ID,
                      // the method returns without changing anything and the tab stays armed.
                      if (("" + adapter.getPageItem(k).getViewPageID())
                          .equals("" + lastPageId)) {
                        tab6Armed = false;
                        webViewUrl = "";
                        viewPager.setCurrentItem(k, false);
                        return;
                      }
                    }
                  }
                }
              }
            } else {
              // Page IDs of 10 and above are not recorded in lastPageId, so menuCloseBtnClick and
              // the page 6 return path never come back to them.
              viewPager.setCurrentItem(i);
            }
          } else {
            viewPager.setCurrentItem(i);
            return;
          }

        }
      }
    }

  }
}

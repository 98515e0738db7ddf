/*
 * Horizontally scrolling tab strip that creates one child view per TabBarItem in an inner
 * LinearLayout and tracks one selected index. Items come from a ViewPager adapter implementing
 * TabBarItemProvider, or from setItems. With a pager, a tap moves the pager, and
 * PageChangeListener updates colours, scrolls the bar and notifies the listener. Without a pager,
 * the tap handler does those steps itself. Tabs whose getShouldTransit is false only notify the
 * listener. The look is read from the TabBar styled attributes in the constructor. The property
 * setters only change fields, and views pick up the new values when tabs are rebuilt or
 * recoloured.
 */
package hk.lanberel.ketradepro.marketinfo.tabbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序栏组件
 * 
 */
public class TabBar extends HorizontalScrollView
{
    /**
     * Must be implemented by the pager's adapter; setViewPager asks it for one item per page, by
     * page index.
     */
    public interface TabBarItemProvider
    {
        TabBarItem getTabBarItem(int index);
    }

    public interface TabBarListener
    {
        void onTabSelected(TabBar tabBar, TabBarItem item);
    }

    /**
     * TabBar 显示样式
     * 
     * 
     */
    public static enum DisplayMode
    {

        /**
         * Shows both text and images.
         */
        TEXT_IMAGE(0),

        /**
         * Shows only text.
         */
        TEXT(1),

        /**
         * Shows only images.
         */
        IMAGE(2);

        final int value;

        DisplayMode(int value)
        {
            this.value = value;
        }

        /**
         * Turns the mode attribute integer back into a constant; any value other than 0, 1 or 2
         * gives null, and createTabView then builds no view for it.
         */
        static DisplayMode fromValue(int value)
        {
            switch (value)
            {
                case 0:
                    return TEXT_IMAGE;

                case 1:
                    return TEXT;

                case 2:
                    return IMAGE;

                default:
                    return null;
            }
        }
    }

    private final class TabClickListener implements View.OnClickListener
    {

        @Override
        public final void onClick(View v)
        {
            // The view's position in the container is its item index, because rebuildTabs adds one
            // view per item in item order.
            int index = container.indexOfChild(v);

            // A tap on the tab that is already selected is ignored, unless the bar acts as a
            // toolbar, where repeated taps still go through.
            if (!asToolbar && index == selectedIndex)
                return;

            // 不切换的标签只通知监听器
            if (!items.get(index).getShouldTransit())
            {
                // Tabs that do not switch only notify; selection stays unchanged.
                if (tabBarListener != null)
                {
                tabBarListener.onTabSelected(TabBar.this, items.get(index));
                }
                return;
            }

            // Only tabs that transit change the selection.
            selectedIndex = index;

            if (viewPager != null)
            {
                // With a pager, colours, scrolling and the listener call follow from
                // onPageSelected, so they are not repeated here.
                viewPager.setCurrentItem(selectedIndex, false);
            }
            else
            {
                updateTabColors();
                scrollToTab(index);
                if (tabBarListener != null)
                {
                    tabBarListener.onTabSelected(TabBar.this, items.get(selectedIndex));
                }
            }

        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public final void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public final void onPageSelected(int position)
        {
            // Keeps the selection in step with swipes as well as taps, because the pager reports
            // both here.
            selectedIndex = position;
            updateTabColors();
            scrollToTab(position);

            if (tabBarListener != null)
            {
                tabBarListener.onTabSelected(TabBar.this, items.get(selectedIndex));
            }
        }
    }

    /**
     * Carries the selected index through view state saving; writeToParcel writes it after the
     * super state, and the Parcel constructor reads it back in the same order.
     */
    static class SavedState extends View.BaseSavedState
    {
        int                                  selectedPosition;

        public static final Parcelable.Creator<TabBar.SavedState> CREATOR = new Parcelable.Creator<TabBar.SavedState>()
                                                                          {
                                                                              @Override
                                                                              public final TabBar.SavedState createFromParcel(
                                                                                      Parcel in)
                                                                              {
                                                                                  return new TabBar.SavedState(in);
                                                                              }

                                                                              @Override
                                                                              public final TabBar.SavedState[] newArray(
                                                                                      int size)
                                                                              {
                                                                                  return new TabBar.SavedState[size];
                                                                              }
                                                                          };

        public SavedState(Parcel in)
        {
            super(in);

            selectedPosition = in.readInt();
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPosition);
        }
    }

    private ViewPager            viewPager;

    private LinearLayout         container;

    private TabBar.DisplayMode   mode                 = DisplayMode.TEXT_IMAGE;

    /**
     * When true, scrollToTab centres the chosen tab; when false, it uses the neighbour-based
     * check.
     */
    private boolean              selectionAtCenter;  // 居中标志位

    /**
     * Toolbar mode lets a tap on the already selected tab be handled again.
     */
    private boolean              asToolbar            = false;

    private PageChangeListener   pageChangeListener;

    private TabBarListener       tabBarListener;

    private int                  itemHorizontalPadding;

    private int                  itemVerticalPadding;

    /**
     * Colour for unselected text tabs; updateTabColors applies it on every recolour.
     */
    private int                  textColor;           // 默认字体颜色

    private float                textSize;            // 字体大小

    private int                  selectedTextColor;   // 选中项字体颜色

    /**
     * Index into both items and the container's children; the two stay aligned because rebuildTabs
     * adds views in item order.
     */
    private int                  selectedIndex;

    private TabBarItem           selectedItem;

    /**
     * True gives each tab weight 1, so tabs share spare width; false lets each tab keep its own
     * content width.
     */
    private boolean              shouldExpandTabItems;

    private int                  backgroundResId;

    /**
     * One params object is shared by every tab view; a wrap-content width with weight 1 splits the
     * leftover space equally.
     */
    private LinearLayout.LayoutParams expandParams;

    private LinearLayout.LayoutParams wrapContentParams;

    private List<TabBarItem>     items                = new ArrayList<TabBarItem>();

    final DisplayMetrics         displayMetrics;

    final TypedArray             styledAttributes;

    public TabBar(Context context)
    {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Fill-viewport stretches the container to at least the bar's width, so expanded tabs can
        // fill the bar when they fit.
        setFillViewport(true);
        setWillNotDraw(false);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The container is the scroll view's only direct child, and it holds every tab view.
        addView(container);

        wrapContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);

        displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // 初始化属性
        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TabBar, defStyle, 0);

        mode = DisplayMode.fromValue(styledAttributes.getInt(R.styleable.TabBar_mode, DisplayMode.TEXT_IMAGE.value));
        asToolbar = styledAttributes.getBoolean(R.styleable.TabBar_asToolbar, false);
        selectionAtCenter = styledAttributes.getBoolean(R.styleable.TabBar_selectionAtCenter, false);
        shouldExpandTabItems = styledAttributes.getBoolean(R.styleable.TabBar_shouldExpandTabItems, true);

        // The default horizontal padding is 10dp in pixels; for example, at density 2 it is 20px.
        itemHorizontalPadding = styledAttributes.getDimensionPixelSize(R.styleable.TabBar_itemHorizontalPadding,
                (int) (10 * density));
        itemVerticalPadding = styledAttributes.getDimensionPixelSize(R.styleable.TabBar_itemVerticalPadding, (int) (0 * density));
        // Kept in pixels; the 10sp default is converted with the display metrics, so a scaled
        // density of 3 gives 30px.
        textSize = styledAttributes.getDimension(R.styleable.TabBar_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f, displayMetrics));
        textColor = styledAttributes.getColor(R.styleable.TabBar_textColor, Color.WHITE);
        selectedTextColor = styledAttributes.getColor(R.styleable.TabBar_selectedTextColor, Color.YELLOW);
        // -1 means no item background; createTabView checks for it.
        backgroundResId = styledAttributes.getResourceId(R.styleable.TabBar_itemBackground, -1);

        int i = styledAttributes.getResourceId(R.styleable.TabBar_viewPager, -1);
        if (i != -1)
        {
            // A view id given in the attribute is looked up and attached at once; setViewPager
            // throws if the found pager lacks a TabBarItemProvider adapter.
            setViewPager((ViewPager) findViewById(i));
        }

    }

    /**
     * Builds one tab view for the current mode: a TextView for TEXT_IMAGE and TEXT, an ImageView
     * for IMAGE, and null for any other mode.
     */
    private View createTabView(TabBarItem item)
    {
        View view = null;
        if (this.mode == DisplayMode.TEXT_IMAGE)
        {
            // 当选择文本和图片显示的时候 ，根据资源顺序 先显示图片在 文本。
            TextView textView = new TextView(getContext());
            // Bottom gravity keeps the text under the image that is placed in the top drawable
            // slot.
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            textView.setText(item.getTitle());
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setSingleLine();

            textView.setPadding(itemHorizontalPadding, itemVerticalPadding, itemHorizontalPadding, itemVerticalPadding);

            if (item.getImageResId() != 0)
            {
                // The image goes in the top compound slot, so it sits above the title.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),item.getImageResId()), null,
                        null);
                textView.setCompoundDrawablePadding(0);
            }
            if (backgroundResId != -1)
            {
                textView.setBackgroundResource(backgroundResId);
            }
            view = textView;
        }
        else if (this.mode == DisplayMode.TEXT)
        {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(item.getTitle());
            textView.setTextColor(textColor);
            // TEXT mode takes its size from MarketInfoManager, in the default scaled-pixel unit,
            // and ignores the textSize attribute.
            textView.setTextSize(MarketInfoManager.getInstance().getscrollTitlebarfontSize());
            textView.setSingleLine();

            textView.setPadding(itemHorizontalPadding, itemVerticalPadding, itemHorizontalPadding, itemVerticalPadding);

            if (backgroundResId != -1)
            {
                textView.setBackgroundResource(backgroundResId);
            }

            view = textView;
        }
        else if (this.mode == DisplayMode.IMAGE)
        {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // Padding is applied only when the item has an image, so an empty image tab has no
            // padding.
            if (item.getImageResId() != 0)
            {
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(),item.getImageResId()));
                imageView.setPadding(itemHorizontalPadding, itemVerticalPadding, itemHorizontalPadding,
                        itemVerticalPadding);
            }

            if (backgroundResId != -1)
            {
                imageView.setBackgroundResource(backgroundResId);
            }

            view = imageView;
        }

        return view;
    }

    /**
     * 刷新排序栏
     */
    private void rebuildTabs()
    {
        // 清空所有排序标签的item
        container.removeAllViews();
        // One listener serves every tab, because it works out the item from the tapped view's
        // index. selectedIndex is not reset here, so recolouring uses the existing index.
        View.OnClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < items.size(); i++)
        {
            View tabView = createTabView(items.get(i));
            tabView.setOnClickListener(tabClickListener);
            container.addView(tabView, i, shouldExpandTabItems ? expandParams : wrapContentParams);
        }
        updateTabColors();
    }

    /**
     * 排序栏滚动到指定的标签
     * 
     * @param index
     */
    private void scrollToTab(int index)
    {
        // With no items, there is no child view to measure.
        if (items.size() == 0)
        {
            return;
        }
        final int tabBarLeftEdge = getScrollX();
        final int tabBarRightEdge = tabBarLeftEdge + getWidth();
        final int tabLeft = container.getChildAt(index).getLeft();
        final int tabRight = container.getChildAt(index).getRight();

        if (selectionAtCenter)
        {
            // Centres the tab. For example, a tab from 300 to 400 in a bar 200 wide scrolls to
            // (700 - 200) / 2 = 250, which puts the tab's centre, 350, in the middle.
            smoothScrollTo((tabLeft + tabRight - getWidth()) / 2, 0);
            return;
        }

        // Neighbour widths widen the edge zones, so the tab is treated as off-screen until its
        // neighbour would also show.
        final int leftTabWidth = index > 0 ? container.getChildAt(index - 1).getWidth() : 0;
        final int rightTabWidth = index < items.size() - 1 ? container.getChildAt(index + 1).getWidth() : 0;

        int newScrollX = 0;
        int offset = 0;
        // newScrollX only decides whether to scroll; the scroll itself always centres the tab. For
        // example, scrollX 0, width 300 and 100px tabs give index 3 tabLeft 300 and tabRight 400.
        // Since 400 > 200, newScrollX is 100 + 100 = 200, which differs from 0, so the bar scrolls
        // to 200.
        if (tabLeft < tabBarLeftEdge + leftTabWidth)
        {
            newScrollX = tabLeft;
            offset = -leftTabWidth;
        }
        else if (tabRight > tabBarRightEdge - rightTabWidth)
        {
            newScrollX = tabRight - getWidth();
            offset = rightTabWidth;
        }

        // If neither edge test matches, newScrollX stays 0, so the bar still recentres whenever it
        // is scrolled away from 0.
        if (index > 0)
            newScrollX += offset;

        if (newScrollX != tabBarLeftEdge)
            smoothScrollTo((tabLeft + tabRight) / 2 - getWidth() / 2, 0);
    }

    /**
     * 重题排序栏标签颜色
     */
    private void updateTabColors()
    {
        if (items.size() == 0)
        {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++)
        {
            View view = container.getChildAt(i);
            // Compares container positions with selectedIndex; children that are not TextViews
            // only get their selected state.
            if (i == selectedIndex)
            {
                if (view instanceof TextView)
                {
                    TextView textView = (TextView) view;
                    textView.setTextColor(this.selectedTextColor);
                }
                // The selected state lets a state-list background from backgroundResId show the
                // selection.
                view.setSelected(true);
            }
            else
            {
                if (view instanceof TextView)
                {
                    TextView textView = (TextView) view;
                    textView.setTextColor(this.textColor);
                }
                view.setSelected(false);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        // Only the index is saved; the items themselves are not.
        savedState.selectedPosition = selectedIndex;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {

        // Expects the state produced by onSaveInstanceState; any other Parcelable fails this cast.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Colours are not refreshed here; they follow the restored index at the next
        // updateTabColors call.
        selectedIndex = savedState.selectedPosition;
        requestLayout();
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }

    public void setViewPager(ViewPager pager)
    {
        viewPager = pager;
        if (pager != null)
        {
            // Both checks throw IllegalStateException: the adapter must exist and must supply
            // TabBarItems.
            if (pager.getAdapter() == null)
            {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            if (!(pager.getAdapter() instanceof TabBarItemProvider))
            {
                throw new IllegalStateException("ViewPager adapter must implement TabBarItemProvider.");
            }

            if (pageChangeListener == null)
            {
                // One listener object is reused if a pager is attached again.
                pageChangeListener = new PageChangeListener();
            }
            pager.setOnPageChangeListener(pageChangeListener);
            // Items are replaced by one per adapter page, in page order, so each tab index equals
            // its page index.
            items.clear();

            for (int i = 0; i < pager.getAdapter().getCount(); i++)
            {
                TabBarItem item = ((TabBarItemProvider) pager.getAdapter()).getTabBarItem(i);
                items.add(item);
            }
            rebuildTabs();
            // The pager's current page is applied after the next layout, when tab views have the
            // positions scrollToTab needs. The listener removes itself, so this runs once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public final void onGlobalLayout()
                {
                    // Versions before Jelly Bean only have the older removal method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    else
                    {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    selectedIndex = pager.getCurrentItem();
                    updateTabColors();
                    scrollToTab(selectedIndex);
                }
            });
        }
    }

    public TabBar.DisplayMode getMode()
    {
        return mode;
    }

    public void setMode(TabBar.DisplayMode mode)
    {
        // Affects only views built by a later rebuildTabs call.
        this.mode = mode;
    }

    public boolean isSelectionAtCenter()
    {
        return selectionAtCenter;
    }

    public void setSelectionAtCenter(boolean value)
    {
        this.selectionAtCenter = value;
    }

    public boolean isAsToolbar()
    {
        return asToolbar;
    }

    public void setAsToolbar(boolean value)
    {
        this.asToolbar = value;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public void setTextColor(int value)
    {
        this.textColor = value;
    }

    public int getSelectedTextColor()
    {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int value)
    {
        this.selectedTextColor = value;
    }

    public float getTextSize()
    {
        return textSize;
    }

    public void setTextSize(float value)
    {
        // A pixel value, used only by TEXT_IMAGE tabs built afterwards.
        this.textSize = value;
    }

    public boolean isShouldExpandTabItems()
    {
        return shouldExpandTabItems;
    }

    public void setShouldExpandTabItems(boolean value)
    {
        this.shouldExpandTabItems = value;
    }

    public int getItemHorizontalPadding()
    {
        return itemHorizontalPadding;
    }

    public void setItemHorizontalPadding(int value)
    {
        this.itemHorizontalPadding = value;
    }

    public int getItemVerticalPadding()
    {
        return itemVerticalPadding;
    }

    public void setItemVerticalPadding(int value)
    {
        this.itemVerticalPadding = value;
    }

    /**
     * Gets items.
     *
     * @return Value of items.
     */
    public List<TabBarItem> getItems()
    {
        // Returns the stored list itself; editing it does not rebuild the tab views.
        return items;
    }

    /**
     * Sets new items.
     *
     * @param items
     *            New value of items.
     */
    public void setItems(List<TabBarItem> items)
    {
        // The list is stored, not copied, and selectedIndex is kept; if the new list is shorter,
        // getSelectedItem returns null.
        this.items = items;
        rebuildTabs();
    }

    /**
     * Gets selected item.
     *
     * @return Value of selected item.
     */
    public TabBarItem getSelectedItem()
    {
        // Returns null when the index is past the end, for example after setItems with fewer
        // items.
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    /**
     * Sets new selected item.
     *
     * @param value
     *            New value of selected item.
     */
    public void setSelectedItem(TabBarItem value)
    {
        // Null values, and values not found in items, leave the selection unchanged.
        if (value == null)
            return;

        if (items.contains(value))
        {
            selectedItem = value;
            // indexOf returns the first equal element, so with duplicate items the earliest one is
            // selected.
            selectedIndex = items.indexOf(value);

            if (viewPager != null)
            {
                // With a pager, colours, scrolling and the listener call follow from
                // onPageSelected.
                viewPager.setCurrentItem(selectedIndex, false);
            }
            else
            {
                // Without a pager, colours are updated here, as on a tap.
                updateTabColors();
                scrollToTab(selectedIndex);
                if (tabBarListener != null)
                {
                    tabBarListener.onTabSelected(this, items.get(selectedIndex));
                }
            }
        }
    }

    public TabBarListener getTabBarListener()
    {
        return tabBarListener;
    }

    public void setTabBarListener(TabBarListener listener)
    {
        this.tabBarListener = listener;
    }
}

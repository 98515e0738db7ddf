/*
 * Shared base for market top-list adapters in which each position is a stock row or, when
 * hasFooter is set, one trailing footer row. A stock row carries a collapsible panel with a tab
 * bar and buy, sell and detail buttons. Subclasses supply getStockCode and extend bindView, and
 * this class stores each row's position as a tag on its clickable views so onClick and
 * onTabSelected can turn a tap back into a stock code. At most one row is expanded, tracked in
 * selectedPosition and redrawn through notifyDataSetChanged. The tab set depends on marketType and
 * is rebuilt by the constructor and by updateData.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.QuoteCategory;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.TopListType;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class BaseStockAdapter<E> extends BaseListAdapter<E> implements View.OnClickListener, TabBar.TabBarListener {
    /**
     * Holds a CnhkMode value; ENABLED shows the buy and sell buttons and, together with streaming,
     * the expand button. It is read only in onViewCreated, not in bindView.
     */
    private int cnhkMode;
    /**
     * Holds a DisplayMode value and is read only in createView to pick the list or grid layout.
     */
    private int displayMode;
    private boolean hasFooter;
    /**
     * The same list object handed to the base class, reassigned together with it in updateData.
     */
    protected List<E> items2;
    protected TopListType marketType;
    /**
     * -1 means no row is expanded; otherwise it holds the position whose panel is open.
     */
    private int selectedPosition;
    /**
     * tabItems and tabTypes are parallel, so tabItems index i is the icon for the category at
     * tabTypes index i; onTabSelected relies on this to map a tapped item back to its category.
     */
    private ArrayList<TabBarItem> tabItems;
    private ArrayList<QuoteCategory> tabTypes;

    /**
     * Int values stored in cnhkMode; ENABLED (0) is the default.
     */
    public static final class CnhkMode {
        public static int DISABLED = 1;
        public static int ENABLED = 0;
    }

    /**
     * Int values stored in displayMode; LIST (0) is the default.
     */
    public static final class DisplayMode {
        public static int GRID = 1;
        public static int LIST = 0;
    }

    /**
     * Returns the stock code for a data-row position; the click and tab handlers call it with the
     * tagged position.
     */
    public abstract String getStockCode(int i);

    /**
     * The tab lists must exist before rebuildTabs, which fills them and reads marketType, so it
     * runs last.
     */
    public BaseStockAdapter(TopListType marketType, List<E> items, boolean hasFooter) {
        super(items);
        this.selectedPosition = -1;
        this.tabTypes = new ArrayList();
        this.tabItems = new ArrayList();
        this.displayMode = DisplayMode.LIST;
        this.cnhkMode = CnhkMode.ENABLED;
        this.marketType = marketType;
        this.items2 = items;
        this.hasFooter = hasFooter;
        rebuildTabs();
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    public int getCnhkMode() {
        return this.cnhkMode;
    }

    public void setCnhkMode(int cnhkMode) {
        this.cnhkMode = cnhkMode;
    }

    /**
     * Takes a new type, list and footer flag together; the tabs are rebuilt because they depend on
     * the type.
     */
    public final void updateData(TopListType marketType, List<E> items, boolean hasFooter) {
        this.marketType = marketType;
        this.items2 = items;
        this.hasFooter = hasFooter;
        rebuildTabs();
        // An expanded position past the new end is cleared, so 7 with five new items becomes -1; a
        // smaller index stays expanded even if it now shows another stock.
        if (this.selectedPosition >= items.size()) {
            this.selectedPosition = -1;
        }
        super.setItems(items);
    }

    /**
     * Starts from six categories and drops the one matching the list's own type, so a Top20Warrant
     * list gets five tabs without Warrant; other types keep all six.
     */
    private void rebuildTabs() {
        QuoteCategory[] tabCategories = new QuoteCategory[]{QuoteCategory.News, QuoteCategory.Chart, QuoteCategory.Info, QuoteCategory.Fund, QuoteCategory.Warrant, QuoteCategory.CBBC};
        this.tabTypes.clear();
        this.tabTypes.addAll(Arrays.asList(tabCategories));
        if (this.marketType == TopListType.Top20Warrant) {
            this.tabTypes.remove(QuoteCategory.Warrant);
        } else if (this.marketType == TopListType.Top20CBBC) {
            this.tabTypes.remove(QuoteCategory.CBBC);
        }
        // The icon items are rebuilt in the same order as tabTypes to keep the two lists
        // index-aligned.
        this.tabItems.clear();
        Iterator it = this.tabTypes.iterator();
        while (it.hasNext()) {
            TabBarItem item = createTabItem((QuoteCategory) it.next());
            this.tabItems.add(item);
        }
    }

    /**
     * Maps a category to an icon item, or returns null for a category with no case here.
     */
    private static TabBarItem createTabItem(QuoteCategory type) {
        int logoResId = -1;
        switch (type) {
            case News:
                logoResId = R.drawable.newsIcon;
                break;
            case Chart:
                logoResId = R.drawable.chartIcon;
                break;
            case Info:
                logoResId = R.drawable.infoIcon;
                break;
            case Industry:
                logoResId = R.drawable.industryIcon;
                break;
            case Fund:
                logoResId = R.drawable.fundIcon;
                break;
            case Warrant:
                logoResId = R.drawable.warrantIcon;
                break;
            case CBBC:
                logoResId = R.drawable.cbbcIcon;
                break;
        }
        if (logoResId != -1) {
            return new TabBarItem(logoResId);
        }
        return null;
    }

    /**
     * Two row kinds: 0 for stock rows and 1 for the footer.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // view type 1 is the footer row appended at the end
    @Override
    public int getItemViewType(int position) {
        if (this.hasFooter && position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    /**
     * With a footer, 20 items give 21 rows, and the footer sits at position 20.
     */
    @Override
    public int getCount() {
        return super.getCount() + (this.hasFooter ? 1 : 0);
    }

    @Override
    public E getItem(int position) {
        // The footer position is answered with null before reaching the base list, whose last
        // index is one lower.
        if (getItemViewType(position) == 1) {
            return null;
        }
        return super.getItem(position);
    }

    @Override
    public final View createView(int position, ViewGroup parent) {
        // The footer is checked first; stock rows then take the list or grid layout from
        // displayMode.
        if (getItemViewType(position) == 1) {
            return inflate(R.layout.footerLayout, parent);
        }
        new StringBuilder("----------createItemView : ").append(this.displayMode);
        if (this.displayMode == DisplayMode.LIST) {
            return inflate(R.layout.listLayout, parent);
        }
        return inflate(R.layout.gridLayout, parent);
    }

    @Override
    public final void onViewCreated(int position, View view, ViewHolder viewHolder) {
        super.onViewCreated(position, view, viewHolder);
        if (getItemViewType(position) != 1) {
            // The expand button needs both streaming enabled and cnhkMode ENABLED; otherwise it is
            // removed from the layout.
            if (MarketInfoManager.getInstance().isStreamingEnabled() && this.cnhkMode == CnhkMode.ENABLED) {
                viewHolder.findView(R.id.expandButton).setVisibility(View.VISIBLE);
            } else {
                viewHolder.findView(R.id.expandButton).setVisibility(View.GONE);
            }
            // For AH shares, nameText and the change indicator are hidden; AhSharesAdapter writes
            // its name to ahNameText instead.
            if (this.marketType == TopListType.AHShares) {
                viewHolder.findView(R.id.nameText).setVisibility(View.GONE);
                viewHolder.findView(R.id.changeIndicator).setVisibility(View.GONE);
            }
            if (this.marketType == TopListType.Industry) {
                viewHolder.findTextView(R.id.priceText).setGravity(Gravity.CENTER);
            }
            // The rank badge is kept only for the three Top20 list types.
            if (!(this.marketType == TopListType.Top20Stock || this.marketType == TopListType.Top20Warrant || this.marketType == TopListType.Top20CBBC)) {
                viewHolder.findView(R.id.rankBadge).setVisibility(View.GONE);
            }
            TabBar tabBar = (TabBar) viewHolder.findView(R.id.tabBar);
            // Every row's tab bar is given the same tabItems list, so onTabSelected can find the
            // item by indexOf.
            tabBar.setItems(this.tabItems);
            tabBar.setTabBarListener(this);
            viewHolder.findView(R.id.expandButton).setOnClickListener(this);
            viewHolder.findView(R.id.buyButton).setOnClickListener(this);
            viewHolder.findView(R.id.sellButton).setOnClickListener(this);
            viewHolder.findView(R.id.detailButton).setOnClickListener(this);
            if (this.cnhkMode == CnhkMode.ENABLED) {
                viewHolder.findView(R.id.buyButton).setVisibility(View.VISIBLE);
                viewHolder.findView(R.id.sellButton).setVisibility(View.VISIBLE);
                return;
            }
            viewHolder.findView(R.id.buyButton).setVisibility(View.GONE);
            viewHolder.findView(R.id.sellButton).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindView(int position, ViewHolder viewHolder, E data) {
        // Backgrounds alternate by position: even rows use colorValue and odd rows use colorTitle,
        // including the footer.
        if (position % 2 == 0) {
            viewHolder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        } else {
            viewHolder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);
        }
        if (getItemViewType(position) != 1) {
            ImageView expandButton = viewHolder.findImageView(R.id.expandButton);
            // Tags are set on every bind so a tap reports the position of the row currently shown,
            // not the one the view was created for.
            expandButton.setTag(Integer.valueOf(position));
            // Only the row equal to selectedPosition shows the collapse icon and an open panel.
            if (position == this.selectedPosition) {
                expandButton.setImageResource(R.drawable.collapseIcon);
                viewHolder.findView(R.id.expandPanel).setVisibility(View.VISIBLE);
            } else {
                expandButton.setImageResource(R.drawable.expandIcon);
                viewHolder.findView(R.id.expandPanel).setVisibility(View.GONE);
            }
            viewHolder.findView(R.id.tabBar).setTag(Integer.valueOf(position));
            viewHolder.findView(R.id.buyButton).setTag(Integer.valueOf(position));
            viewHolder.findView(R.id.sellButton).setTag(Integer.valueOf(position));
            viewHolder.findView(R.id.detailButton).setTag(Integer.valueOf(position));
        }
    }

    @Override
    public void onClick(View v) {
        int position;
        int id = v.getId();
        if (id == R.id.expandButton) {
            position = ((Integer) v.getTag()).intValue();
            // Tapping the open row closes it, and tapping another row moves the single selection
            // there; the rebind then redraws both rows.
            if (position == this.selectedPosition) {
                this.selectedPosition = -1;
            } else {
                this.selectedPosition = position;
            }
            notifyDataSetChanged();
        } else if (id == R.id.buyButton) {
            // Buy, sell and detail all resolve the stock code from the tapped button's position
            // tag.
            String stockCode = getStockCode(((Integer) v.getTag()).intValue());
            WrapperHolder.getWrapperInstance().showBuyOrder(null, null, stockCode, -1);
        } else if (id == R.id.sellButton) {
            String stockCode2 = getStockCode(((Integer) v.getTag()).intValue());
            WrapperHolder.getWrapperInstance().showSellOrder(null, null, stockCode2, -1);
        } else if (id == R.id.detailButton) {
            String stockCode1 = getStockCode(((Integer) v.getTag()).intValue());
            WrapperHolder.getWrapperInstance().showQuote(stockCode1);
        }
    }

    @Override
    public final void onTabSelected(TabBar tab, TabBarItem item) {
        // The position comes from the tab bar's tag set in bindView, and the category from the
        // item's index in the parallel lists.
        int position = ((Integer) tab.getTag()).intValue();
        QuoteCategory type = this.tabTypes.get(this.tabItems.indexOf(item));
        final String stockCode = getStockCode(position);
        // A row with an empty stock code ignores tab taps.
        if (!StockCodeUtils.isEmpty(stockCode)) {
            // News, Info, Fund, Warrant and CBBC each first broadcast a switch of the centre tab,
            // then 100 ms later send a second broadcast naming the sub-tab and the stock code;
            // stockCode is final so the Runnable can capture it.
            if (type == QuoteCategory.News) {
                AppUtils.getGlobalContext()
                        .sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.News));
                AppUtils.postDelayed(new Runnable() {
                    public final void run() {
                        AppUtils.getGlobalContext()
                                .sendBroadcast(AppUtils.buildIntentWithStringExtra("NewsTabAction", "TabItemKey", MarketInfoTypes.CoInfoSection.Company, "StockCodeKey", stockCode));
                    }
                }, 100);
            } else if (type == QuoteCategory.Chart) {
                // The chart opens directly with no broadcast.
                WrapperHolder.getWrapperInstance().openChart(stockCode);
            } else if (type == QuoteCategory.Info) {
                AppUtils.getGlobalContext()
                        .sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.CoInfo));
                AppUtils.postDelayed(new Runnable() {
                    public final void run() {
                        AppUtils.getGlobalContext()
                                .sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", MarketInfoTypes.StockDetailTab.Profile, "StockCodeKey", stockCode));
                    }
                }, 100);
            } else if (type == QuoteCategory.Industry) {
                // Industry only switches the centre tab and sends no stock code.
                AppUtils.getGlobalContext()
                        .sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.Industry));
            } else if (type == QuoteCategory.Fund) {
                // Fund, Warrant and CBBC all open the company-info tab and differ only in the
                // detail sub-tab sent afterwards.
                AppUtils.getGlobalContext()
                        .sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.CoInfo));
                AppUtils.postDelayed(new Runnable() {
                    public final void run() {
                        AppUtils.getGlobalContext()
                                .sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", MarketInfoTypes.StockDetailTab.Dividend, "StockCodeKey", stockCode));
                    }
                }, 100);
            } else if (type == QuoteCategory.Warrant) {
                AppUtils.getGlobalContext()
                        .sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.CoInfo));
                AppUtils.postDelayed(new Runnable() {
                    public final void run() {
                        AppUtils.getGlobalContext()
                                .sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", MarketInfoTypes.StockDetailTab.RelatedWarrants, "StockCodeKey", stockCode));
                    }
                }, 100);
            } else if (type == QuoteCategory.CBBC) {
                AppUtils.getGlobalContext()
                        .sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.CoInfo));
                AppUtils.postDelayed(new Runnable() {
                    public final void run() {
                        AppUtils.getGlobalContext()
                                .sendBroadcast(AppUtils.buildIntentWithStringExtra("CoInfoTabAction", "TabItemKey", MarketInfoTypes.StockDetailTab.RelatedCBBCs, "StockCodeKey", stockCode));
                    }
                }, 100);
            }
        }
    }
}

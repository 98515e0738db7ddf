/*
 * Feeds a list of News rows to a ListView, optionally followed by one extra load-more footer row.
 * getCount, getItemViewType, getItem and createView all key off the loadMoreEnabled flag and the
 * last position. As a result the footer gets its own layout, yields no News object and is skipped
 * by bindView.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.List;

public final class NewsListAdapter extends BaseListAdapter {

    private boolean loadMoreEnabled;

    public NewsListAdapter(List<News> news, boolean loadMoreEnabled) {
        super(news);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Both the news list and the footer flag are replaced in one call.
     */
    public void setNews(List<News> news, boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        setItems(news);
    }

    /**
     * Returns null for the footer row instead of reading past the end of the base item list.
     */
    public News getNews(int position) {
        if (getItemViewType(position) == 1)
            return null;
        return (News) super.getItem(position);
    }

    // ListAdapter

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public int getCount() {
        // With 10 news items and loading enabled this returns 11, and position 10 is the footer.
        return super.getCount() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreEnabled &&  position == getCount() - 1)
            return 1;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // ListView
    @Override
    public void bindView(int position, BaseListAdapter.ViewHolder holder, Object item) {
        News news = (News) item;

        if (getItemViewType(position) == 1)
            return;

        // Odd rows get colorValue and even rows colorTitle, which is the reverse of the parity
        // used by PropertyListAdapter.
        if (position % 2 == 1)
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorValue);
        else
            holder.getRootView().setBackgroundColor(MarketColors.getInstance().colorTitle);

        Resources res = AppUtils.getGlobalContext().getResources();
        holder.findTextView(R.id.newsTitleText).setTextColor(res.getColor(R.color.newsTitleColor));
        holder.findTextView(R.id.newsTitleText).setText(news.getTitle());
        holder.findTextView(R.id.newsDateText).setText(news.getDate());
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        if (getItemViewType(position) == 1)
            return inflate(R.layout.loadMoreItem, parent);
        return inflate(R.layout.newsItem, parent);
    }

}

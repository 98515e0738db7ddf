/*
 * Shows a list of News with an optional footer row after the last item. getCount adds one slot
 * when showFooter is set, getItemViewType marks that last slot as type 1, and createView,
 * bindView, getNews and getItem all branch on that type. BaseListAdapter supplies the items and
 * the holder, while this class inflates newsRow or newsFooterRow and fills in titles and dates.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.adapters.BaseListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

import java.util.List;

public final class NewsListAdapter extends BaseListAdapter
{
    @Override
    public void bindView(int position, BaseListAdapter.ViewHolder holder, Object item)
    {
        final News news = (News) item;

        // Footer rows are inflated but get no data; news rows alternate backgrounds, with odd
        // positions using newsRowOdd and even ones newsRowEven.
        if (getItemViewType(position) != 1)
        {
            if (position % 2 == 1)
            {
                holder.getRootView().setBackgroundColor(hk.com.lanberel.util.AppUtils.getThemeColor(ExtendedApplication.getTopActivity(),R.attr.newsRowOdd));
            }
            else
            {
                holder.getRootView().setBackgroundColor(hk.com.lanberel.util.AppUtils.getThemeColor(ExtendedApplication.getTopActivity(),R.attr.newsRowEven));
            }

            AppUtils.getGlobalContext().getResources();


            holder.findTextView(R.id.newsTitle).setText(news.getTitle());
            holder.findTextView(R.id.newsDate).setText(news.getDate());
        }
    }

    @Override
    public Object getItem(int position)
    {
        return getNews(position);
    }

    private boolean showFooter;

    public NewsListAdapter(List<News> news, boolean showFooter)
    {
        super(news);
        this.showFooter = showFooter;
    }

    public void setNews(List<News> news, boolean showFooter)
    {
        this.showFooter = showFooter;
        super.setItems(news);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: 5 news items with the footer shown give a count of 6, and position 5 is type 1.
        if ((showFooter) && (position == getCount() - 1))
        {
            return 1;
        }

        return 0;
    }

    @Override
    public int getCount()
    {
        return super.getCount() + (showFooter ? 1 : 0);
    }

    public News getNews(int position)
    {
        // Returns null for the footer, so getItem(5) in that example is null.
        if (getItemViewType(position) == 1)
        {
            return null;
        }
        return (News) super.getItem(position);
    }

    @Override
    public View createView(int position, ViewGroup parent)
    {
        if (getItemViewType(position) == 1)
        {
            return inflate(R.layout.newsFooterRow, parent);
        }

        return inflate(R.layout.newsRow, parent);
    }

    @Override
    public int getViewTypeCount()
    {
        // Two types, matching the 0 and 1 that getItemViewType returns.
        return 2;
    }
}

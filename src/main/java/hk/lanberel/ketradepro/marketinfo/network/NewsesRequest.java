/*
 * Wraps one news fetch as a cached network request. The news ID comes from the constructor or the
 * setter and appears in toString, which doubles as the cache key. loadDataFromNetwork sends that
 * ID to the service's Newses call, together with the news URL and locale tag read from
 * MarketInfoManager at call time.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.Newses;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;

/**
 * 新闻请求类 通过网络 请求News schema 模型需要，获取数据
 */
public class NewsesRequest extends BaseRequest<Newses, MarketInfoInterface>
{

    private String newsID;

    /**
     * 获取新闻ID
     */
    public String getNewsID()
    {
        return newsID;
    }

    /**
     * 设置新闻ID
     */
    public void setNewsID(String newsID)
    {
        this.newsID = newsID;
    }

    @Override
    public String toString()
    {
        return "NewsesRequest{" + "newsID='" + newsID + '\'' + '}';
    }

    /**
     * 构造函数
     */
    public NewsesRequest(String newsID)
    {
        super(Newses.class, MarketInfoInterface.class);
        this.newsID = newsID;
    }

    @Override
    protected String createCacheKey()
    {
        // The key is the toString text, so requests with the same news ID share one cache entry;
        // editing toString changes which requests share cached data.
        return toString();
    }

    /**
     * 需要发送网络请求请求数据
     */
    @Override
    public Newses loadDataFromNetwork() throws Exception
    {
        // The URL and locale tag are read from the shared MarketInfoManager on each load, so they
        // are not part of the cache key.
        return getService().Newses(
                MarketInfoManager.getInstance().newsUrl, FormatUtils.nullToEmpty(newsID),
                MarketInfoManager.getInstance().getLocaleTag());
    }
}

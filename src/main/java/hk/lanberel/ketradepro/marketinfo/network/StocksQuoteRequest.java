/*
 * Builds a request for a list of stock quotes in one of two modes: a top-list mode chosen by
 * stockType, or an industry mode chosen when industryCode is non-null. Two of the setRequest
 * overloads switch modes: one clears industryCode, the other sets stockType to None.
 * loadDataFromNetwork reads the quote session code and then calls either StocksQuote or
 * StocksQuote_industry. Every field appears in toString, which is also the cache key.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;

/**
 * 排序栏请求类 通过网络请求，排序栏，模型是排序栏，list数据
 */
public class StocksQuoteRequest extends BaseRequest<StocksQuote, MarketInfoInterface>
{

    private MarketInfoTypes.TopListType stockType;

    private int              licenseType;

    /**
     * Non-null selects the industry branch of loadDataFromNetwork; null selects the top-list
     * branch.
     */
    private String           industryCode;

    /**
     * Used only by the industry branch; the top-list branch always asks for page "1" with its own
     * page size string.
     */
    private int              pageNumber;

    private int              pageSize;

    /**
     * Gets license type.
     */
    public int getLicenseType()
    {
        return licenseType;
    }

    /**
     * Sets license type.
     */
    public void setLicenseType(int licenseType)
    {
        this.licenseType = licenseType;
    }

    /**
     * 获取页号
     */
    public int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * 获取pageSize
     */
    public int getPageSize()
    {
        return pageSize;
    }

    @Override
    public String toString()
    {
        return "StocksQuoteRequest{" + "stockType=" + stockType + ", licenseType=" + licenseType + ", industryCode='"
                + industryCode + '\'' + ", pageNumber=" + pageNumber + ", pageSize=" + pageSize + '}';
    }

    /**
     * 构造函数
     */
    public StocksQuoteRequest()
    {
        super(StocksQuote.class, MarketInfoInterface.class);
    }

    /**
     * 构造函数
     * 
     * @param stockType
     *            排序栏类型 top20 蓝筹、红筹、H股 之类
     * @param licenseType
     *            许可类型
     * @param industryCode
     *            行业代码
     * @param pageNumber
     *            页号
     * @param pageSize
     *            pagesize
     */
    public StocksQuoteRequest(MarketInfoTypes.TopListType stockType, int licenseType, String industryCode, int pageNumber, int pageSize)
    {
        super(StocksQuote.class, MarketInfoInterface.class);
        this.stockType = stockType;
        this.licenseType = licenseType;
        this.industryCode = industryCode;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;

    }

    /**
     * 设置排序栏的数据类型参数
     */
    public void setRequest(MarketInfoTypes.TopListType stockType, int licenseType)
    {
        this.stockType = stockType;
        this.licenseType = licenseType;
        // Clearing the code is what routes loadDataFromNetwork to the top-list branch.
        this.industryCode = null;

    }

    /**
     * 设置排序栏数据类型参数
     */
    public void setRequest(String IndustryCode, int licenseType)
    {
        this.industryCode = IndustryCode;
        this.licenseType = licenseType;
        // The industry branch never reads stockType; setting None keeps a stale list type out of
        // the toString cache key.
        this.stockType = MarketInfoTypes.TopListType.None;

    }

    /**
     * 设置排序栏页数和页的大小
     */
    public void setRequest(int pageNumber, int pageSize)
    {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey()
    {
        // Each distinct combination of type, license, industry and page gives its own cache entry.
        return toString();
    }

    /**
     * 从网络上拉取排序栏的数据
     */
    @Override
    public StocksQuote loadDataFromNetwork() throws Exception
    {
        // The session code is read once, before branching, and passed to both service calls.
        String sessionid = WrapperHolder.getWrapperInstance().getNVQuoteWebServiceAuthCode();
        if (industryCode == null)
        {
            // Page size defaults to 100 for the index lists. The Top20 cases and the default case
            // lower it to 20. For example, BlueChips sends "hsicomp" with "100", and Top20Warrant
            // sends "topgainerw%" with "20".
            String pageSize = "100";
            String topLimit = "";
            // A null stockType, as left by the no-argument constructor when no setRequest call
            // follows, makes this switch throw NullPointerException.
            switch (stockType)
            {
                case Top20Stock:
                    topLimit = "topgainer20%";
                    pageSize = "20";
                break;
                case Top20Warrant:
                    topLimit = "topgainerw%";
                    pageSize = "20";
                break;
                case Top20CBBC:
                    topLimit = "topgainerc%";
                    pageSize = "20";
                break;
                case BlueChips:
                    topLimit = "hsicomp";
                break;
                case HShares:
                    topLimit = "HSHARES";
                break;
                case RedChips:
                    topLimit = "REDCHIP";
                break;
                // Covers None and any other type: an empty topLimit with a page size of 20.
                default:
                    topLimit = "";
                    pageSize = "20";
                break;
            }
            String sortableColumns = "s_symbol,s_altname1,s_altname2,s_longname,l_day_open,l_day_high,l_day_low,l_last,l_change,l_vol,l_prev,l_timestamp,l_chgpct,l_value";
            return getService().StocksQuote(pageSize, "1", "hk", topLimit, licenseType, "Y", sortableColumns,
                    sessionid);
        }
        else
        {
            if (industryCode == null)
            {
                industryCode = "";
            }
            String sortableColumns = "s_symbol,s_altname1,s_altname2,s_longname,l_day_open,l_day_high,l_day_low,l_last,l_change,l_vol,l_prev,l_timestamp,l_chgpct,l_value";
            MarketInfoInterface service = getService();
            // Unlike the top-list branch, this call passes the stored int pageNumber and pageSize,
            // so paging only works for industry lists.
            return service.StocksQuote_industry("hk", industryCode, licenseType, pageNumber, pageSize, "Y", sortableColumns,
                    sessionid);
        }

    }
}

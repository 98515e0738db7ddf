/*
 * Fetches one page of news, either for one company or for a market section. The setQuery methods
 * choose the kind of list, setRequest sets paging, and both must be called before loading. Company
 * news goes to newsUrl with a dotted stock code, and market sections go to keMobileUrl with a
 * fixed market code. Both calls pass the current locale tag, and the cache key is the toString
 * text of every field.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.CoInfoSection;
import hk.lanberel.ketradepro.marketinfo.models.Newses;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.Date;

public class NewsListRequest extends BaseRequest<Newses, MarketInfoInterface> {
    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * A null value fails the Company check and then makes the switch throw NullPointerException,
     * so one setQuery method must be called first.
     */
    private CoInfoSection listType;
    private Date date;
    private String stockCode;
    private int market;
    private int pageNumber;
    private int pageSize;

    /**
     * Sets the section and date but leaves any earlier stock code and market in place, so those
     * still appear in the cache key.
     */
    public void setQueryLatestNews(CoInfoSection listType, Date date) {
        this.listType = listType;
        this.date = date;
    }

    public void setQueryCompanyNews(String stockCode, int market) {
        this.listType = CoInfoSection.Company;
        this.stockCode = stockCode;
        this.market = market;
    }

    /**
     * Unset paging stays at 0 for both values, and that is what gets sent.
     */
    public void setRequest(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }


    @Override
    public String toString() {
        return "NewsListRequest{" +
                "listType=" + listType +
                ", date=" + date +
                ", stockCode='" + stockCode + '\'' +
                ", market=" + market +
                ", pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                '}';
    }

    public NewsListRequest() {
        super(Newses.class, MarketInfoInterface.class);
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public Newses loadDataFromNetwork() throws Exception {
        String marketCode = "";
        // Copied into a local variable, so the value sent is the one held when loading starts.
        int pageNumber = this.pageNumber;

        if (listType == CoInfoSection.Company) {
            String stockCode = "";
            // An invalid code sends an empty string. A valid code is sent as the formatted code
            // and the region code joined by a dot, for example A.R for formatted code A and region
            // code R.
            if (StockCodeUtils.isValidStockCode(this.stockCode)) {
                stockCode = String.format("%s.%s", MarketInfoManager.formatStockCode(this.stockCode), MarketInfoManager.getRegionCode());
            }

            return getService().NewsList_Company(MarketInfoManager.getInstance().newsUrl, pageNumber, pageSize, stockCode, MarketInfoManager.getInstance().getLocaleTag());
        }
        else {
            // HK, CN, GGT and HGT map to their own market codes, and every other section falls
            // back to "HKEX".
            switch (listType) {
                case HK:
                    marketCode = "HK-SHS-MKT";
                    break;
                case CN:
                    marketCode = "A-SHS-MKT";
                    break;
                case GGT:
                    marketCode = "HKSH-SHS";
                    break;
                case HGT:
                    marketCode = "SHHK-SHS";
                    break;
                default:
                    marketCode = "HKEX";
                    break;
            }

            return getService().NewsList(MarketInfoManager.getInstance().keMobileUrl, pageNumber, pageSize, marketCode, MarketInfoManager.getInstance().getLocaleTag());
        }
    }
}

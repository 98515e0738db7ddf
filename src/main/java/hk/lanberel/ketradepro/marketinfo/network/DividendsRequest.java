/*
 * Fetches one page of market-wide dividend data from the manager's market info URL, given a page
 * number and a page size. The manager's V2 flag chooses between Dividends2, which adds the fd
 * service token, and Dividends. The cache key is the toString text, so each page number and page
 * size pair gets its own key.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.Dividends;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;

public class DividendsRequest extends BaseRequest<Dividends, MarketInfoInterface> {
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Both values are sent as given and are not checked here, so zero or negative values reach the
     * server unchanged.
     */
    private int pageNumber;
    private int pageSize;

    @Override
    public String toString() {
        return "DividendsRequest{" +
                "pageNumber=" + pageNumber +
                ", pageSize=" + pageSize +
                '}';
    }

    public DividendsRequest(int pageNumber, int pageSize) {
        super(Dividends.class, MarketInfoInterface.class);
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public Dividends loadDataFromNetwork() throws Exception {
        // The flag is read at load time, so the same page can come from either endpoint under one
        // cache key.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            return getService().Dividends2(MarketInfoManager.getInstance().marketInfoUrl, pageNumber, pageSize, MarketInfoManager.getInstance().getEncodingName(),
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        }
        return getService().Dividends(MarketInfoManager.getInstance().marketInfoUrl, pageNumber, pageSize, MarketInfoManager.getInstance().getEncodingName(),
                WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
    }
}

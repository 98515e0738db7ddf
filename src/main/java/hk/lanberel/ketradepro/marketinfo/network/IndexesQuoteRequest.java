/*
 * Fetches quotes for a list of index codes in one region. The region sets the market strings and
 * the base URL, the codes are joined into one comma-separated argument, and the real-time flag
 * becomes "1" or "0". The fields are set through the setters or setRequest on a request made with
 * the no-argument constructor, and the cache key is the toString text of all three fields.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import android.text.TextUtils;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.models.IndexesQuote;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class IndexesQuoteRequest extends BaseRequest<IndexesQuote, MarketInfoInterface> {
    public IndexRegion getIndexType() {
        return indexType;
    }

    public void setIndexType(IndexRegion indexType) {
        this.indexType = indexType;
    }

    /**
     * Chooses both the market strings and the base URL; it must be set before loading.
     */
    private IndexRegion indexType;

    public List<String> getStockCodes() {
        return stockCodes;
    }

    public void setStockCodes(List<String> stockCodes) {
        this.stockCodes = stockCodes;
    }

    /**
     * Starts as an empty list, so a request without codes sends an empty codes string.
     */
    private List<String> stockCodes = new ArrayList<>();

    public boolean isRealTime() {
        return isRealTime;
    }

    public void setRealTime(boolean isRealTime) {
        this.isRealTime = isRealTime;
    }

    private boolean isRealTime;

    public IndexesQuoteRequest() {
        super(IndexesQuote.class, MarketInfoInterface.class);
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list also change the
     * codes sent and the cache key text.
     */
    public void setRequest(IndexRegion indexType, List<String> stockCodes, boolean isRealTime) {
        this.indexType = indexType;
        this.stockCodes = stockCodes;
        this.isRealTime = isRealTime;

    }

    @Override
    public String toString() {
        return "IndexesQuoteRequest{" +
                "indexType=" + indexType +
                ", stockCodes=" + stockCodes +
                ", isRealTime=" + isRealTime +
                '}';
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public IndexesQuote loadDataFromNetwork() throws Exception {
        // The HK, Global and China cases set these; any other region leaves both strings empty.
        String lanberelMarket = "";
        String newsMarket = "";

        String urlRoot = "";

        // A null indexType throws NullPointerException. Global and China share lanberelMarket "wi"
        // but use different newsMarket values and the nextViewUrl root.
        switch (indexType) {
            case HK:
                lanberelMarket = "hk";
                newsMarket = "hkindexs";
                break;
            case Global:
                lanberelMarket = "wi";
                newsMarket = "worldindex";
                urlRoot = MarketInfoManager.getInstance().nextViewUrl;
                break;
            case China:
                lanberelMarket = "wi";
                newsMarket = "chinaindex";
                urlRoot = MarketInfoManager.getInstance().nextViewUrl;
                break;
        }

        // HK and every region other than China and Global use the wrapper's quote-meter base URL
        // instead of nextViewUrl.
        if (indexType != IndexRegion.China && indexType != IndexRegion.Global) {
            urlRoot = WrapperHolder.getWrapperInstance().getQuoteMeterBaseUrl();
        }

        String authCode = WrapperHolder.getWrapperInstance().getNVQuoteWebServiceAuthCode();
        // For example, the list ["A", "B"] becomes "A,B".
        String codes = TextUtils.join(",", stockCodes);

        // The long constant names the quote fields requested for each index, and isRealTime true
        // sends "1", false sends "0".
        return getService().IndexesQuote(urlRoot, lanberelMarket, newsMarket, isRealTime ? "1" : "0", codes, "Y", "s_symbol,s_altname1,s_altname2,s_longname,l_day_open,l_day_high,l_day_low,l_last,l_change,l_vol,l_prev,l_timestamp,l_chgpct,l_value", authCode);
    }
}

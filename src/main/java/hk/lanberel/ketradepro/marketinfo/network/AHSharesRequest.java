/*
 * Fetches AH share data from the wrapper's quote-meter base URL, sending the license type, the
 * current locale tag and the NV quote auth code through the MarketInfoInterface service. The cache
 * key is the toString text, so it varies with the license type and with the language captured when
 * the key is built.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;

public class AHSharesRequest extends BaseRequest<AHShares, MarketInfoInterface> {

    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * Sent unchanged as the license type argument and included in the cache key text.
     */
    private int licenseType;
    /**
     * Stays empty until createCacheKey or loadDataFromNetwork fills it from the locale tag, so
     * toString shows language='' before either runs.
     */
    private String language = "";

    public AHSharesRequest(int licenseType) {
        super(AHShares.class, MarketInfoInterface.class);
        this.licenseType = licenseType;
    }

    @Override
    public String toString() {
        return "AHSharesRequest{" +
                "licenseType=" + licenseType +
                ", language='" + language + '\'' +
                '}';
    }

    @Override
    protected String createCacheKey() {
        // The key includes language, so the current locale is read here before the key is built.
        this.language = MarketInfoManager.getInstance().getLocaleTag();
        return this.toString();
    }

    @Override
    public AHShares loadDataFromNetwork() throws Exception {
        String url = WrapperHolder.getWrapperInstance().getQuoteMeterBaseUrl();
        // Read again instead of reusing the value from createCacheKey, so the request carries the
        // locale that is current when it is sent.
        this.language = MarketInfoManager.getInstance().getLocaleTag();
        String authCode = WrapperHolder.getWrapperInstance().getNVQuoteWebServiceAuthCode();

        AHShares result = getService().AHShares(url, licenseType, language, authCode);

        return result;
    }
}

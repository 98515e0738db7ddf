/*
 * Fetches the industries list from the manager's market info URL, choosing through the V2 flag
 * between Industries2, which adds the fd service token, and Industries. The only request field is
 * fixed, so every instance builds the cache key IndustriesRequest{mp='N'} and all of them share
 * it.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.Industries;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;

public class IndustriesRequest extends BaseRequest<Industries, MarketInfoInterface> {
    /**
     * Has no setter and is never reassigned, so "N" is the value sent with every request.
     */
    private String mp = "N";

    @Override
    public String toString() {
        return "IndustriesRequest{" +
                "mp='" + mp + '\'' +
                '}';
    }

    public IndustriesRequest() {
        super(Industries.class, MarketInfoInterface.class);
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public Industries loadDataFromNetwork() throws Exception {
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            return getService().Industries2(MarketInfoManager.getInstance().marketInfoUrl, mp, WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        }
        return getService().Industries(MarketInfoManager.getInstance().marketInfoUrl, mp, WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
    }
}

/*
 * Fetches company dividend data for one stock code from the manager's market info URL. The
 * manager's V2 flag chooses between CoInfoDividends2, which adds the fd service token, and
 * CoInfoDividends. The cache key is the toString text, so it depends only on the code.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoInfoDividendsRequest extends BaseRequest<CoInfoDividends, MarketInfoInterface> {
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Passed through FormatUtils.nullToEmpty before it is sent, while the raw value goes into the
     * cache key, so a null code appears there as code='null'.
     */
    private String code;

    @Override
    public String toString() {
        return "CoInfoDividendsRequest{" +
                "code='" + code + '\'' +
                '}';
    }

    public CoInfoDividendsRequest(String code) {
        super(CoInfoDividends.class, MarketInfoInterface.class);
        this.code = code;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public CoInfoDividends loadDataFromNetwork() throws Exception {
        // When the flag is set, the early return means the non-V2 call below is never made.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            return getService().CoInfoDividends2(MarketInfoManager.getInstance().marketInfoUrl, "idr", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(),
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        }
        return getService().CoInfoDividends(MarketInfoManager.getInstance().marketInfoUrl, "idr", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(),
                WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
    }
}

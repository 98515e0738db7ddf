/*
 * Fetches a company profile for one stock code from the manager's market info URL. The manager's
 * V2 flag chooses between CoInfoProfile2, which adds the fd service token and a trailing "f"
 * argument, and CoInfoProfile. The cache key is the toString text, so it depends only on the code.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoProfileRequest extends BaseRequest<CoInfoProfile, MarketInfoInterface> {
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
        return "CoProfileRequest{" +
                "code='" + code + '\'' +
                '}';
    }

    public CoProfileRequest(String code) {
        super(CoInfoProfile.class, MarketInfoInterface.class);
        this.code = code;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public CoInfoProfile loadDataFromNetwork() throws Exception {
        // Only the V2 call passes the extra "f" argument; the non-V2 call has no matching
        // parameter.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            return getService().CoInfoProfile2(MarketInfoManager.getInstance().marketInfoUrl, "icp", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(),
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken,"f");
        }
        return getService().CoInfoProfile(MarketInfoManager.getInstance().marketInfoUrl, "icp", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(),
                WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
    }
}

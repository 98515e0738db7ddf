/*
 * Fetches related-instrument data for one stock code, choosing the request type string from the
 * numeric relatedType, and sorts the result by that same type before returning it. The cache key
 * is the toString text built from the type and the code.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelates;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoInfoRelatesRequest extends BaseRequest<CoInfoRelates, MarketInfoInterface> {

    public int getRelatedType() {
        return relatedType;
    }

    public void setRelatedType(int relatedType) {
        this.relatedType = relatedType;
    }

    /**
     * Only the values 3 and 4 map to a type string; the value is also handed to result.sort.
     */
    private int relatedType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;

    @Override
    public String toString() {
        return "CoInfoRelatesRequest{" +
                "relatedType=" + relatedType +
                ", code='" + code + '\'' +
                '}';
    }

    public CoInfoRelatesRequest(int relatedType, String code) {
        super(CoInfoRelates.class, MarketInfoInterface.class);
        this.relatedType = relatedType;
        this.code = code;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public CoInfoRelates loadDataFromNetwork() throws Exception {
        // For example, 3 sends "irw" and 4 sends "irc"; any other number sends an empty type.
        String type = "";
        switch (relatedType) {
            case 3:
                type = "irw";
                break;
            case 4:
                type = "irc";
                break;
        }

        // This call always runs. When the V2 flag is set, its result is replaced by the
        // CoInfoRelates2 result, so the first result is returned only when the flag is off.
        CoInfoRelates result = getService().CoInfoRelates(MarketInfoManager.getInstance().marketInfoUrl, type, FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(),
                WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            result = getService().CoInfoRelates2(MarketInfoManager.getInstance().marketInfoUrl, type, FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(),
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        }
        // Sorting is skipped when the service returns null, and null is then returned to the
        // caller.
        if (result != null) {
            result.sort(this.relatedType);
        }

        return result;
    }
}

/*
 * Fetches company profit-and-loss data for one stock code and financial period from the manager's
 * market info URL. The period becomes a one-letter code, and the manager's V2 flag then chooses
 * between CoInfoPLs2, which also sends the fd service token, and CoInfoPLs. The cache key is the
 * toString text built from the code and the period.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.FinancialPeriod;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPLs;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoInfoPLsRequest extends BaseRequest<CoInfoPLs, MarketInfoInterface> {
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FinancialPeriod getPeriod() {
        return period;
    }

    public void setPeriod(FinancialPeriod period) {
        this.period = period;
    }

    /**
     * Passed through FormatUtils.nullToEmpty before it is sent, while the raw value goes into the
     * cache key, so a null code appears there as code='null'.
     */
    private String code;
    private FinancialPeriod period;

    @Override
    public String toString() {
        return "CoInfoPLsRequest{" +
                "code='" + code + '\'' +
                ", period=" + period +
                '}';
    }

    public CoInfoPLsRequest(String code, FinancialPeriod period) {
        super(CoInfoPLs.class, MarketInfoInterface.class);
        this.code = code;
        this.period = period;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public CoInfoPLs loadDataFromNetwork() throws Exception {
        // FullYear maps to "a" and HalfYear to "i". Any other period leaves the value empty, and a
        // null period makes the enum switch throw NullPointerException.
        String periodValue = "";
        switch (period) {
            case FullYear:
                periodValue = "a";
                break;
            case HalfYear:
                periodValue = "i";
                break;
        }

        // The flag is read at load time, so changing it between loads switches the endpoint while
        // the cache key stays the same.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            return getService().CoInfoPLs2(MarketInfoManager.getInstance().marketInfoUrl, "ipl", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(), periodValue,
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        } else {
            return getService().CoInfoPLs(MarketInfoManager.getInstance().marketInfoUrl, "ipl", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(), periodValue,
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
        }
    }
}

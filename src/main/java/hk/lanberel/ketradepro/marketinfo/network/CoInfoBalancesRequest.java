/*
 * Fetches company balances data for one stock code and financial period from the manager's market
 * info URL. The period becomes a one-letter code, and the manager's V2 flag then chooses between
 * CoInfoBalances2, which also sends the fd service token, and CoInfoBalances. The cache key is the
 * toString text, so two requests with the same code and period share one key.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.FinancialPeriod;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoInfoBalancesRequest extends BaseRequest<CoInfoBalances, MarketInfoInterface> {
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
        return "CoInfoBalancesRequest{" +
                "code='" + code + '\'' +
                ", period=" + period +
                '}';
    }

    public CoInfoBalancesRequest(String code, FinancialPeriod period) {
        super(CoInfoBalances.class, MarketInfoInterface.class);
        this.code = code;
        this.period = period;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public CoInfoBalances loadDataFromNetwork() throws Exception {
        // FullYear maps to "a" and HalfYear to "i". Any other period leaves the value empty, and a
        // null period makes the enum switch throw NullPointerException before any call is made.
        String periodValue = "";
        switch (period) {
            case FullYear:
                periodValue = "a";
                break;
            case HalfYear:
                periodValue = "i";
                break;
        }

        CoInfoBalances result;
        // The flag is read at load time rather than stored in the request, so changing it between
        // loads switches the endpoint without changing the cache key.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            result = getService().CoInfoBalances2(MarketInfoManager.getInstance().marketInfoUrl, "ibs", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(), periodValue,
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        } else {
            result = getService().CoInfoBalances(MarketInfoManager.getInstance().marketInfoUrl, "ibs", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(), periodValue,
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
        }
        return result;
    }
}

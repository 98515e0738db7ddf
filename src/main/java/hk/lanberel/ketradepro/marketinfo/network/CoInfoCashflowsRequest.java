/*
 * Fetches company cashflow data for one stock code and financial period from the manager's market
 * info URL. The period becomes a one-letter code, and the manager's V2 flag then chooses between
 * CoInfoCashflows2, which also sends the fd service token, and CoInfoCashflows. The cache key is
 * the toString text built from the code and the period.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.FinancialPeriod;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseRequest;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;

public class CoInfoCashflowsRequest extends BaseRequest<CoInfoCashflows, MarketInfoInterface> {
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

    public CoInfoCashflowsRequest(String code, FinancialPeriod period) {
        super(CoInfoCashflows.class, MarketInfoInterface.class);
        this.code = code;
        this.period = period;
    }

    @Override
    protected String createCacheKey() {
        return this.toString();
    }

    @Override
    public CoInfoCashflows loadDataFromNetwork() throws Exception {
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


        // Only one of the two service calls runs: when the V2 flag is set, the token-carrying
        // variant returns and the other call is never reached.
        if (MarketInfoManager.getInstance().isForcePriceStreamingManagerUseV2Format()) {
            return getService().CoInfoCashflows2(MarketInfoManager.getInstance().marketInfoUrl, "icf", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(), periodValue,
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode(), MarketInfoManager.getInstance().fdServiceToken);
        } else {
            return getService().CoInfoCashflows(MarketInfoManager.getInstance().marketInfoUrl, "icf", FormatUtils.nullToEmpty(code),MarketInfoManager.getInstance().getEncodingName(), periodValue,
                    WrapperHolder.getWrapperInstance().getLanberelWebServiceAuthCode());
        }
    }
}

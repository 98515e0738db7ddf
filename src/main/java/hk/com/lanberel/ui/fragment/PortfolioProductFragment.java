/*
 * Shows the portfolio's product rows and, when a row is tapped, moves to that product's quote
 * elsewhere in the app. The move works by selecting a tab and then sending delayed broadcasts.
 * Fund rows switch to the fund tab and then broadcast the fund quote request. Other rows go
 * through openQuote, which switches to the market info tab and then sends three broadcasts in
 * sequence: select the quote page, set the order action, reload the quote.
 */
package hk.com.lanberel.ui.fragment;

import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.adapter.AccountPortfolioAdapter;
import hk.com.lanberel.ui.adapter.DefaultCellAdapter;
import hk.com.lanberel.xml.model.portfolio_response_product;

public final class PortfolioProductFragment extends PortfolioSummaryFragment {
    @Override
    public final AccountPortfolioAdapter createAdapter() {
        // Rows are drawn by DefaultCellAdapter.
        return new DefaultCellAdapter();
    }

    @Override
    public final boolean handleEvent(int eventType, int index, Object item) {
        // Only event 3, a row tap, is acted on, though every event returns true.
        if (eventType == 3) {
            portfolio_response_product portfolio_response_product = (portfolio_response_product) item;
            String productCode = portfolio_response_product.product_code;
            String exchangeCode = portfolio_response_product.exchange_code;
            String productNameInCurrentLanguage = portfolio_response_product.getProductNameInCurrentLanguage();
            // Rows whose exchange code is "FUND" go to the fund quote; all other rows go to the
            // market quote.
            if (exchangeCode.equals("FUND")) {
                // Package names containing hk.com.lanberel.geagle.trade open quotes only for HKEX
                // rows and skip funds.
                if (!getActivity().getPackageName().contains("hk.com.lanberel.geagle.trade")) {
                    ((BeforeLoginMainActivity) getActivity()).selectTab(ExtendedApplication.getInstance().fundTabIndex);
                    // The broadcast waits 500 ms so the page switched to by selectTab can register
                    // its receiver first.
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithStringExtra("GoToLanberelFundProductQuote", "AYStockCode", productCode, "AYExchangeCode", exchangeCode));
                        }
                    }, 500);
                }
            } else if (!getActivity().getPackageName().contains("hk.com.lanberel.geagle.trade")) {
                openQuote(productCode, exchangeCode, productNameInCurrentLanguage);
            } else if (exchangeCode.equals("HKEX")) {
                openQuote(productCode, exchangeCode, productNameInCurrentLanguage);
            }
        }
        return true;
    }

    private void openQuote(String productCode, String exchangeCode, String productName) {
        ((BeforeLoginMainActivity) getActivity()).selectTab(ExtendedApplication.getInstance().marketInfoTabIndex);

        Runnable quoteTabTask = new Runnable() {
            @Override
            public final void run() {
                StringBuilder beforeLog = new StringBuilder("aftergotopage 1 ");
                beforeLog.append(MarketInfoTypes.NavigationTarget.Quote);
                AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", MarketInfoTypes.NavigationTarget.Quote));
                StringBuilder afterLog = new StringBuilder("aftergotopage 2 ");
                afterLog.append(MarketInfoTypes.NavigationTarget.Quote);
            }
        };
        // The three broadcasts are scheduled 150, 300 and 450 ms after this call, 150 ms apart.
        // This orders them: first the Quote page is selected, then the order action is set, then
        // the quote reloads.
        AppUtils.postDelayed(quoteTabTask, 150L);

        final String orderProductCode = productCode;
        final String orderExchangeCode = exchangeCode;
        final String orderProductName = productName;
        Runnable orderActionTask = new Runnable() {
            @Override
            public final void run() {
                // Carries the product code, exchange and name, plus a fixed AYOrderActionEnabled
                // value.
                AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWith4Extras("AYQuoteOrderAction", "AYStockCode", orderProductCode, "AYExchangeCode", orderExchangeCode, "AYProductName", orderProductName, "AYOrderActionEnabled", "12"));
            }
        };
        AppUtils.postDelayed(orderActionTask, 300);

        final String reloadProductCode = productCode;
        final String reloadExchangeCode = exchangeCode;
        final String reloadProductName = productName;
        Runnable reloadTask = new Runnable() {
            @Override
            public final void run() {
                // Asks the quote page to reload with the same product code, exchange and name.
                AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWith3Extras("AYQuoteReload", "AYStockCode", reloadProductCode, "AYExchangeCode", reloadExchangeCode, "AYProductName", reloadProductName));
            }
        };
        AppUtils.postDelayed(reloadTask, 450L);
    }
}

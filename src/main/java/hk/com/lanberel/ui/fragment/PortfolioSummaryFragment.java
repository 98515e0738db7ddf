/*
 * Shows an account's portfolio summary: cash, limits, buying power, market value, total asset and
 * per-currency cash balances. onCreateView inflates the layout once and gathers the per-currency
 * views. updateSummary then clears the fields, stores the response and calls showPortfolioAmounts,
 * which converts each amount with the rate of the chosen currency code. When the currency is
 * selectable, picking a new code from the selector dialog re-runs showPortfolioAmounts on the
 * stored response. Several fields change their content depending on the app's package name or
 * application-wide flags. handleEvent turns a tapped product into a quote and order page through
 * timed broadcasts.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.adapter.AccountPortfolioAdapter;
import hk.com.lanberel.ui.adapter.PortfolioAdapter;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;
import hk.com.lanberel.xml.model.portfolio_response_limit;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.NavigationTarget;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PortfolioSummaryFragment extends PortfolioFragment {
    /**
     * Chosen display currency, shown on the selector and used to look up the rate. It starts as
     * HKD and is replaced by the title picked in the selector dialog.
     */
    private String currencyCode = "HKD";
    /**
     * Kept across onCreateView calls, so the layout is inflated only once and the same view tree
     * is reused.
     */
    private View rootView;
    /**
     * Last response passed to updateSummary. It stays null until then, and showPortfolioAmounts
     * draws nothing while it is null.
     */
    private portfolio_response portfolio = null;

    @Override
    public final void applyTheme() {

    }

    /**
     * Filled in onCreateView in the order of currencyViewIds. Index i in this list pairs with
     * index i in amountViews.
     */
    ArrayList<TextView> currencyViews = new ArrayList<TextView>();
    /**
     * Filled in onCreateView in the order of amountViewIds. Cash position i of a response is
     * written into slot i.
     */
    ArrayList<TextView> amountViews = new ArrayList<TextView>();
    /**
     * Ten amount slots, matched by position with the ten currency slots below.
     */
    int[] amountViewIds = new int[] {
            R.id.cashAmount1,
            R.id.cashAmount2,
            R.id.cashAmount3,
            R.id.cashAmount4,
            R.id.cashAmount5,
            R.id.cashAmount6,
            R.id.cashAmount7,
            R.id.cashAmount8,
            R.id.cashAmount9,
            R.id.cashAmount10,
    };

    int[] currencyViewIds = new int[] {
            R.id.cashCurrency1,
            R.id.cashCurrency2,
            R.id.cashCurrency3,
            R.id.cashCurrency4,
            R.id.cashCurrency5,
            R.id.cashCurrency6,
            R.id.cashCurrency7,
            R.id.cashCurrency8,
            R.id.cashCurrency9,
            R.id.cashCurrency10,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView != null) {
            // A reused rootView may still be attached to the container of an earlier view. Android
            // refuses to add a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.portfolioSummary, container, false);
            // On first inflation this blanks the fixed summary fields and puts the current
            // currency code on the selector.
            clearValues();
        }
        try {
            // In securities mode the title gets a suffix saying whether quotes are realtime or
            // delayed, depending on the HKEX entitlement.
            if (SessionManager.getInstance().getUserSetting().isSecuritiesMode()) {
                String amt = getString(R.string.summaryTitle);
                if (SessionManager.getInstance().hasRealtimeEntitlement("HKEX")) {
                    amt = String.format("%s (%s)", amt, getString(R.string.realtimeQuote));
                    ((TextView) rootView.findViewById(R.id.summaryTitleText)).setText(amt);
                } else {
                    amt = String.format("%s (%s)", amt, getString(R.string.delayedQuote));
                    ((TextView) rootView.findViewById(R.id.summaryTitleText)).setText(amt);
                }
            }
            for(int i = 0; i < amountViewIds.length; i++) {
                amountViews.add((TextView)rootView.findViewById(amountViewIds[i]));
            }
            for(int i = 0; i < currencyViewIds.length; i++) {
                currencyViews.add((TextView)rootView.findViewById(currencyViewIds[i]));
            }
        }
        catch (Throwable ex) {
        }
        // The selector only reacts to clicks when the application allows the portfolio currency to
        // be changed.
        if(ExtendedApplication.getInstance().portfolioCurrencySelectable) {
            rootView.findViewById(R.id.currencySelector).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The chosen title becomes the currency code, and showPortfolioAmounts then redraws every
                    // amount using the rate for that code.
                    final String[] currencyTitles = SessionManager.getInstance().getCurrencyTitleArray();
                    hk.com.lanberel.util.AppUtils.getInstance();
                    // The dialog lists the session's currency titles. The index of the picked row
                    // selects the title, which becomes the new currency code.
                    hk.com.lanberel.util.AppUtils.showListDialog(getActivity(), currencyTitles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            currencyCode = currencyTitles[arg1];
                            showPortfolioAmounts();
                        }
                    });
                }
            });
        }
        // The disclaimer is hidden by default in the layout and shown only when the application
        // requires it. A missing view is only logged.
        if(ExtendedApplication.isDisclaimerRequired) {
            try {
                rootView.findViewById(R.id.disclaimerView).setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * Blanks every summary field and any per-currency slots collected so far. Failures, such as a
     * view missing from the layout, are logged and the remaining fields are left as they were.
     */
    private void clearValues(){
        try{
            TextView totalCash=(TextView)rootView.findViewById(R.id.totalCashText);
            TextView availableLimit=(TextView)rootView.findViewById(R.id.availableLimitText);
            TextView availablePP=(TextView)rootView.findViewById(R.id.availablePPText);
            TextView marketValue=(TextView)rootView.findViewById(R.id.marketValueText);
            TextView creditLimit=(TextView)rootView.findViewById(R.id.creditLimitText);
            TextView totalAsset=(TextView)rootView.findViewById(R.id.totalAssetText);
            TextView usedPP=(TextView)rootView.findViewById(R.id.usedPPText);
            TextView marginValue=(TextView)rootView.findViewById(R.id.marginValueText);
            for(int i = 0; i < this.amountViews.size(); i++) {
                this.amountViews.get(i).setText("");
            }
            for(int i = 0; i < this.currencyViews.size(); i++) {
                this.currencyViews.get(i).setText("");
            }
            totalCash.setText("");
            availableLimit.setText("");
            availablePP.setText("");
            marketValue.setText("");
            creditLimit.setText("");
            totalAsset.setText("");
            usedPP.setText("");
            marginValue.setText("");
            if(ExtendedApplication.getInstance().portfolioCurrencySelectable) {
                ((TextView)rootView.findViewById(R.id.currencySelector)).setText(this.currencyCode);
            }

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Renders the stored response into the summary fields. It runs after updateSummary and again
     * after each currency pick. It reads views through getView(), so it must only run once
     * onCreateView has returned the view.
     */
    protected final void showPortfolioAmounts() {
        if(ExtendedApplication.getInstance().portfolioCurrencySelectable) {
            ((TextView)rootView.findViewById(R.id.currencySelector)).setText(this.currencyCode);
        }

        if(portfolio == null) {
            return;
        }
        // The rate stays 1 unless the currency is selectable. Every amount below passes through
        // CommonUtils.divideAndFormat with this rate.
        double ccyRate = 1;
        if(ExtendedApplication.getInstance().portfolioCurrencySelectable) {
            ccyRate = SessionManager.getInstance().getCcyRate(currencyCode);
        }
        portfolio_response my_pr_response = this.portfolio;

        TextView totalCash=(TextView)getView().findViewById(R.id.totalCashText);
        TextView availableLimit=(TextView)getView().findViewById(R.id.availableLimitText);
        TextView availablePP=(TextView)getView().findViewById(R.id.availablePPText);
        TextView marketValue=(TextView)getView().findViewById(R.id.marketValueText);
        TextView creditLimit=(TextView)getView().findViewById(R.id.creditLimitText);
        TextView totalAsset=(TextView)getView().findViewById(R.id.totalAssetText);
        TextView usedPP=(TextView)getView().findViewById(R.id.usedPPText);
        TextView marginValue=(TextView)getView().findViewById(R.id.marginValueText);

        SessionManager.getInstance().getUserSetting().CreditLimitCode();

        // The credit limit is the value of the limit whose code matches the user's configured
        // credit-limit code. If several limits match, the last one wins. If none match, or limits
        // is null, CreditLmt stays empty.
        final String Requestlmt_limit_code=SessionManager.getInstance().getUserSetting().CreditLimitCode();
        String CreditLmt="";
        if (my_pr_response.limits!=null){
            for (int i=0;i<my_pr_response.limits.size();i++){

                portfolio_response_limit plr = my_pr_response.limits.get(i);

                // For most builds, limits with a null code or value are skipped before the code
                // comparison.
                if(this.getActivity().getPackageName().contains("hk.com.lanberel.ajsec.trade") == false) {
                    if(plr.limit_code==null || plr.limit_value==null) {
                        continue;
                    }
                }

                if(plr.limit_code.equals(Requestlmt_limit_code)){{
                    if (plr.limit_value!=null) CreditLmt=CommonUtils.divideAndFormat(plr.limit_value,ccyRate);
                    else CreditLmt="";

                }}

            }
        }



        totalCash.setText(CommonUtils.divideAndFormat(my_pr_response.total_cash,ccyRate));
        // A non-empty avail_limit_e is preferred for the available limit. Otherwise avail_pp_e is
        // shown.
        if(my_pr_response.avail_limit_e != null && !my_pr_response.avail_limit_e.equals("")) {
            // For one build the smaller of the two is shown: avail_pp_e 800 and avail_limit_e 1000
            // give 800. If either value fails to parse, avail_limit_e is used.
            if(this.getActivity().getPackageName().equals("hk.com.lanberel.igbsc.trade")) {

                try {
                    if(Double.parseDouble(my_pr_response.avail_pp_e) < Double.parseDouble(my_pr_response.avail_limit_e)) {
                        availableLimit.setText(CommonUtils.divideAndFormat(my_pr_response.avail_pp_e,ccyRate));
                    }
                    else {
                        availableLimit.setText(CommonUtils.divideAndFormat(my_pr_response.avail_limit_e,ccyRate));
                    }
                }
                catch(Exception ex){
                    availableLimit.setText(CommonUtils.divideAndFormat(my_pr_response.avail_limit_e,ccyRate));
                }
            }
            else
            {
                availableLimit.setText(CommonUtils.divideAndFormat(my_pr_response.avail_limit_e,ccyRate));
            }
        } else {
            availableLimit.setText(CommonUtils.divideAndFormat(my_pr_response.avail_pp_e,ccyRate));
        }

        availablePP.setText(CommonUtils.divideAndFormat(my_pr_response.total_avail_cash,ccyRate));
        usedPP.setText(CommonUtils.divideAndFormat(my_pr_response.used_pp,ccyRate));
        creditLimit.setText(CreditLmt);
        marginValue.setText(CommonUtils.divideAndFormat(my_pr_response.total_margin_value,ccyRate));
        marketValue.setText(CommonUtils.divideAndFormat(my_pr_response.total_mkt_value,ccyRate));
        // Total asset is the sum of market value and total cash in the base currency, formatted
        // and only then converted by ccyRate. For example, 1000 + 500 gives 1500, shown as 1500 ×
        // ccyRate. A null or non-numeric field counts as 0.
        double totalAssetValue = CommonUtils.parseDoubleSafe(my_pr_response.total_mkt_value) + CommonUtils.parseDoubleSafe(my_pr_response.total_cash);
        totalAsset.setText(CommonUtils.divideAndFormat(CommonUtils.format2(totalAssetValue),ccyRate));

        // For one build the credit-limit field shows avail_pp_e instead of the matched limit.
        // CreditLmt is updated too, so the later empty check sees this value.
        if(this.getActivity().getPackageName().equals("hk.com.lanberel.cps.trade")) {
            CreditLmt = CommonUtils.divideAndFormat(my_pr_response.avail_pp_e, ccyRate);
            creditLimit.setText(CreditLmt);
        }

        // For one build the available buying power is left blank.
        if (this.getActivity().getPackageName().toString().equals("hk.com.lanberel.casfh.trade")) {
            availablePP.setText("");
        }
        // For one build, available buying power is the smaller of avail_pp_e and avail_limit_e,
        // for example 300 and 500 give "300.0". When one of them is null the other is used, and
        // when both are null an empty string is formatted. A non-numeric value throws out of this
        // method.
        if(this.getActivity().getPackageName().toString().equals("hk.com.lanberel.huafu.trade")) {
            String availablePPStr = "";
            if(my_pr_response.avail_pp_e == null || my_pr_response.avail_limit_e == null) {
                if(my_pr_response.avail_pp_e != null) {
                    availablePPStr = my_pr_response.avail_pp_e;
                }
                else if(my_pr_response.avail_limit_e != null) {
                    availablePPStr = my_pr_response.avail_limit_e;
                }
            }
            else {
                double availPp = Double.parseDouble(my_pr_response.avail_pp_e);
                double availLimit = Double.parseDouble(my_pr_response.avail_limit_e);
                availablePPStr = Double.toString(Math.min(availPp, availLimit));
            }
            availablePP.setText(CommonUtils.divideAndFormat(availablePPStr, ccyRate));
        }

        // With chat enabled, four fields are refilled with other data: the account code, total
        // available cash, total portfolio value and total market value.
        if (ExtendedApplication.isChatEnabled) {
            totalCash.setText(my_pr_response.client_acc_code);
            availablePP.setText(CommonUtils.divideAndFormat(my_pr_response.total_avail_cash,ccyRate));
            creditLimit.setText(CommonUtils.divideAndFormat(my_pr_response.total_portfolio_value,ccyRate));
            usedPP.setText(CommonUtils.divideAndFormat(my_pr_response.total_mkt_value,ccyRate));
        }
        if (ExtendedApplication.getInstance().isSessionExpired) {
            // The pattern groups thousands and keeps two decimals: 1234567.5 becomes
            // "1,234,567.50".
            final DecimalFormat format = new DecimalFormat("###,###,###,###,##0.00");
            // These re-formats parse the text already shown, so they must run after every setText
            // above. Commas are stripped first, and an empty or non-numeric field throws out of
            // showPortfolioAmounts.
            double morder = Double.parseDouble(totalCash.getText().toString().replace(",", ""));
            totalCash.setText(format.format(morder));

            double mavail_limit = Double.parseDouble(availableLimit.getText().toString()
                    .replace(",", ""));
            availableLimit.setText(format.format(mavail_limit));

            double mavail_amt = Double.parseDouble(availablePP.getText().toString()
                    .replace(",", ""));
            availablePP.setText(format.format(mavail_amt));

            double mmargin_value = Double.parseDouble(marketValue.getText().toString()
                    .replace(",", ""));
            marketValue.setText(format.format(mmargin_value));

            // The credit limit is re-formatted only when a value was set, since parsing an empty
            // field would throw.
            if (!CreditLmt.isEmpty()) {
                double actual_creditlmt = Double.parseDouble(creditLimit.getText().toString()
                        .replace(",", ""));
                creditLimit.setText(format.format(actual_creditlmt));
            }

            double Total_Asset = Double.parseDouble(totalAsset.getText().toString()
                    .replace(",", ""));
            totalAsset.setText(format.format(Total_Asset));

            double realized_pl = Double.parseDouble(usedPP.getText().toString()
                    .replace(",", ""));
            usedPP.setText(format.format(realized_pl));

            double unrealized_pl = Double.parseDouble(marginValue.getText().toString()
                    .replace(",", ""));
            marginValue.setText(format.format(unrealized_pl));
        }
        // For one build five fields are remapped to other response values. This block runs last,
        // so it overrides everything set above, including the session-expired formatting.
        if (this.getActivity().getPackageName().toString().equals("hk.com.lanberel.pchk.trade")) {
            totalCash.setText(CommonUtils.divideAndFormat(my_pr_response.total_avail_cash, ccyRate));
            availablePP.setText(CreditLmt);
            creditLimit.setText(CommonUtils.divideAndFormat(my_pr_response.used_pp, ccyRate));
            usedPP.setText(CommonUtils.divideAndFormat(my_pr_response.avail_pp_e, ccyRate));
            availableLimit.setText(CommonUtils.divideAndFormat(my_pr_response.total_cash, ccyRate));
        }
    }

    @Override
    protected final void updateSummary(portfolio_response my_pr_response) {
        try {
            // The fields are cleared first so that values from a previous response never linger
            // when the new one lacks them. The portfolio is stored before showPortfolioAmounts, because
            // showPortfolioAmounts returns early while it is null.
            clearValues();
            this.portfolio = my_pr_response;
            showPortfolioAmounts();
            // Each cash position is then written to the slot with the same index.
            new StringBuilder("textviewValueIDList.length").append(this.amountViewIds.length);

            if (my_pr_response.cash_pos!=null){
                new StringBuilder("_my_pr_response.cash_pos.size() = ").append(my_pr_response.cash_pos.size());

                for (int i=0;i<my_pr_response.cash_pos.size();i++) {

                    portfolio_response_cash pr = my_pr_response.cash_pos.get(i);
                    if (pr.ccy!=null && pr!=null) {
                        // With chat enabled, only HKD, CNY and USD positions with a non-zero
                        // amount are shown. The other slots stay blank from clearValues, so gaps
                        // can appear: positions HKD 0 then USD 50 leave slot 0 empty and fill slot
                        // 1.
                        if (ExtendedApplication.isChatEnabled) {
                            if (pr.ccy.equals("HKD") || pr.ccy.equals("CNY") || pr.ccy.equals("USD")) {
                                // A null or non-numeric amount throws here, and the catch below
                                // then stops the loop for the remaining positions.
                                if (Double.parseDouble(pr.amt) != 0) {
                                    amountViews.get(i).setText(CommonUtils.formatTwoDecimals(pr.amt));
                                    currencyViews.get(i).setText(pr.ccy);
                                }
                            }
                        } else {
                            amountViews.get(i).setText(CommonUtils.formatTwoDecimals(pr.amt));
                            currencyViews.get(i).setText(pr.ccy);
                        }

                        new StringBuilder("cash_pos.amt ").append(pr.amt);
                        new StringBuilder("cash_pos.amt ").append(pr.amt);
                        new StringBuilder("cash_pos.ccy ").append(pr.ccy);
                        new StringBuilder("cash_pos.ccy ").append(pr.ccy);
                    }
                }
            }

        }
        catch (Exception ex) {
            // Any failure ends the update at that point. Fields already written keep their new
            // values and the rest stay cleared.
            ex.printStackTrace();
        }

    }

    /**
     * Supplies PortfolioAdapter as the list adapter for the holdings shown by the base
     * PortfolioFragment.
     */
    @Override
    public AccountPortfolioAdapter createAdapter() {
        PortfolioAdapter adapter = new PortfolioAdapter();
        return adapter;
    }

    /**
     * Every event is reported as handled, since true is returned on all paths. For one build
     * nothing else happens.
     */
    @Override
    public boolean handleEvent(int action, int param, Object obj) {
        if(getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")) {
            return true;
        }
        // Action 3 means a product was chosen. The host must be a BeforeLoginMainActivity, and obj
        // must be a portfolio_response_product, or the casts throw.
        if (action == 3) {
            ((BeforeLoginMainActivity) this.getActivity()).selectTab(ExtendedApplication.getInstance().marketInfoTabIndex);

            // The three broadcasts go out 150, 300 and 450 ms after the tab switch, in that order.
            // The first one moves the center tab to the quote page.
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new StringBuilder("aftergotopage 1 ").append(NavigationTarget.Quote);
                    AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWithExtra("CenterTabAction", "TabItemKey", NavigationTarget.Quote));
                    new StringBuilder("aftergotopage 2 ").append(NavigationTarget.Quote);
                }
            }, 150);

            final portfolio_response_product product = (portfolio_response_product)obj;

            new StringBuilder("product.product_group = ").append( product.product_group);
            new StringBuilder("product.product_code = ").append( product.product_code);
            new StringBuilder("product.exchange_code = ").append( product.exchange_code);
            new StringBuilder("product.product_name = ").append(product.getProductNameInCurrentLanguage());

            // The product fields are copied now into finals, so the delayed runnables send the
            // values as they were when the event arrived.
            final String productCode = product.product_code;
            final String exchangeCode = product.exchange_code;
            final String productName = product.getProductNameInCurrentLanguage();
            final String booking_qty = product.qty;

            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //open order page using current quote stockcode
                    AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWith5Extras("AYQuoteOrderAction",
                            "AYStockCode", productCode,
                            "AYExchangeCode", exchangeCode,
                            "AYProductName", productName,
                            "AYQty", booking_qty,
                            "AYOrderActionEnabled", "12"
                            ));
                }
            }, 300);

            // The last broadcast asks the quote page to reload for the same product code, exchange
            // and name.
            AppUtils.postDelayed(new Runnable() {
                @Override
                public void run() {

                    //QuoteReloadAction
                    AppUtils.getGlobalContext().sendBroadcast(AppUtils.buildIntentWith3Extras("AYQuoteReload", "AYStockCode", productCode,
                            "AYExchangeCode", exchangeCode
                            ,"AYProductName", productName ));
                }
            }, 450);
        }
        return true;
    }
}

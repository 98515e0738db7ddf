/*
 * Shows the account portfolio. When the fragment appears it becomes the session callback and
 * requests the portfolio, by session id when phillipLogicEnabled. onResponse fills the list
 * adapter and summary from a portfolio_response, or the limits and positions from a
 * portfolio_phillip_response, and also handles OTP and client balance replies. After a
 * portfolio_response that carries a last-updated time, a CountDownTimer shows a countdown in the
 * footer time text and, when it ends, clicks the refresh button, which requests again, so each
 * response starts the next cycle. With isRiskWarningShown, positions are subscribed for streaming
 * prices and onQuotes rewrites matching rows; onWillHidden clears the callbacks and cancels the
 * timer.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.AccountPortfolioAdapter;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_balance_response;
import hk.com.lanberel.xml.model.generate_bio_otp_response;
import hk.com.lanberel.xml.model.portfolio_phillip_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.verify_bio_otp_response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class PortfolioFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, PriceListener, ResponseListener {

    /**
     * Created by the first portfolio_response whose list has no adapter, or replaced by each
     * phillip response with positions; item clicks and onQuotes read it, so they depend on an
     * earlier response.
     */
    protected AccountPortfolioAdapter adapter = null;
    protected ListView listView = null;
    private FooterBarFragment footerBarFragment;
    /**
     * Footer time text without the refreshing or countdown suffix; suffixes are always appended to
     * this base, so they never pile up.
     */
    String baseTimeText;

    TextView timeTextView;
    private ImageButton refreshButton;
    /**
     * At most one timer runs at a time: it is cancelled before a replacement is built, on a manual
     * refresh and when the fragment is hidden.
     */
    private CountDownTimer refreshTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_portfolio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
            ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
        }

        timeTextView = ((ExtendedActivity) getActivity()).getFooterBarFragment().getRightFooterBarTimeTextView();
        if (timeTextView != null) {
            baseTimeText = timeTextView.getText().toString();
        }

        // The button is looked up in this fragment's layout first and falls back to the action
        // bar's portfolio refresh button.
        refreshButton = (ImageButton) getView().findViewById(R.id.portfolio_refresh_button);
        if (refreshButton == null) {
            refreshButton = ((ExtendedActivity) getActivity()).getActionBarFragment().getPortfolioRefreshButton();
        }

        if (refreshButton != null) {

            // The timer's onFinish clicks this button too, so manual and automatic refreshes share
            // this path.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The time text changes only while the screen is on.
                    if (ExtendedApplication.getInstance().isScreenOn)
                        timeTextView.setText(baseTimeText + "" + getActivity().getResources().getString(R.string.portfolio_refreshing));

                    if (SessionManager.getInstance().getUserSetting().PortfolioShowLoading()) {
                        ((ExtendedActivity) getActivity()).closeDrawer();
                    }

                    
                    if(ExtendedApplication.phillipLogicEnabled)
                        OrderSubmitter.getInstance().requestPortfolioBySession(SessionManager.getInstance().get__phillip_login_id(), SessionManager.getInstance().get__phillip_session_id());
                    else
                        OrderSubmitter.getInstance().requestPortfolio();

                    // The running countdown stops here because the next portfolio_response starts
                    // a fresh one.
                    if (refreshTimer != null)
                        refreshTimer.cancel();

                }
            });
        }

    }

    // Auto-Refresh Timer
    // * Spawn timer, if refresh_time_interval > 0
    // * Renew timer after a new portfolio_response has arrived
    // * Cancel timer on fragment leave (onWillHidden), if still running

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
    }

    @Override
    public final void onWillAppear() {

        // While a logout is pending, the footer is shown and the menu bar hidden each time the
        // fragment appears.
        if (ExtendedApplication.getInstance().isLogoutPending) {
            footerBarFragment = ((ExtendedActivity) getActivity()).getFooterBarFragment();
            footerBarFragment.setVisible(true);
            if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
                ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
            }
        }


        // This fragment becomes the session callback, so responses reach onResponse until
        // onWillHidden clears it.
        SessionManager.getInstance().setCallback(this);
        // The UI context is cleared again in onWillHidden, alongside the callback.
        SessionManager.getInstance().setUIContext(((ExtendedActivity) getActivity()));

        // A local list view is used here; the listView field is not assigned by this method.
        ListView listView = (ListView) getActivity().findViewById(R.id.portfolio_list_view);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // An item was clicked!
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // Any Throwable from the lookup or handleEvent is swallowed, so a click before
                    // the adapter exists does nothing.
                    try {
                        // With no marketCodes every row is clickable; otherwise only rows whose
                        // exchange_code is listed pass the click on.
                        if (ExtendedApplication.marketCodes.length == 0) {
                            // handleEvent in this class only returns true; subclasses may override
                            // it.
                            handleEvent(3, position, adapter.getItem(position));
                        } else {

                            portfolio_response_product data = adapter.getProduct(position);
                            String fundCode = data.exchange_code;

                            // Example: with marketCodes {"A"}, a row whose exchange_code is "B"
                            // ignores the click and a row with "A" passes it on.
                            if (Arrays.asList(ExtendedApplication.marketCodes).contains(fundCode)) {
                                handleEvent(3, position, adapter.getItem(position));
                            }

                        }
                    }catch (Throwable ex){

                    }
                
                }
            });

            // Reattaching the adapter kept from an earlier response shows its rows again before
            // the new request answers.
            if (adapter != null) {
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }


        }

        if (SessionManager.getInstance().getUserSetting().PortfolioShowLoading()) {
            ((ExtendedActivity) getActivity()).closeDrawer();
        }

        
        // Each appearance sends a fresh request, whose response restarts the timer and the price
        // subscriptions.
        if(ExtendedApplication.phillipLogicEnabled)
            OrderSubmitter.getInstance().requestPortfolioBySession(SessionManager.getInstance().get__phillip_login_id(), SessionManager.getInstance().get__phillip_session_id());
        else
            OrderSubmitter.getInstance().requestPortfolio();

    }

    @Override
    public final void onWillHidden() {
        // Without clearing, responses would keep arriving in onResponse after the fragment has
        // left.
        SessionManager.getInstance().setCallback(null);
        SessionManager.getInstance().setUIContext(null);

        // The price callbacks and subscriptions are set up in onResponse only under this flag, so
        // they are torn down under the same flag.
        if(ExtendedApplication.isRiskWarningShown){
            PriceStreamingManager.getInstance().setSecondCallback(null);
            AlternatePriceApi.getInstance().setCallback(null);
            OrderSubmitter.getInstance().unregisterAllPrices();
        }


        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle arguments) {
        super.onSaveInstanceState(arguments);
    }



    @Override
    public void applyTheme() {
        ThemeHelper.applyBorderStyle(((TextView) getView().findViewById(R.id.portfolio_header_text)), true, true, false, false, -1);
    }

    /**
     * Exchange and product pairs subscribed for prices; non-null only after a portfolio_response
     * with isRiskWarningShown, which is what lets onQuotes run.
     */
    ArrayList<OrderSubmitter.ExchangeProduct> productKeys = null;
    /**
     * Positions in the order they were subscribed; onQuotes uses their indexes to pick adapter
     * rows.
     */
    protected ArrayList<portfolio_response_product> productList= null;
    private String randomCode;

    /**
     * Dispatches on the concrete response type; a reply of any other type is ignored.
     */
    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage response, int responseStatus) {

        if (response != null && response instanceof portfolio_response) {
            getActivity();
            portfolio_response portfolioResponse = (portfolio_response) response;
            // validate runs before the products or summary fields are read.
            portfolioResponse.validate();
            // PORTFOLIO LIST
            ListView listView = (ListView) getView().findViewById(R.id.portfolio_list_view);
            
            // The adapter is created once per list; later responses reuse it and only swap its
            // data.
            if (listView.getAdapter() == null) {
                adapter = createAdapter();
                listView.setAdapter(adapter);
            }
            if (portfolioResponse.product_pos != null) {

                // The copy is shallow, so clearing price also clears it on the response's own
                // items; prices come back only through onQuotes.
                ArrayList tempList = new ArrayList<>(portfolioResponse.product_pos);

                Iterator<portfolio_response_product> i = tempList.iterator();
                while (i.hasNext()) {
                    portfolio_response_product item = i.next();
                    item.price = null;
                }
                adapter.setDataObject(tempList);
                adapter.notifyDataSetChanged();
            }

            // SUMMARY AREA
            updateSummary(portfolioResponse);

            // The footer time and the auto-refresh countdown are updated only when the response
            // has a last-updated time and statements are disabled.
            if (response.getLastUpdated() != null && !ExtendedApplication.isStatementsEnabled) {

                ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());

                if (refreshTimer != null)
                    refreshTimer.cancel();
                // Read after setLastUpdated so the countdown suffix is appended to whatever the
                // footer text now holds.
                baseTimeText = timeTextView.getText().toString();
                final ImageButton refresh = refreshButton;

                // An interval of zero or less means no timer, so auto-refresh stays off until a
                // manual refresh.
                if (SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
                    // The extra 100 ms lets the first tick show the whole count: with an interval
                    // of 30000 the timer runs 30100 ms and the first tick shows 30100/1000 = 30,
                    // then one fewer each second.
                    refreshTimer = new CountDownTimer(SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100, 1000) {
                        public void onTick(long millisUntilFinished) {

                            // With real time disabled or the screen off, only the base text is
                            // shown, but the timer keeps running and onFinish still refreshes.
                            if (!MarketInfoManager.getInstance().realTimeEnabled) {
                                timeTextView.setText(baseTimeText);
                                return;
                            }

                            if (!ExtendedApplication.getInstance().isScreenOn) {
                                timeTextView.setText(baseTimeText);
                                return;
                            }

                            // getActivity returns null once the fragment is detached, so the text
                            // is not updated then.
                            if (getActivity() != null)
                                timeTextView.setText(baseTimeText + "" + getActivity().getResources().getString(R.string.portfolio_auto_refresh_countdown) + " " + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            if (ExtendedApplication.getInstance().isScreenOn) {
                                if (getActivity() != null)
                                    timeTextView.setText(baseTimeText + getActivity().getResources().getString(R.string.portfolio_refreshing));
                            }

                            // Clicking the button sends a new request and cancels this timer; the
                            // response that follows starts the next one, giving a refresh loop.
                            if (refresh != null)
                                refresh.callOnClick();
                        }
                    }.start();
                }
            }

            // The client balance is requested only for one specific package name; the answer is
            // handled in the client_balance_response branch below.
            if (getActivity().getPackageName().toString().equals("hk.com.lanberel.casfh.trade")) {
                OrderSubmitter.getInstance().requestClientBalance();
            }

            if(ExtendedApplication.isRiskWarningShown) {


                 productKeys = new ArrayList<>();
                productList = new ArrayList<>();
                // When product_pos is null the list stays empty, so all prices are unregistered
                // and nothing is subscribed.
                if (portfolioResponse.product_pos != null)
                    productList = portfolioResponse.product_pos;
                for(int i = 0; i < productList.size(); i++)
                {
                   portfolio_response_product product = productList.get(i);
                    productKeys.add(new OrderSubmitter.ExchangeProduct(product.exchange_code, product.product_code));

                }

                // Both price sources are pointed at this fragment, so quotes reach onQuotes.
                PriceStreamingManager.getInstance().setSecondCallback(this);
                AlternatePriceApi.getInstance().setCallback(this);

                // Old subscriptions are dropped first, so only the products in this response
                // remain subscribed.
                OrderSubmitter.getInstance().unregisterAllPrices();
                // This check is always true here, so quotes are subscribed and registerExchangeProducts is
                // never reached from this branch.
                if(ExtendedApplication.isRiskWarningShown){
                    OrderSubmitter.getInstance().registerExchangeProductsWithFlags(productKeys, true, false, true);
                }else
                {
                    OrderSubmitter.getInstance().registerExchangeProducts(productKeys, true);
                }
            }

        } else if (response != null && response instanceof portfolio_phillip_response) {

            portfolio_phillip_response phillipResponse = (portfolio_phillip_response) response;

            // Only the first limits entry is read, so the reply must carry at least one.
            String CCY = phillipResponse.limits.get(0).ccy;
            String buyLimit = phillipResponse.limits.get(0).buy_limit;
            String buyLimitBalance = phillipResponse.limits.get(0).buy_limit_balance;
            String sellLimit = phillipResponse.limits.get(0).sell_limit;
            String sellLimitBalance = phillipResponse.limits.get(0).sell_limit_balance;
            String buypassFlag = phillipResponse.limits.get(0).buypass_flag;
            
            TextView txtValueAccountCCY = (TextView) getView().findViewById(R.id.account_ccy_value);
            TextView txtValueBuylimitVal = (TextView) getView().findViewById(R.id.buy_limit_value);
            TextView txtValueBuylimitbalanceVal = (TextView) getView().findViewById(R.id.buy_limit_balance_value);
            TextView txtValueSelllimitVal = (TextView) getView().findViewById(R.id.sell_limit_value);
            TextView txtValueSelllimitBalanceVal = (TextView) getView().findViewById(R.id.sell_limit_balance_value);

            if (txtValueAccountCCY != null)
                txtValueAccountCCY.setText(String.format("%s", CCY));

            // A flag value other than "0" to "3" leaves the four limit fields showing their
            // previous text.
            switch (buypassFlag) {
                case "0": //buy/sell
                    txtValueBuylimitVal.setText("Bypass");
                    txtValueBuylimitbalanceVal.setText("Bypass");
                    txtValueSelllimitVal.setText("Bypass");
                    txtValueSelllimitBalanceVal.setText("Bypass");

                    break;
                case "1": //no bypass
                    txtValueBuylimitVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(buyLimit)));
                    txtValueBuylimitbalanceVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(buyLimitBalance)));
                    txtValueSelllimitVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(sellLimit)));
                    txtValueSelllimitBalanceVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(sellLimitBalance)));
                    break;
                case "2": //sell only
                    txtValueBuylimitVal.setText("Bypass");
                    txtValueBuylimitbalanceVal.setText("Bypass");
                    txtValueSelllimitVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(sellLimit)));
                    txtValueSelllimitBalanceVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(sellLimitBalance)));
                    break;
                case "3": //buy only
                    txtValueBuylimitVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(buyLimit)));
                    txtValueBuylimitbalanceVal.setText(String.format("%s", CommonUtils.formatThreeDecimals(buyLimitBalance)));
                    txtValueSelllimitVal.setText("Bypass");
                    txtValueSelllimitBalanceVal.setText("Bypass");
                    break;

            }


            ListView listView = (ListView) getView().findViewById(R.id.portfolio_list_view);
            // Each phillip response with positions gets a new adapter, which replaces the adapter
            // field; when product_pos is null the list and adapter are left unchanged.
            AccountPortfolioAdapter phillipAdapter = createAdapter();
            if (phillipResponse.product_pos != null) {
                phillipAdapter.setDataObject_philllip(phillipResponse.product_pos);
                adapter = phillipAdapter;
                listView.setAdapter(adapter);
                if(listView.getAdapter() != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }

        } else if (response != null && response instanceof generate_bio_otp_response) {
            generate_bio_otp_response otpResponse = (generate_bio_otp_response) response;
            new StringBuilder().append("otp_type = " ).append(otpResponse.otp_type);
            new StringBuilder().append("otp_destination = ").append(otpResponse.otp_destination);
            new StringBuilder().append("otp_resend_interval = ").append(otpResponse.otp_resend_interval);
            new StringBuilder().append("otp_random_code = ").append(otpResponse.otp_random_code);
           
            // Kept for later reading through getRandomCode.
            setRandomCode(otpResponse.otp_random_code);

        } else if (response != null && response instanceof verify_bio_otp_response) {
            verify_bio_otp_response verifyResponse = (verify_bio_otp_response) response;
            new StringBuilder().append("verify_string = " ).append(verifyResponse.verify_string);
         
        }else if (response != null && response instanceof client_balance_response) {
            client_balance_response balanceResponse = (client_balance_response) response;

            // Any failure here is printed rather than thrown, so a missing view leaves the rest of
            // the fragment working.
            try {
                TextView cashWithdrawText = (TextView) getView().findViewById(R.id.cash_withdraw_value);
                // The field is cleared first, so a null cash_withdraw shows empty instead of an
                // older value.
                cashWithdrawText.setText("");
                if (balanceResponse.cash_withdraw != null) {
                    cashWithdrawText.setText(CommonUtils.divideAndFormat(balanceResponse.cash_withdraw, 1.0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
                       
                new StringBuilder().append("cash_withdraw = " ).append(balanceResponse.cash_withdraw);
            
        }

    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    @Override
    public final void onError() {

    }

    @Override
    public final void onQuotes(HashMap<Integer, String> flds) {
        final String exchangeCode = flds.get(PriceStreamingManager.TAG_EXCHANGE);
        final String productCode = flds.get(PriceStreamingManager.TAG_PRODUCT);



        if(productKeys != null) {
            for (int i = 0; i < productList.size(); i++) {
                portfolio_response_product product = productList.get(i);
                if (product.exchange_code.equals(exchangeCode) && product.product_code.equals(productCode)) {

                    if(ExtendedApplication.isRiskWarningShown) {
                        String nominalPrice = flds.get(PriceStreamingManager.TAG_NOMINAL);

                        String tag30Value = null;
                        try {
                            // When the quote's tag 30 equals the channel code, the nominal price
                            // is shown as "0.00", making the market value zero. If the tag is
                            // absent, the null value throws, the catch prints it, and the streamed
                            // nominal price is kept.
                            tag30Value = flds.get(PriceStreamingManager.TAG_KEY_30);
                            if (tag30Value.equals(PriceQuoteManager.channelCode)) {
                                nominalPrice = "0.00";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Market value is price times quantity: a nominal of "2.5" and a qty of
                        // "400" give 1000.0, stored as "1000.0".
                        Double currentPrice = Double.parseDouble(nominalPrice) * Double.parseDouble(product.qty);

                        new StringBuilder().append("nominalPrice: " ).append(tag30Value).append(" " ).append(productCode);

                        // Row i of the adapter is assumed to hold the same position as productList
                        // index i, since both come from product_pos in the same order.
                        portfolio_response_product prd = adapter.getProduct(i);
                        prd.mv = Double.toString(currentPrice);
                        prd.price = nominalPrice;
                    }

                }
            }

            // Runs once after the scan, whether or not any row matched.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Overridable factory used both for the first portfolio list and for each phillip response.
     */
    public AccountPortfolioAdapter createAdapter() {
        AccountPortfolioAdapter adapter = new AccountPortfolioAdapter();
        return adapter;
    }

    /**
     * calculate runs first, so the summary fields read afterwards hold its results; each value is
     * shown with the base currency.
     */
    protected void updateSummary(portfolio_response response) {
        response.calculate();
        String ccy = SessionManager.getInstance().getBaseCCY();
        String avail_pp = response.avail_pp;
        String avail_prev_pp = response.avail_prev_pp;
        String pl = response.pl;
        String total_equity = response.total_equity;

        TextView amountLeftvalue = (TextView) getView().findViewById(R.id.avail_pp_value);
        TextView historyAmountLeftValue = (TextView) getView().findViewById(R.id.avail_prev_pp_value);
        TextView  accPlValue= (TextView) getView().findViewById(R.id.pl_value);
        TextView  totalEquityValue= (TextView) getView().findViewById(R.id.total_equity_value);

        if (amountLeftvalue != null)
            amountLeftvalue.setText(String.format("%s %s", CommonUtils.formatThreeDecimals(avail_pp), ccy));

        if(historyAmountLeftValue!=null){
            historyAmountLeftValue.setText(String.format("%s %s", CommonUtils.formatThreeDecimals(avail_prev_pp), ccy));
        }

        if(accPlValue!=null){
            // pl and total_equity must parse as numbers whenever their views exist, or parseDouble
            // throws.
            accPlValue.setText(String.format("%s %s", CommonUtils.formatGrouped(Double.parseDouble(pl)), ccy));
        }

        if(totalEquityValue!=null){
            totalEquityValue.setText(String.format("%s %s", CommonUtils.formatGrouped(Double.parseDouble(total_equity)), ccy));
        }

        float pandlStrInt = 0.00f;
        // If pl does not parse as a float, pandlStrInt stays 0 and the colour stays neutral.
        try{
            pandlStrInt = Float.parseFloat(pl);
            new StringBuilder().append("pandlStrInt : " ).append(pandlStrInt).append(" ----- " ).append(pl);
        }catch (Exception e) {
        }

        int TextColourInt;
        // Values within 1e-12 of zero count as zero; for example a pl of "-3.2" gives the down
        // colour, applied to both the P&L and total equity views.
        if (pandlStrInt > 0.000000000001d)
            TextColourInt = ThemeHelper.getInstance().getUpTextColour();
        else if (pandlStrInt < -0.000000000001d)
            TextColourInt = ThemeHelper.getInstance().getDownTextColour();
        else
            TextColourInt = accPlValue.getCurrentTextColor();

        // Both views are used here without a null check, so the layout must contain pl_value and
        // total_equity_value.
        accPlValue.setTextColor(TextColourInt);
        totalEquityValue.setTextColor(TextColourInt);
    }

    @Override
    public boolean handleEvent(int eventCode, int position, Object extra) {
        return true;
    }

}

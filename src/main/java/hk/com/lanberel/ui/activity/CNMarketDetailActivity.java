/*
 * Shows one product's market detail screen: live price fields, a bid/ask depth table or bid/ask
 * fragments, a chart, and switchable content tabs, with routes into the trade screen from table
 * rows, the trade button or a broadcast. onCreate binds views and click handlers once. onResume
 * then resolves the current product from the OrderInfo singleton, subscribes to price updates for
 * that one product, builds the tab fragments and requests fundamental data over HTTP into the
 * shared Quote. Streamed updates arrive in onQuotes, which fills the Quote and the text views;
 * updateBidAsk then parses the depth strings into the Quote's arrays, and either buildBrokerQueue
 * turns them into table rows or the bid/ask fragments are reloaded. The flags
 * ExtendedApplication.isFundDealingEnabled and isRiskWarningShown choose the layout and the
 * price-derivation rules, and the receiver registered in onResume must be removed in onPause.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.util.ContextHelper;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.lanberel.ketradepro.marketinfo.views.ChartView;
import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.QuoteManager;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.WebServiceAuth;
import hk.com.lanberel.net.AlternatePriceApi;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.PriceQuoteManager;
import hk.com.lanberel.net.PriceStreamingManager;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.TradeTableAdapter;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.cn.news.MarketTabsFragment;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.BidAskFragment;
import hk.com.lanberel.ui.fragment.CNProductFragment;
import hk.com.lanberel.ui.fragment.CoInfoDividendsFragment;
import hk.com.lanberel.ui.fragment.CoInfoFragment;
import hk.com.lanberel.ui.fragment.QuoteInfoFragment;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.HttpClient2;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives streamed quotes as a PriceListener. The fields below hold the views bound in onCreate,
 * the product identity resolved in onResume, and the Quote that both the HTTP response and the
 * stream write into.
 */
public class CNMarketDetailActivity extends BeforeLoginMainActivity implements PriceListener {

    private TextView tvLastPrice;
    private TextView tvChange;
    private TextView tvHigh;
    private TextView tvLow;
    private TextView tvPrevClose;
    private TextView tvOpenPrice;
    private TextView tvVolume;
    private TextView tvTurnover;
    private TextView tvMarketStatus;

    private ListView tradeListView;

    private Button btnTime;
    private Button btnKline;
    private Button btnF10;
    private Button btnInfo;

    private Button btnToggleMore;

    private FrameLayout frameMore;
    private FrameLayout frameContent;

    /**
     * Tracks whether the summary panel in frameMore is shown; the toggle button flips it and swaps
     * the button label between the showMore and hideMore strings.
     */
    private boolean moreVisible = false;

    private TradeTableAdapter tradeAdapter;
    private RelativeLayout layoutPortfolio;

    /**
     * Registered on the global application context in onResume and removed in onPause; the same
     * object is passed to both calls, so the one removed is the one added.
     */
    protected BroadcastReceiver priceReceiver = new PriceReloadReceiver();

    ChartView chartView;

    /**
     * Product identity for this screen, filled by onResume from OrderInfo; onQuotes updates the
     * price text views only when a streamed exchange and product equal these values.
     */
    String productCode;
    private String exchangeCode;
    /**
     * Rewritten by onQuotes from the stream, then shown in the action bar header together with
     * productCode.
     */
    private String productName;
    private String lotSizeText;
    /**
     * Holds the last nominal price as three-decimal text, set by onQuotes on each matching update.
     */
    private String nominalValue;

    private int tabIndex = 0;

    /**
     * Set to time, kline, f10 or info by the four tab buttons; onCreate starts it at time.
     */
    private String tabMode;

    /**
     * Created once in onCreate and placed in frameMore only when the toggle is used; the HTTP
     * response and onQuotes push the Quote and derived figures into it even before it is shown.
     */
    QuoteInfoFragment summaryFragment;

    private Button btnTrade;

    /**
     * Single Quote shared by the fundamental-data callback, onQuotes, updateBidAsk and
     * buildBrokerQueue; each writes fields into it in place rather than replacing it.
     */
    Quote quote;

    /**
     * Derived in onQuotes only when isRiskWarningShown is set, and kept across updates; both are
     * defaulted to 0.0 before being handed to the summary fragment.
     */
    protected Double peRatio;
    protected Double dividendYield;

    /**
     * Rebuilt on every onResume with the product code and name; the kline button, not the time
     * button, places it in contentFrame.
     */
    private CoInfoFragment timeFragment;

    private FrameLayout frameStock;

    /**
     * Created only in fund-dealing mode, so onQuotes checks it for null before calling
     * refreshData.
     */
    private CNProductFragment productFragment;

    private LinearLayout layoutChartSwitch;

    /**
     * Created once in onCreate; updateBrokerFragments attaches them to askFrame and bidFrame, and
     * in fund-dealing mode onQuotes reloads their data.
     */
    private BidAskFragment askFragment;
    private BidAskFragment bidFragment;

    /**
     * Dividends fragment built in onResume from the same argument Bundle as timeFragment, and
     * shown by the f10 button.
     */
    private CoInfoDividendsFragment infoFragment;

    /**
     * Built in onResume from the product code alone, and shown by the info button.
     */
    private MarketTabsFragment f10Fragment;

    private LinearLayout tabContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter, the Quote and the bid/ask fragments are created only when absent, so an
        // existing instance is reused rather than replaced.
        if (tradeAdapter == null) {
            tradeAdapter = new TradeTableAdapter("market");
        }

        if (quote == null) {
            quote = new Quote();
        }

        // The screen opens on the time tab, which matches the index 0 highlight applied further
        // down.
        tabMode = "time";
        layoutPortfolio = (RelativeLayout) findViewById(R.id.portfolioLayout);

        tvLastPrice = (TextView) findViewById(R.id.lastPriceText);
        tvChange = (TextView) findViewById(R.id.changeText);

        tvHigh = (TextView) findViewById(R.id.highText);
        tvLow = (TextView) findViewById(R.id.lowText);
        tvPrevClose = (TextView) findViewById(R.id.prevCloseText);
        tvOpenPrice = (TextView) findViewById(R.id.openPriceText);
        tvVolume = (TextView) findViewById(R.id.volumeText);
        tvTurnover = (TextView) findViewById(R.id.turnoverText);

        tvMarketStatus = (TextView) findViewById(R.id.marketStatusText);

        tradeListView = (ListView) findViewById(R.id.tradeList);

        btnTime = (Button) findViewById(R.id.timeButton);
        btnKline = (Button) findViewById(R.id.klineButton);
        btnF10 = (Button) findViewById(R.id.f10Button);
        btnInfo = (Button) findViewById(R.id.infoButton);

        btnToggleMore = (Button) findViewById(R.id.moreButton);
        frameMore = (FrameLayout) findViewById(R.id.moreFrame);
        frameContent = (FrameLayout) findViewById(R.id.contentFrame);

        chartView = (ChartView) findViewById(R.id.chart);

        frameStock = (FrameLayout) findViewById(R.id.stockFrame);

        if (askFragment == null) {
            askFragment = BidAskFragment.newInstance("ask");
        }
        if (bidFragment == null) {
            bidFragment = BidAskFragment.newInstance("bid");
        }

        layoutChartSwitch = (LinearLayout) findViewById(R.id.chartSwitchLayout);

        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);

        btnTrade = (Button) findViewById(R.id.tradeButton);

        // Highlights the time button before any tab is clicked, so the button style agrees with
        // tabMode.
        setTabStyles(0, btnTime, btnKline, btnF10, btnInfo);

        // Each depth-table row opens the trade screen, using the exchange's country index as the
        // tab and prefilling the row's price; an exchange with a negative index is only logged and
        // the screen stays put.
        tradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position starts from 0
                if (CommonUtils.getCountryIndex(exchangeCode) < 0) {
                    Log.e("Helper", "Cannot find market " + exchangeCode);
                    return;
                }
                // The adapter holds the CNTradeTableModel rows built by buildBrokerQueue, so the
                // cast matches what was set.
                CNTradeTableModel row = (CNTradeTableModel) parent
                        .getItemAtPosition(position);

                Intent intent = new Intent(CNMarketDetailActivity.this,
                        CNTradeDetailActivity.class);
                // The trade screen is opened with its back button shown and its left drawer button
                // hidden, the same extras used by the trade button and the broadcast receiver.
                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                intent.putExtra("initTab", CommonUtils.getCountryIndex(exchangeCode));
                intent.putExtra("initPrice", row.getStockPrice());
                startActivity(intent);
            }
        });

        // Hides the shared content frame, shows the depth container again and refreshes it from
        // the current Quote: the broker table when fund dealing is off, the bid/ask fragments when
        // it is on.
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameContent.setVisibility(View.GONE);
                tabMode = "time";
                tabContainer.setVisibility(View.VISIBLE);

                if (!ExtendedApplication.isFundDealingEnabled) {
                    buildBrokerQueue();
                } else {
                    updateBrokerFragments();
                }

                setTabStyles(0, btnTime, btnKline, btnF10, btnInfo);
            }
        });
        // Each of the other three tabs shows contentFrame, hides the depth container and replaces
        // the frame's fragment. The fragments are built in onResume, which runs before any click
        // can reach these handlers.
        btnKline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameContent.setVisibility(View.VISIBLE);
                tabMode = "kline";
                tabContainer.setVisibility(View.GONE);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.contentFrame, timeFragment);
                ft.commit();

                setTabStyles(1, btnTime, btnKline, btnF10, btnInfo);
            }
        });
        // Shows infoFragment, the dividends fragment, and highlights tab index 2.
        btnF10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameContent.setVisibility(View.VISIBLE);
                tabMode = "f10";
                tabContainer.setVisibility(View.GONE);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.contentFrame, infoFragment);
                ft.commit();

                setTabStyles(2, btnTime, btnKline, btnF10, btnInfo);
            }
        });
        // Shows f10Fragment, the market tabs fragment, and highlights tab index 3.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameContent.setVisibility(View.VISIBLE);
                tabMode = "info";
                tabContainer.setVisibility(View.GONE);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.contentFrame, f10Fragment);
                ft.commit();

                setTabStyles(3, btnTime, btnKline, btnF10, btnInfo);
            }
        });

        // When showing, the summary fragment is put into moreFrame before the frame becomes
        // visible. When hiding, only the frame is hidden, so the fragment stays attached and keeps
        // receiving updates.
        btnToggleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreVisible) {
                    btnToggleMore.setText(getResources().getString(R.string.showMore));
                    frameMore.setVisibility(View.GONE);
                    moreVisible = false;
                } else {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.moreFrame, summaryFragment);
                    ft.commit();

                    frameMore.setVisibility(View.VISIBLE);
                    btnToggleMore.setText(getResources().getString(R.string.hideMore));
                    moreVisible = true;
                }
            }
        });

        // Opens the trade screen like a row click but without initPrice, so no price is prefilled
        // from here.
        btnTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.getCountryIndex(exchangeCode) < 0) {
                    Log.e("Helper", "Cannot find market " + exchangeCode);
                    return;
                }

                Intent intent = new Intent(CNMarketDetailActivity.this,
                        CNTradeDetailActivity.class);
                intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                intent.putExtra("initTab", CommonUtils.getCountryIndex(exchangeCode));
                startActivity(intent);
            }
        });

        // Adds the current exchange and product to the watchlist, passing null for the two
        // trailing arguments.
        layoutPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrapperHolder.getWrapperInstance().addToWatchlist(exchangeCode, productCode, null, null);
            }
        });

        // Created after the listeners are set, because they use it only when clicked.
        if (summaryFragment == null) {
            summaryFragment = QuoteInfoFragment.newInstance();
        }

        // Fund-dealing mode swaps the chart image and broker table for a product fragment in
        // stockFrame and shows the chart switch bar; otherwise the chart and table are shown and
        // the product frame is hidden.
        if (ExtendedApplication.isFundDealingEnabled) {
            chartView.setVisibility(View.GONE);
            tradeListView.setVisibility(View.GONE);
            frameStock.setVisibility(View.VISIBLE);

            layoutChartSwitch.setVisibility(View.VISIBLE);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The product fragment is built from OrderInfo's current product and exchange; the
            // third argument is true only when the exchange code equals us, ignoring case.
            productFragment = CNProductFragment.newInstance(
                    OrderInfo.getInstance().getProduct_code(),
                    OrderInfo.getInstance().getExchange_code(),
                    OrderInfo.getInstance().getExchange_code().equalsIgnoreCase("us"));
            ft.replace(R.id.stockFrame, productFragment);
            ft.commit();
        } else {
            chartView.setVisibility(View.VISIBLE);
            tradeListView.setVisibility(View.VISIBLE);
            frameStock.setVisibility(View.GONE);

            layoutChartSwitch.setVisibility(View.GONE);

            // Tapping the chart opens the full chart for the Quote's trimmed code, but only when
            // the user setting allows charts for this exchange and a non-empty code is present;
            // any failure is printed and ignored.
            chartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (SessionManager.getInstance().getUserSetting().shouldChartSupported(exchangeCode)) {
                            String code = quote.getCode();
                            if (code != null && code.length() > 0) {
                                AppUtils.getInstance().openChart(code.trim());
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutResourceId() {
        // Layout inflated by the base activity; every id looked up in onCreate must exist in it.
        return R.layout.cnMarketDetail;
    }

    @Override
    protected final void onTabSelected(int position) {
        super.onTabSelected(position);

        getFooterBarFragment().setText(R.string.footerText);
        getFooterBarFragment().setVisible(true);
    }

    @Override
    protected final Fragment createFragment(int position) {
        return null;
    }

    @Override
    protected final void onTabPrepared(int position) {
        super.onTabPrepared(position);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listens only for the CNReloadPrice action. From API 33 a receiver must declare whether
        // it is exported, and it is registered as not exported so that broadcasts from other apps
        // do not reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CNReloadPrice");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextHelper.getGlobalContext().registerReceiver(priceReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextHelper.getGlobalContext().registerReceiver(priceReceiver, filter);
        }

        // The stored product is read first and the current OrderInfo product second, so a
        // non-empty current product wins; the stored copy keeps the screen's product when the
        // current fields are empty.
        if (!OrderInfo.getInstance().getStoredProduct().isEmpty()) {
            productCode = OrderInfo.getInstance().getStoredProduct();
            exchangeCode = OrderInfo.getInstance().getStoredExchange();
            productName = OrderInfo.getInstance().getStoredName();
        }

        if (!OrderInfo.getInstance().getProduct_code().isEmpty()) {
            productCode = OrderInfo.getInstance().getProduct_code();
            exchangeCode = OrderInfo.getInstance().getExchange_code();
            productName = OrderInfo.getInstance().getProduct_name();
        }

        // Writes the resolved product back to both the stored and current OrderInfo fields so they
        // agree; productCode must be non-null here, which holds once either source or an earlier
        // resume has set it.
        if (!productCode.isEmpty()) {
            // store in local memory
            OrderInfo.getInstance().setStoredExchange(exchangeCode);
            OrderInfo.getInstance().setStoredProduct(productCode);
            OrderInfo.getInstance().setStoredName(productName);

            OrderInfo.getInstance().setExchange_code(exchangeCode);
            OrderInfo.getInstance().setProduct_code(productCode);
            OrderInfo.getInstance().setProduct_name(productName);
        }

        // Both price sources deliver to onQuotes on this activity; each resume takes the callback
        // over again.
        PriceStreamingManager.getInstance().setCallback(this);
        AlternatePriceApi.getInstance().setCallback(this);

        // The single exchange and product pair is registered right after every existing price
        // registration is cleared, so the clear has to come first.
        ArrayList<OrderSubmitter.ExchangeProduct> SubProductsList = new ArrayList<OrderSubmitter.ExchangeProduct>();
        SubProductsList.add(new OrderSubmitter.ExchangeProduct(exchangeCode, productCode));

        OrderSubmitter.getInstance().unregisterAllPrices();
        OrderSubmitter.getInstance().registerExchangeProducts(SubProductsList, false);

        // One Bundle carries the code and name for both the time and dividends fragments; all
        // three tab fragments are recreated on each resume so they follow the current product.
        Bundle args = new Bundle();
        timeFragment = CoInfoFragment.newInstance();
        args.putString("stockcode", productCode);
        args.putString("stockname", productName);
        timeFragment.setArguments(args);

        infoFragment = CoInfoDividendsFragment.newInstance();
        infoFragment.setArguments(args);

        f10Fragment = MarketTabsFragment.newInstance(productCode);

        // The fundamental-data URL is built with String.format from the user setting's template,
        // filled with the product code, the web service auth code and the language, in that order.
        String fdUrl = String.format(SessionManager.getInstance().getUserSetting().FDURLFormatCfg(),
                productCode,
                QuoteManager.getInstance().getLanberelWebServiceAuthCode(),
                WebServiceAuth.getInstance().getLanberelWebServiceLanguage());
        try {
            // For a US product with isRiskWarningShown set, no fundamental request is made, and
            // the Quote keeps whatever fundamental fields it already held.
            if (ExtendedApplication.isRiskWarningShown == true && "US".equals(exchangeCode) == true) {
                // no fundamental data request in this case
            } else {
                // The callback fills the shared Quote from the JSON body and then hands it to the
                // summary fragment; a failed request leaves the Quote as it was.
                HttpClient2.getInstance().get(fdUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response outside the 2xx range becomes an IOException, so no Quote
                        // field is updated.
                        if (!response.isSuccessful())
                            throw new IOException("Unexpected code " + response);

                        try {
                            // The body is decoded as UTF-8. A missing pt, sh or sz key makes
                            // getString throw into the catch below, so every assignment after the
                            // failing key is skipped.
                            JSONObject json = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                            String pt = json.getString("pt");

                            quote.isSHHK = "Y".equals(json.getString("sh"));
                            quote.isSZHK = "Y".equals(json.getString("sz"));

                            // The pt codes S and E both map to type 2, W maps to 3 and C to 4; any
                            // other code leaves type unchanged.
                            if (pt.equals("S")) {
                                quote.type = 2;
                            } else if (pt.equals("E")) {
                                quote.type = 2;
                            } else if (pt.equals("W")) {
                                quote.type = 3;
                            } else if (pt.equals("C")) {
                                quote.type = 4;
                            }

                            // Each remaining key goes through a CommonUtils JSON helper into the
                            // Quote field beside it; calculate runs only after all of them are
                            // set.
                            quote.p_e = CommonUtils.getJsonDouble(json, "pe");
                            quote.yield = CommonUtils.getJsonDouble(json, "y");
                            quote.setMarketCap(CommonUtils.getJsonAbbreviated(json, "mc"));
                            quote.month1Low = CommonUtils.getJsonDouble(json, "ml");
                            quote.month1High = CommonUtils.getJsonDouble(json, "mh");
                            quote.week52Low = CommonUtils.getJsonDouble(json, "yl");
                            quote.week52High = CommonUtils.getJsonDouble(json, "yh");
                            quote.callPrice = CommonUtils.getJsonDouble(json, "cp");
                            quote.e_price = CommonUtils.getJsonDouble(json, "sp");
                            quote.i_v = CommonUtils.getJsonDouble(json, "iv");
                            quote.daysToExp = CommonUtils.getJsonInt(json, "dte");
                            quote.isc = CommonUtils.getJsonLong(json, "isc");
                            quote.egRatio = CommonUtils.getJsonDouble(json, "eg");

                            quote.calculate();

                            summaryFragment.setCurrentQuote(quote);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            new StringBuilder("sfkkljfskjlfsjklljkfs: 00 ").append(productCode).append(" ").append(productName);
            // The header shows the code and name joined by a space; onQuotes sets it again once
            // the streamed name arrives.
            getCNActionBarFragment().setheaderLogoTextViewStr(productCode
                    + " " + productName);

            // Exceptions from the request set-up or the header calls are printed rather than
            // ending onResume early.
            getCNActionBarFragment().setRightDrawerVisible(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Resets all four buttons to the normal theme tab colours, then highlights the one at index,
     * where 0 to 3 mean time, kline, f10 and info; any other index highlights time. The parameters
     * shadow the fields of the same names.
     */
    private void setTabStyles(int index, Button btnTime, Button btnKline, Button btnF10,
            Button btnInfo) {
        // reset all buttons
        btnTime.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabBackground));
        btnTime.setTextColor(AppUtils.getThemeColor(this, R.attr.tabText));
        btnKline.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabBackground));
        btnKline.setTextColor(AppUtils.getThemeColor(this, R.attr.tabText));
        btnF10.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabBackground));
        btnF10.setTextColor(AppUtils.getThemeColor(this, R.attr.tabText));
        btnInfo.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabBackground));
        btnInfo.setTextColor(AppUtils.getThemeColor(this, R.attr.tabText));

        switch (index) {
        case 0:
            btnTime.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabSelectedBackground));
            btnTime.setTextColor(AppUtils.getThemeColor(this, R.attr.tabSelectedText));
            break;

        case 1:
            btnKline.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabSelectedBackground));
            btnKline.setTextColor(AppUtils.getThemeColor(this, R.attr.tabSelectedText));
            break;

        case 2:
            btnF10.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabSelectedBackground));
            btnF10.setTextColor(AppUtils.getThemeColor(this, R.attr.tabSelectedText));
            break;

        case 3:
            btnInfo.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabSelectedBackground));
            btnInfo.setTextColor(AppUtils.getThemeColor(this, R.attr.tabSelectedText));
            break;

        default:
            // reset to time
            btnTime.setBackgroundColor(AppUtils.getThemeColor(this, R.attr.tabSelectedBackground));
            btnTime.setTextColor(AppUtils.getThemeColor(this, R.attr.tabSelectedText));
            break;
        }
    }

    /**
     * Places the bid and ask fragments in their frames in one transaction; replace puts the same
     * two instances back in their frames on each call, so repeated calls on quote updates do not
     * add extra copies.
     */
    private void updateBrokerFragments() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.bidFrame, bidFragment);
        ft.replace(R.id.askFrame, askFragment);
        ft.commit();
    }

    /**
     * Rebuilds the depth table from the Quote's broker arrays, asks first and then bids, labelling
     * each row by level and marking asks S and bids B. The five label strings per side are
     * reloaded from resources on every call.
     */
    private void buildBrokerQueue() {
        tradeRows = new ArrayList<CNTradeTableModel>();
        askLabels = new ArrayList<String>();
        bidLabels = new ArrayList<String>();

        askLabels.add(getResources().getString(R.string.askLevel1));
        askLabels.add(getResources().getString(R.string.askLevel2));
        askLabels.add(getResources().getString(R.string.askLevel3));
        askLabels.add(getResources().getString(R.string.askLevel4));
        askLabels.add(getResources().getString(R.string.askLevel5));

        bidLabels.add(getResources().getString(R.string.bidLevel1));
        bidLabels.add(getResources().getString(R.string.bidLevel2));
        bidLabels.add(getResources().getString(R.string.bidLevel3));
        bidLabels.add(getResources().getString(R.string.bidLevel4));
        bidLabels.add(getResources().getString(R.string.bidLevel5));

        // With five or more ask entries, the loop runs from level five down to level one, so the
        // best ask sits directly above the best bid; for asks of 10.10 to 10.50 at levels one to
        // five the rows read 10.50, 10.40, 10.30, 10.20, 10.10. With fewer than five entries, they
        // are listed in array order.
        if (quote != null) {
            if (quote.askBrokers.length < 5) {
                for (int i = 0; i < quote.askBrokers.length; i++) {
                    tradeRows.add(new CNTradeTableModel(askLabels.get(i),
                            FormatUtils.formatPriceAdaptive(quote.askPrices[i]),
                            quote.askVolumes[i],
                            String.valueOf(quote.askBrokers[i]),
                            "S"));
                }
            } else {
                // asks are listed from the fifth level down to the first
                for (int i = 4; i >= 0; i--) {
                    tradeRows.add(new CNTradeTableModel(askLabels.get(i),
                            FormatUtils.formatPriceAdaptive(quote.askPrices[i]),
                            quote.askVolumes[i],
                            String.valueOf(quote.askBrokers[i]),
                            "S"));
                }
            }

            // Bids are listed best first, so with five or more entries on each side the table
            // reads outward from the spread in both directions; levels beyond the fifth are not
            // shown.
            if (quote.bidBrokers.length < 5) {
                for (int i = 0; i < quote.bidBrokers.length; i++) {
                    tradeRows.add(new CNTradeTableModel(bidLabels.get(i),
                            FormatUtils.formatPriceAdaptive(quote.bidPrices[i]),
                            quote.bidVolumes[i],
                            String.valueOf(quote.bidBrokers[i]),
                            "B"));
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    tradeRows.add(new CNTradeTableModel(bidLabels.get(i),
                            FormatUtils.formatPriceAdaptive(quote.bidPrices[i]),
                            quote.bidVolumes[i],
                            String.valueOf(quote.bidBrokers[i]),
                            "B"));
                }
            }

            // Each call hands a new row list to the same adapter and sets the adapter on the list
            // view again, so the displayed rows follow the latest Quote.
            tradeAdapter.setDataObject(tradeRows);
            tradeListView.setAdapter(tradeAdapter);
        }

        // Dividers are removed on every rebuild, including when there is no Quote.
        tradeListView.setDivider(null);
        tradeListView.setDividerHeight(0);
    }

    /**
     * Scratch lists rebuilt by buildBrokerQueue on each call; tradeRows is the list the adapter
     * displays.
     */
    private ArrayList<CNTradeTableModel> tradeRows;
    private ArrayList<String> askLabels;
    private ArrayList<String> bidLabels;

    /**
     * Running prices used by updateBidAsk when isRiskWarningShown is set: each is reset to the
     * best price at level zero and then moved by one ladder tick for each deeper level.
     */
    protected Double bidPriceCache;
    protected Double askPriceCache;

    // abbreviates the value with a K, M or B suffix
    private static String formatVolume(double value) {
        // Example: 1234567 has a log10 of about 6.09, so magnitude is 6 and units is 2, and
        // 1234567 divided by one million formats as 1.23 followed by M. Values below 1000 get a
        // trailing space and 1500 gives 1.5K. From 10^12 up the suffix index passes the four
        // characters and charAt throws, and the callers then show the raw text instead.
        NumberFormat formatter = new DecimalFormat("#,###.##");
        int magnitude = (int) StrictMath.log10(value);
        int units = magnitude / 3;
        return formatter.format(value / Math.pow(10, units * 3)) + " KMB".charAt(units);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the registration made in onResume on the same global context.
        ContextHelper.getGlobalContext().unregisterReceiver(priceReceiver);
    }

    @Override
    public final void onQuotes(HashMap<Integer, String> quoteData) {
        showProgress();

        try {
            new StringBuilder("alexhere checking ").append(quoteData);

            // Each tag lookup turns a missing value into an empty string, so the comparisons below
            // never meet null.
            String exchange = (quoteData
                    .get(PriceStreamingManager.TAG_EXCHANGE) != null ? quoteData
                            .get(PriceStreamingManager.TAG_EXCHANGE) : "");
            String product = (quoteData
                    .get(PriceStreamingManager.TAG_PRODUCT) != null ? quoteData
                            .get(PriceStreamingManager.TAG_PRODUCT) : "");
            String s_price = (quoteData
                    .get(PriceStreamingManager.TAG_NOMINAL) != null ? quoteData
                            .get(PriceStreamingManager.TAG_NOMINAL) : "");
            // these two are not used
            String name = (quoteData.get(PriceStreamingManager.TAG_NAME) != null ? quoteData
                    .get(PriceStreamingManager.TAG_NAME) : "");
            // used for setting the lot size
            String lotSize = (quoteData.get(PriceStreamingManager.TAG_LOT_SIZE) != null ? quoteData
                    .get(PriceStreamingManager.TAG_LOT_SIZE) : "");

            // delayed or real time type
            String J2Type = (quoteData.get(PriceStreamingManager.TAG_SOURCE) != null ? quoteData
                    .get(PriceStreamingManager.TAG_SOURCE) : "");

            // TAG_LOT_SIZE is stored as the lot size for the order screens, before the product
            // check, so it is stored for every update.
            OrderInfo.getInstance().setLot_size(lotSize);

            // Market status comes from the msgCode210 lookup and selects the ladder tick sizes
            // here and in updateBidAsk.
            String marketStatus = PriceStreamingManager.getInstance().getQuoteValue(quoteData,
                    PriceQuoteManager.msgCode210) != null ? PriceStreamingManager.getInstance()
                    .getQuoteValue(quoteData, PriceQuoteManager.msgCode210) : "";
            String b_price = (quoteData
                    .get(PriceStreamingManager.TAG_KEY_11) != null ? quoteData
                            .get(PriceStreamingManager.TAG_KEY_11) : "");
            String a_price = (quoteData
                    .get(PriceStreamingManager.TAG_KEY_12) != null ? quoteData
                            .get(PriceStreamingManager.TAG_KEY_12) : "");
            // Market cap is the Quote's isc value times the nominal price, abbreviated; when isc
            // is not positive the result is an empty string.
            String marketCap = quote.isc > 0 && s_price != null ?
                    FormatUtils.formatAbbreviated(quote.isc * Double.parseDouble(s_price)) : "";
            // Tick sizes start at 0.0 and are looked up from the exchange and the best bid and ask
            // prices. A bid price that cannot be parsed leaves both at 0.0, while an ask price
            // that cannot be parsed leaves only the ask at 0.0.
            Double bidSpread = 0.0;
            Double askSpread = 0.0;

            try {
                bidSpread = TradeUtils.getInstance().getTickSizeInclusive(exchangeCode, Double.parseDouble(b_price));
                askSpread = TradeUtils.getInstance().getTickSize(exchangeCode, Double.parseDouble(a_price));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // With isRiskWarningShown set, the spreads are replaced by ladder tick sizes keyed by
            // market status, and two ratios are derived from the streamed nominal price.
            if (ExtendedApplication.isRiskWarningShown) {
                try {
                    bidSpread = TradeUtils.getInstance().getLadderTickSizeAlt(marketStatus,
                            Double.parseDouble(b_price));
                    askSpread = TradeUtils.getInstance().getLadderTickSize(marketStatus,
                            Double.parseDouble(a_price));

                    String peRatioVal = PriceStreamingManager.getInstance().getQuoteValue(
                                quoteData, PriceQuoteManager.msgCode28);

                    if (peRatioVal != null && !peRatioVal.equals("")
                            && !peRatioVal.equals("null")) {
                        // The nominal price divided by the msgCode28 value: a price of 20 over 4
                        // gives 5.0.
                        peRatio = Double.parseDouble(s_price) / Double.parseDouble(peRatioVal);
                    }

                    String dividendYieldVal = PriceStreamingManager.getInstance().getQuoteValue(
                            quoteData, PriceQuoteManager.msgCode29);

                    if (dividendYieldVal != null && !dividendYieldVal.equals("")
                            && !dividendYieldVal.equals("null")) {
                        // The msgCode29 value divided by the nominal price, as a percentage: 0.5
                        // over a price of 20 gives 2.5.
                        dividendYield = (Double.parseDouble(dividendYieldVal) / Double
                                .parseDouble(s_price)) * 100;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // quote price
            quote.setName(quoteData.get(PriceStreamingManager.TAG_NAME));
            quote.setCode(productCode);
            quote.getStock().setExchangeCode(exchangeCode);

            // The market flag is derived from the code held in the Quote's stock object, which was
            // set just above.
            quote.market = TradeUtils.getInstance().getHkFlag(quote.getStock().getCode());

            String msg51 = PriceStreamingManager.getInstance().getQuoteValue(quoteData,
                    PriceQuoteManager.msgCode51);
            // Each range value is replaced only when the stream sends it, so otherwise the values
            // set by the fundamental-data response stay in place.
            if (msg51 != null)
                quote.month1Low = CommonUtils.parseDoubleSafe(msg51);

            String msg50 = PriceStreamingManager.getInstance().getQuoteValue(quoteData,
                    PriceQuoteManager.msgCode50);
            if (msg50 != null)
                quote.month1High = CommonUtils.parseDoubleSafe(msg50);

            String msg53 = PriceStreamingManager.getInstance().getQuoteValue(quoteData,
                    PriceQuoteManager.msgCode53);
            if (msg53 != null)
                quote.week52Low = CommonUtils.parseDoubleSafe(msg53);

            String msg52 = PriceStreamingManager.getInstance().getQuoteValue(quoteData,
                    PriceQuoteManager.msgCode52);
            if (msg52 != null)
                quote.week52High = CommonUtils.parseDoubleSafe(msg52);

            quote.setCCY(quoteData.get(PriceStreamingManager.TAG_KEY_28));

            // Display fields change only for updates that match this screen's exchange and
            // product; updates for any other pair skip straight to the fund-dealing refresh below.
            if (exchange.equals(exchangeCode) && product.equals(productCode)) {
                s_price = quoteData.get(PriceStreamingManager.TAG_NOMINAL);
                String close = quoteData.get(PriceStreamingManager.TAG_KEY_3);

                // The source tag picks between the delayed and real-time labels for the status
                // text.
                if (quoteData.get(PriceStreamingManager.TAG_SOURCE).equals(
                        PriceStreamingManager.QUOTE_DELAYED_SOURCE)) {
                    tvMarketStatus.setText(getString(R.string.delayedQuote));
                } else {
                    tvMarketStatus.setText(getString(R.string.realtimeQuote));
                }

                // The neutral colour is taken from the high-price text view and kept when the
                // change is zero or cannot be computed.
                int color = tvHigh.getCurrentTextColor();
                // Change is the nominal price minus the TAG_KEY_3 value, and the percentage
                // divides by that value. A price of 10.50 against 10.00 shows +0.500(+5.00%) in
                // the up colour; 9.50 shows -0.500(-5.00%) in the down colour.
                if (close != null && !close.equals("0")) {
                    double chg = Double.parseDouble(s_price) - Double.parseDouble(close);
                    double pctChg = (chg / Double.parseDouble(close)) * 100;

                    if (chg > 0) {
                        tvChange.setText(String.format("+%.3f(+%.2f%%)", chg,
                                pctChg));
                        color = AppSettings.getInstance()
                                .getUpDownColours(this)[0];

                    } else if (chg < 0) {
                        tvChange.setText(String.format("%.3f(%.2f%%)", chg,
                                pctChg));
                        color = AppSettings.getInstance()
                                .getUpDownColours(this)[1];
                    } else {
                        // A zero change still gets plus signs, as in +0.000(+0.00%), and keeps the
                        // neutral colour.
                        tvChange.setText(String.format("+%.3f(+%.2f%%)", chg,
                                pctChg));
                    }
                } else {
                    tvChange.setText("--"); // avoids dividing by a zero close
                }

                // The nominal price is stored and shown to three decimals, while high and low are
                // shown to two.
                nominalValue = CommonUtils.formatThreeDecimals(quoteData
                        .get(PriceStreamingManager.TAG_NOMINAL));
                tvLastPrice.setText(FormatUtils.formatThreeDecimalsOrEmpty(Double
                        .parseDouble(quoteData
                                .get(PriceStreamingManager.TAG_NOMINAL))));

                // High, low, previous close and open are set only when their tags are present, so
                // an update without one of them leaves the earlier text.
                if (quoteData.get(PriceStreamingManager.TAG_KEY_5) != null) {
                    tvHigh.setText(FormatUtils.formatTwoDecimalsOrEmpty(Double.parseDouble(quoteData
                            .get(PriceStreamingManager.TAG_KEY_5))));
                }
                if (quoteData.get(PriceStreamingManager.TAG_KEY_6) != null) {
                    tvLow.setText(FormatUtils.formatTwoDecimalsOrEmpty(Double.parseDouble(quoteData
                            .get(PriceStreamingManager.TAG_KEY_6))));
                }
                if (quoteData.get(PriceStreamingManager.TAG_KEY_4) != null) {
                    tvPrevClose.setText(FormatUtils.formatThreeDecimalsOrEmpty(Double
                            .parseDouble(quoteData
                                    .get(PriceStreamingManager.TAG_KEY_4))));
                }
                if (quoteData.get(PriceStreamingManager.TAG_KEY_3) != null) {
                    tvOpenPrice.setText(FormatUtils.formatThreeDecimalsOrEmpty(Double
                            .parseDouble(quoteData
                                    .get(PriceStreamingManager.TAG_KEY_3))));
                }
                // Volume and turnover are abbreviated with formatVolume only when
                // isRiskWarningShown is set; without the flag, or when formatting throws, the raw
                // streamed text is shown.
                if (quoteData.get(PriceStreamingManager.TAG_KEY_7) != null
                        && ExtendedApplication.isRiskWarningShown) {
                    try {
                        tvVolume.setText(formatVolume(Double.parseDouble(quoteData.get(
                                PriceStreamingManager.TAG_KEY_7))));
                    } catch (Throwable ex) {
                        tvVolume.setText(quoteData.get(PriceStreamingManager.TAG_KEY_7));
                    }
                } else {
                    tvVolume.setText(quoteData.get(PriceStreamingManager.TAG_KEY_7));
                }
                if (quoteData.get(PriceStreamingManager.TAG_KEY_8) != null
                        && ExtendedApplication.isRiskWarningShown) {
                    try {
                        tvTurnover.setText(formatVolume(Double.parseDouble(quoteData.get(
                                PriceStreamingManager.TAG_KEY_8))));
                    } catch (Throwable ex) {
                        // ignore
                        tvTurnover.setText(quoteData.get(
                                PriceStreamingManager.TAG_KEY_8));
                    }
                } else {
                    tvTurnover.setText(quoteData.get(PriceStreamingManager.TAG_KEY_8));
                }

                // With isRiskWarningShown set, the name comes from msgCode54, except that when the
                // app language index is not 1 and the exchange is not US it comes from msgCode25,
                // falling back to TAG_NAME. Without the flag, TAG_NAME is used directly.
                if (ExtendedApplication.isRiskWarningShown) {
                    String productNameVal = PriceStreamingManager.getInstance().getQuoteValue(
                        quoteData, PriceQuoteManager.msgCode54);

                    if (LanguageManager.getInstance().getCurrentAppLangauge() != 1
                            && !exchangeCode.equalsIgnoreCase("us")) {

                        productNameVal = PriceStreamingManager.getInstance().getQuoteValue(
                            quoteData, PriceQuoteManager.msgCode25);

                        if (productNameVal == null) {
                            productNameVal = quoteData.get(PriceStreamingManager.TAG_NAME);
                        }
                    }

                    productName = productNameVal;
                } else {
                    productName = quoteData.get(PriceStreamingManager.TAG_NAME);
                }

                lotSizeText = quoteData.get(PriceStreamingManager.TAG_LOT_SIZE);

                // The last price and the change share the colour picked from the direction of the
                // change.
                tvLastPrice.setTextColor(color);
                tvChange.setTextColor(color);

                // OrderInfo receives the lot size, the three-decimal nominal price and the name,
                // so the order screens opened from here read the latest values.
                OrderInfo.getInstance().setLot_size(lotSizeText);
                OrderInfo.getInstance().setProduct_nominal(CommonUtils.formatThreeDecimals(quoteData
                        .get(PriceStreamingManager.TAG_NOMINAL)));
                OrderInfo.getInstance().setProduct_name(productName);

                new StringBuilder("sfkkljfskjlfsjklljkfs: 11 ").append(productCode).append(" ")
                        .append(productName);
                getCNActionBarFragment().setheaderLogoTextViewStr(productCode + " "
                        + productName);

                // Depth parsing runs after the header text is set and before the summary update;
                // it also rebuilds the broker table or bid/ask fragments and schedules the chart.
                updateBidAsk(quoteData, quote);

                if (ExtendedApplication.isRiskWarningShown == true) {
                    // Defaults each to 0 when it has not been derived, so the doubleValue calls
                    // below have values to unbox.
                    if (peRatio == null) {
                        peRatio = 0.0;
                    }
                    if (dividendYield == null) {
                        dividendYield = 0.0;
                    }

                    new StringBuilder("messageReceviedForResponse:gogogo 1 ").append(summaryFragment);

                    // Passes the market cap, the raw lot size text, both spreads and both ratios;
                    // the ratios stay 0.0 unless they were derived on this update or an earlier
                    // one.
                    summaryFragment.updateQuote(marketCap, lotSize,
                            askSpread.doubleValue(), bidSpread.doubleValue(), peRatio.doubleValue(),
                            dividendYield.doubleValue(), exchangeCode);

                    new StringBuilder("messageReceviedForResponse:gogogo 2 ").append(summaryFragment);

                } else {
                    // Without the flag, the summary receives only the market cap, the lot size and
                    // the boxed spreads.
                    summaryFragment.updateBidAsk(marketCap, lotSize,
                            askSpread, bidSpread);
                }

                if (ExtendedApplication.isRiskWarningShown == true && "US".equals(exchange)) {

                } else {

                }

                new StringBuilder("messageReceviedForResponse:gogogo 1 ").append(productCode);

                // The summary fragment also receives the Quote object itself after every matching
                // update.
                summaryFragment.setCurrentQuote(quote);
            }

            // In fund-dealing mode the product fragment refreshes on every update, including
            // updates for other products, and the bid/ask fragments reload from the same quote map
            // 300 ms later.
            if (ExtendedApplication.isFundDealingEnabled && productFragment != null) {
                productFragment.refreshData();

                ContextHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        askFragment.reloadBidAskData(exchangeCode, productCode, quoteData);
                        bidFragment.reloadBidAskData(exchangeCode, productCode, quoteData);
                    }
                }, 300);

                // The action bar's portfolio refresh button is set again on each update to re-run
                // onResume, which re-resolves the product, renews the subscription and rebuilds
                // the tab fragments.
                getCNActionBarFragment().getPortfolioRefreshButton().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onResume();
                        }
                    });
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // Reached after every update, including failed ones, because the try above catches
        // Throwable.
        hideProgress();
    }

    /**
     * Parses one update's bid and ask depth strings into the Quote's broker, price and volume
     * arrays, then refreshes the depth display. Levels are separated by @ and each level is
     * broker,price,volume; for example 12,10.00,4000@15,9.98,2000 gives two bid levels, with
     * brokers 12 and 15.
     */
    private void updateBidAsk(HashMap<Integer, String> quoteData, Quote quote) {
        new StringBuilder("reloadBidAsk:hahah ").append(GsonHelper.toJson(quote));

        try {
            String b_price1 = quoteData.get(PriceStreamingManager.TAG_KEY_11);
            String b_vol1 = quoteData.get(PriceStreamingManager.TAG_KEY_24);
            String bid = quoteData.get(PriceStreamingManager.TAG_BID);

            String marketStatus = PriceStreamingManager.getInstance().getQuoteValue(quoteData,
                    PriceQuoteManager.msgCode210);

            // With a bid string present, the first ten slots are cleared before parsing, so levels
            // missing from this update show as empty. At most ten levels are read, and a level
            // with fewer than three fields keeps its cleared values.
            if (bid != null) {
                String bids[] = bid.split("@");
                if (bids != null) {
                    // clear
                    for (int i = 0; i < 10; i++) {
                        quote.bidBrokers[i] = 0;
                        quote.bidPrices[i] = 0;
                        quote.bidVolumes[i] = "";
                    }

                    // max rows = 10
                    int priceLevel = bids.length < 10 ? bids.length : 10;

                    for (int i = 0; i < priceLevel; i++) {
                        String fields[] = bids[i].split(",");

                        if (fields.length >= 3) {
                            quote.bidBrokers[i] = CommonUtils.parseIntSafe(fields[0]);

                            // Under isRiskWarningShown the streamed level prices are not used:
                            // level zero takes TAG_KEY_11, and each deeper level steps down from
                            // the one before by the ladder tick for that price. A best bid of
                            // 10.00 with a tick of 0.02 gives 9.98 and then 9.96, and levels are
                            // priced only while the running price stays positive.
                            if (ExtendedApplication.isRiskWarningShown) {
                                // deeper levels step down from the best bid by the tick size
                                if (i == 0) {
                                    bidPriceCache = CommonUtils.parseDoubleSafe(quoteData.get(
                                            PriceStreamingManager.TAG_KEY_11));
                                    quote.bidPrices[i] = bidPriceCache;
                                } else {
                                    if (marketStatus != "" && bidPriceCache > 0) {
                                        double bidSpread = TradeUtils
                                                .getInstance().getLadderTickSizeAlt(
                                                        marketStatus, bidPriceCache);
                                        bidPriceCache -= bidSpread;
                                        quote.bidPrices[i] = bidPriceCache;
                                    }
                                }
                            } else {
                                // Otherwise each level uses its own price, except that an empty
                                // price at level zero falls back to the TAG_KEY_11 best bid.
                                if (i == 0 && fields[1].equals("")) {
                                    quote.bidPrices[i] = CommonUtils.parseDoubleSafe(quoteData.get(
                                            PriceStreamingManager.TAG_KEY_11));
                                } else {
                                    quote.bidPrices[i] = CommonUtils.parseDoubleSafe(fields[1]);
                                }
                            }

                            quote.bidVolumes[i] = fields[2];
                        }
                    }
                }

            } else {
                // Without a bid string, only level zero is filled, from TAG_KEY_11 and TAG_KEY_24;
                // levels one to ten are cleared with - volumes, and a best price that cannot be
                // parsed becomes 0.
                quote.bidBrokers[0] = 0;

                try {
                    quote.bidPrices[0] = Double.parseDouble(b_price1);
                } catch (Exception e) {
                    e.printStackTrace();
                    quote.bidPrices[0] = 0;
                }

                quote.bidVolumes[0] = b_vol1;

                for (int i = 1; i < 11; i++) {
                    quote.bidBrokers[i] = 0;
                    quote.bidPrices[i] = 0;
                    quote.bidVolumes[i] = "-";
                }
            }

            String a_price1 = quoteData.get(PriceStreamingManager.TAG_KEY_12);
            String a_vol1 = quoteData.get(PriceStreamingManager.TAG_KEY_25);
            String ask = quoteData.get(PriceStreamingManager.TAG_ASK);

            // The ask side mirrors the bid side, using TAG_ASK, TAG_KEY_12 and TAG_KEY_25.
            if (ask != null) {
                String asks[] = ask.split("@");
                if (asks != null) {
                    // clear
                    for (int i = 0; i < 10; i++) {
                        quote.askBrokers[i] = 0;
                        quote.askPrices[i] = 0;
                        quote.askVolumes[i] = "";
                    }

                    // max rows = 10
                    int priceLevel = asks.length < 10 ? asks.length : 10;

                    for (int i = 0; i < priceLevel; i++) {
                        String fields[] = asks[i].split(",");

                        if (fields.length >= 3) {
                            quote.askBrokers[i] = CommonUtils.parseIntSafe(fields[0]);

                            // Under isRiskWarningShown, ask levels climb from the TAG_KEY_12 best
                            // ask by getLadderTickSize at each step: a best ask of 10.02 with a
                            // tick of 0.02 gives 10.04 and then 10.06.
                            if (ExtendedApplication.isRiskWarningShown) {
                                // deeper levels step up from the best ask by the tick size
                                if (i == 0) {
                                    askPriceCache = CommonUtils.parseDoubleSafe(quoteData.get(
                                            PriceStreamingManager.TAG_KEY_12));
                                    quote.askPrices[i] = askPriceCache;
                                } else {
                                    if (marketStatus != "" && askPriceCache > 0) {
                                        double askSpread = TradeUtils
                                                .getInstance().getLadderTickSize(
                                                        marketStatus, askPriceCache);
                                        askPriceCache += askSpread;
                                        quote.askPrices[i] = askPriceCache;
                                    }
                                }
                            } else {
                                if (i == 0 && fields[1].equals("")) {
                                    quote.askPrices[i] = CommonUtils.parseDoubleSafe(quoteData.get(
                                            PriceStreamingManager.TAG_KEY_12));
                                } else {
                                    quote.askPrices[i] = CommonUtils.parseDoubleSafe(fields[1]);
                                }
                            }

                            quote.askVolumes[i] = fields[2];
                        }
                    }
                }

            } else {
                // Without an ask string, only level zero is filled, from TAG_KEY_12 and
                // TAG_KEY_25, and the other levels are cleared.
                quote.askBrokers[0] = 0;

                try {
                    quote.askPrices[0] = Double.parseDouble(a_price1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    quote.askPrices[0] = 0;
                }

                quote.askVolumes[0] = a_vol1;

                for (int i = 1; i < 11; i++) {
                    quote.askBrokers[i] = 0;
                    quote.askPrices[i] = 0;
                    quote.askVolumes[i] = "-";
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // With the depth arrays now current, the broker table is rebuilt from them; in
        // fund-dealing mode the bid/ask fragments are re-attached instead and no chart is
        // requested.
        if (!ExtendedApplication.isFundDealingEnabled) {
            buildBrokerQueue();

            int width = chartView.getWidth();
            int height = chartView.getHeight();

            if (ExtendedApplication.isFundDealingEnabled) {
                new StringBuilder("------------> ChartImageDownload skipped1 :")
                        .append(ExtendedApplication.isFundDealingEnabled);

                return;
            }

            // A chart image is requested only once the chart view has been measured with a
            // non-zero width and height.
            if (!(width > 0 && height > 0)) {
                try {
                    ContextHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 2000);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else {
                // The request runs 100 ms later, reads the view size again and divides both sides
                // by a ratio chosen from the width: 4 above 600, 3 above 400, 2 above 200,
                // otherwise 1. A 720 by 480 view therefore asks for 180 by 120, and a 300 by 200
                // view for 150 by 100.
                ContextHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // scale the chart size down for the image request
                        String code = productCode;
                        String exchange = TradeUtils.getInstance().exchangeForCode(code);
                        String market = TradeUtils.getInstance().marketForCode(code);
                        int width = chartView.getWidth();
                        int height = chartView.getHeight();

                        int ratioW = 1;
                        int ratioH = 1;

                        if (width > 600) {
                            ratioW = 4;
                            ratioH = 4;
                        } else if (width > 400) {
                            ratioW = 3;
                            ratioH = 3;
                        } else if (width > 200) {
                            ratioW = 2;
                            ratioH = 2;
                        }

                        width /= ratioW;
                        height /= ratioH;

                        // The last format argument is 1 when the session holds a real-time
                        // entitlement for the code's exchange and 0 otherwise; the template
                        // receives code, market, 0, width, height and that flag, in that order.
                        boolean isRealTime = SessionManager.getInstance().hasRealtimeEntitlement(exchange);

                        String url = String.format(
                            ExtendedApplication.chartUrlTemplate, code, market, 0, width,
                            height, (isRealTime ? 1 : 0));

                        chartView.loadChart(url);
                    }
                }, 100);
            }
        } else {
            updateBrokerFragments();
        }
    }

    /**
     * Turns a CNReloadPrice broadcast into a trade screen launch, passing the market's country
     * index as the initial tab and the tablePrice extra as the initial price; a market with a
     * negative index is logged and ignored.
     */
    private final class PriceReloadReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("CNReloadPrice")) {
                // Both extras are read as Serializable and cast to String, so a sender must put
                // them in as strings.
                String tablePrice = (String) intent.getSerializableExtra("tablePrice");
                String market = (String) intent.getSerializableExtra("market");

                if (!(CommonUtils.getCountryIndex(market) >= 0)) {
                    Log.e("Helper", "Cannot find market " + market);
                    return;
                }

                Intent intentDetail = new Intent(CNMarketDetailActivity.this,
                        CNTradeDetailActivity.class);
                intentDetail.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
                intentDetail.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
                intentDetail.putExtra("initTab", CommonUtils.getCountryIndex(market));
                intentDetail.putExtra("initPrice", tablePrice);
                startActivity(intentDetail);
            }
        }
    }
}

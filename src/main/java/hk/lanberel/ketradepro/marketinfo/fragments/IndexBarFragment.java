/*
 * Shows a rotating bar of index quotes, with one flipper page per index code and close and refresh
 * buttons. onViewCreated picks the codes (HSI and HSCEI by default, or the wrapper's configured
 * product codes when the bar runs on the price server), builds one tagged page per code and
 * prepares a network request. refreshMarketInfo gets fresh data either by registering the codes
 * with the wrapper or by running that request. reloadData then writes the cached or fetched values
 * into each page by matching its tag. While the fragment is resumed and the bar is not disabled, a
 * Timer repeats the refresh; onPause and disabling cancel it.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.models.IndexesQuote;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.network.IndexesQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceFragment;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The listener is optional, and both button handlers check it for null. reloadData and
 * refreshMarketInfo read flipper and, on the network path, indexesRequest, so they depend on
 * onViewCreated having run first.
 */
public final class IndexBarFragment extends BaseSpiceFragment {
    public IndexBarListener getActionListener() {
        return this.actionListener;
    }

    public void setActionListener(IndexBarListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Non-null only while periodic polling is scheduled. onResume checks it so a second timer is
     * not started, and cancelTimer sets it back to null.
     */
    Timer timer;
    private ViewFlipper flipper;
    /**
     * Latest quotes from the network request. Each successful response replaces the whole list,
     * and reloadData searches it by code. The price-server path does not use it.
     */
    private ArrayList<Quote> quotes = new ArrayList();
    private IndexesQuoteRequest indexesRequest;
    /**
     * Kept across onCreateView calls, so the layout is inflated once and the same view is returned
     * when the fragment's view is recreated.
     */
    private View rootView = null;
    /**
     * When true, onResume starts no timer. onViewCreated applies the flag again to each new view.
     */
    private boolean indexBarDisabled = false;
    private IndexBarFragment.IndexBarListener actionListener;

    public IndexBarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.indexBar, container, false);
        }
        // Visibility is checked again on every call, so the manager flag can hide the bar without
        // dropping the cached view.
        if (MarketInfoManager.getInstance().isPhillip_logic()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View ivClose = view.findViewById(R.id.closeButton);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IndexBarFragment.this.actionListener != null) {
                    IndexBarFragment.this.actionListener.onClose();
                }

            }
        });
        View ivRefresh = view.findViewById(R.id.refreshButton);
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndexBarFragment.this.refreshMarketInfo();
                // onRefresh is called once the refresh has been started, not after its data
                // arrives.
                if (IndexBarFragment.this.actionListener != null) {
                    IndexBarFragment.this.actionListener.onRefresh();
                }

            }
        });
        // Default pages, replaced below when the bar is fed from the price server.
        String[] indexArray = new String[] { "HSI", "HSCEI" };
        if (WrapperHolder.getWrapperInstance().isIndexBarOnLanberelPriceServer()) {
            String customCodesString = WrapperHolder.getWrapperInstance().getIndexBarProductCodes();
            // An empty configured string splits to one empty code. The doubling below turns it
            // into "," which splits to no codes at all, so the flipper gets no pages.
            String[] customCodes = customCodesString.split(",");
            if (customCodes.length == 1) {
                // a single code is shown twice so the flipper has two pages
                indexArray = (customCodes[0] + "," + customCodes[0]).split(",");
            } else {
                // For example, "A,B,C" gives three pages in that order.
                indexArray = customCodesString.split(",");
            }
        }

        this.indexesRequest = new IndexesQuoteRequest();
        // The request is built once and reused by every network refresh, so real-time mode is
        // fixed when the view is created.
        this.indexesRequest.setRealTime(MarketInfoManager.getInstance().isHKIndexesRealTime());
        this.indexesRequest.setIndexType(MarketInfoTypes.IndexRegion.HK);
        this.indexesRequest.setStockCodes(Arrays.asList(indexArray));
        this.flipper = (ViewFlipper) view.findViewById(R.id.indexFlipper);
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.flipIn));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this.getActivity(), R.anim.flipOut));
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // Applies the stored flag to the new flipper, so a bar disabled earlier stays hidden and
        // has no timer.
        setIndexBarDisabled(this.indexBarDisabled);
        String[] indexCodes = indexArray;

        ImageView closeButton = (ImageView) view.findViewById(R.id.closeButton);
        // The close button is hidden whenever the manager has quote streaming enabled.
        if (MarketInfoManager.getInstance().quoteStreamingEnabled) {
            closeButton.setVisibility(View.GONE);
        }
        int indexCount = indexCodes.length;
        // Because rootView is reused, the flipper may still hold pages from an earlier
        // onViewCreated; clearing them first prevents duplicates.
        this.flipper.removeAllViews();
        for (int i = 0; i < indexCount; ++i) {
            String indexName = indexCodes[i];
            View indexInfoView = inflater.inflate(R.layout.indexInfoItem, (ViewGroup) null);
            // The tag is the code that reloadData uses to match each page to its quote.
            indexInfoView.setTag(indexName);
            this.flipper.addView(indexInfoView);
        }
        // Fills the pages from whatever is already cached or fetched, before any refresh runs.
        // startFlipping then rotates the pages with the in and out animations set above.
        reloadData();
        this.flipper.startFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.indexBarDisabled) {
            // Polling starts only when no timer exists and the manager's interval is below 1.0E7;
            // at or above that value no timer is started. The delay of 0 makes the first run
            // immediate, and later runs follow the interval as the Timer period.
            if (timer == null && MarketInfoManager.getInstance().getIndexbarQuoteRequestInterval() < 1.0E7F) {
                timer = new Timer();
                TimerTask timertask = new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs on a background thread, so the refresh is posted through
                        // AppUtils.post before it touches the views.
                        AppUtils.post(new java.lang.Runnable() {
                            @Override
                            public void run() {
                                refreshMarketInfo();
                            }
                        });
                    }
                };
                this.timer.schedule(timertask, 0L, MarketInfoManager.getInstance().getIndexbarQuoteRequestInterval());
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops background refreshes while the fragment is not in the foreground.
        // The next onResume schedules a new timer.
        cancelTimer();
    }

    /**
     * Enabling only clears the flag: it neither restarts the timer nor makes the flipper visible
     * again, and polling resumes at the next onResume. Disabling touches flipper, so onViewCreated
     * must already have assigned it.
     */
    public void setIndexBarDisabled(boolean disabled) {
        this.indexBarDisabled = disabled;
        if (disabled) {
            cancelTimer();
            this.flipper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A cancelled Timer cannot schedule new tasks, so the field is nulled to let onResume create a
     * fresh one.
     */
    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Price-server path: the configured codes are registered with the wrapper, one at a time when
     * forced real-time or as a batch otherwise. The pages then reload at once from the wrapper's
     * cache, which may still hold earlier values. Otherwise the shared request runs
     * asynchronously, and the pages reload only after a non-null response arrives.
     */
    @Override
    public void refreshMarketInfo() {
        if (WrapperHolder.getWrapperInstance().isIndexBarOnLanberelPriceServer()) {
            String customCodesString = WrapperHolder.getWrapperInstance().getIndexBarProductCodes();
            String[] customCodes = customCodesString.split(",");
            if (WrapperHolder.getWrapperInstance().isIndexBarForcedRealTime()) {
                for (int i = 0; i < customCodes.length; ++i) {
                    WrapperHolder.getWrapperInstance().registerQuote(customCodes[i]);
                }
            } else {
                WrapperHolder.getWrapperInstance().registerQuotes(customCodes);
            }

            reloadData();
        } else {
            this.getSpiceManager().execute(this.indexesRequest, new RequestListener<IndexesQuote>() {
                @Override
                public void onRequestFailure(SpiceException exception) {
                }

                @Override
                public void onRequestSuccess(IndexesQuote indexesQuote) {
                    // A null response leaves the previous quotes and the pages unchanged.
                    if (indexesQuote != null) {
                        quotes.clear();
                        quotes.addAll(indexesQuote);
                        reloadData();
                    }

                }
            });
        }

    }

    /**
     * Updates each page from its tag. Only tags that StockCodeUtils does not accept as stock codes
     * are looked up; the other pages stay blank. On the price-server path every field is cleared
     * first and then filled from the wrapper's cached price map. On the network path the first
     * quote whose stock code equals the tag, ignoring case, is used.
     */
    @Override
    public void reloadData() {
        if (WrapperHolder.getWrapperInstance().isIndexBarOnLanberelPriceServer()) {
            try {
                for (int j = 0; j < flipper.getChildCount(); ++j) {
                    View indexInfoView = this.flipper.getChildAt(j);
                    TextView indexText1 = (TextView) indexInfoView.findViewById(R.id.indexName);
                    TextView indexText2 = (TextView) indexInfoView.findViewById(R.id.indexNominal);
                    TextView indexText3 = (TextView) indexInfoView.findViewById(R.id.indexChange);
                    indexText1.setText("");
                    indexText2.setText("");
                    indexText3.setText("");
                    String tag = (String) indexInfoView.getTag();
                    if (!StockCodeUtils.isValidCode(tag)) {
                        // A code with no cached map keeps the blank texts set above.
                        HashMap<Integer, String> priceMap = WrapperHolder.getWrapperInstance().getCachedQuote(tag);
                        if (priceMap == null) {
                            continue;
                        }
                        String stockName = WrapperHolder.getWrapperInstance().getQuoteName(priceMap);
                        String nominal = WrapperHolder.getWrapperInstance().getQuotePrice(priceMap);
                        String previousClose = WrapperHolder.getWrapperInstance().getQuotePreviousClose(priceMap);
                        String status = WrapperHolder.getWrapperInstance().getQuoteStatus(priceMap);
                        String volume = WrapperHolder.getWrapperInstance().getQuoteVolume(priceMap);
                        // Price and previous close arrive as strings and are parsed here. Both
                        // must be positive for the change display.
                        double dNominal = Double.parseDouble(nominal);
                        double dPrevof = Double.parseDouble(previousClose);

                        if (dNominal > 0 && dPrevof > 0) {
                            indexText1.setText(stockName);
                            // For example, nominal 105 and prev close 100 give +5.00(+5.00%).
                            double dChange = dNominal - dPrevof;
                            double dChangePercent = dChange / dPrevof * 100;
                            indexText2.setText(FormatUtils.formatTwoDecimalsOrEmpty(dNominal));
                            if (status != null) {
                                status.equals("");
                            }

                            // The format is signed, so a drop from 100 to 95 shows -5.00(-5.00%).
                            // Both texts take their colour from the sign of the change.
                            indexText3.setText(String.format("%+.2f(%+.2f%%)  ", dChange, dChangePercent));
                            int changeColor = MarketColors.getInstance().getChangeColor(dChange);
                            indexText2.setTextColor(changeColor);
                            indexText3.setTextColor(changeColor);
                        } else if (volume != null && status != null) {
                            indexText1.setText(stockName);
                            int defaultColor = MarketColors.getInstance().getChangeColor(1D);
                            String volumeString = String.format("%s %s", new Object[]{this.getActivity().getString(R.string.nameLabelTitle), volume});
                            String statusString = String.format("%s %s", new Object[]{this.getActivity().getString(R.string.statusTitle), status});
                            indexText2.setText(volumeString);
                            indexText3.setText(statusString);
                            indexText2.setTextColor(defaultColor);
                            indexText3.setTextColor(defaultColor);
                        } else {
                            indexText1.setText("");
                            indexText2.setText("");
                            indexText3.setText("");
                        }
                    } else {
                        indexText1.setText("");
                        indexText2.setText("");
                        indexText3.setText("");
                    }
                }
            } catch (Throwable ignored) {
            }
        } else {
            for (int i = 0; i < flipper.getChildCount(); ++i) {
                View indexInfoView = this.flipper.getChildAt(i);
                TextView indexText1 = (TextView) indexInfoView.findViewById(R.id.indexName);
                TextView indexText2 = (TextView) indexInfoView.findViewById(R.id.indexNominal);
                TextView indexText3 = (TextView) indexInfoView.findViewById(R.id.indexChange);
                String tag = (String) indexInfoView.getTag();
                if (!StockCodeUtils.isValidCode(tag)) {
                    Quote foundQuote = null;
                    for (Quote q : quotes) {
                        if (q.getStock().getCode().equalsIgnoreCase(tag)) {
                            foundQuote = q;
                            break;
                        }
                    }
                    if (foundQuote == null) {
                        indexText1.setText("");
                    } else {
                        indexText1.setText(foundQuote.getStock().getCode());
                        // Change and percentage come already computed in the quote. When nominal
                        // or close is not positive, the code stays shown, but price and change
                        // fall through to the blanking at the end of the loop.
                        if (foundQuote.nominal > 0 && foundQuote.close > 0) {
                            indexText2.setText(FormatUtils.formatTwoDecimalsOrEmpty(foundQuote.nominal));
                            indexText3.setText(String.format("%+.2f(%+.2f%%)", foundQuote.change, foundQuote.changePer));
                            int changeColor = MarketColors.getInstance().getChangeColor(foundQuote.change);
                            indexText2.setTextColor(changeColor);
                            indexText3.setTextColor(changeColor);
                            // continue skips the blanking of the price and change fields at the
                            // end of the loop.
                            continue;
                        }
                    }
                } else {
                    indexText1.setText("");
                }
                indexText2.setText("");
                indexText3.setText("");
            }
        }

    }

    /**
     * Callbacks for the bar's buttons: onClose when the close button is tapped, and onRefresh
     * after a manual refresh has been started.
     */
    public interface IndexBarListener {
        void onClose();

        void onRefresh();
    }
}

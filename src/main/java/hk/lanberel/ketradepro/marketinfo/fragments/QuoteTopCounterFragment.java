/*
 * Shows a list of top counters as one tab page. The list type comes from the arguments, and each
 * appearance of the tab sends an HTTP request through the HttpConnectionManager singleton. When a
 * "QUOTE_ENQ_TOP_COUNTER" broadcast reaches the receiver, it treats the singleton's shared
 * resultObj field as the response list and wraps it in a new adapter. After a one-second delay, it
 * attaches that adapter to the list view found in onViewCreated. The receiver is registered on the
 * activity from onCreate to onDestroy, so it outlives any single view instance.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.pdfview.HttpConnectionManager;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.adapters.PhillipListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.MarketPhillip;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.ArrayList;

public final class QuoteTopCounterFragment extends BaseTabFragment {
    /**
     * Read from arguments under MarketInfoManager.marketIndexKey, defaulting to 0 when absent. It
     * is sent unchanged as the type query parameter.
     */
    private int type = 0;
    /**
     * Replaced wholesale by each broadcast rather than merged.
     */
    private ArrayList<MarketPhillip> marketPhillips = new ArrayList<>();
    private PhillipListAdapter adapter;
    private ListView quoteListView;
    private QuoteCounterReceiver quoteCounterReceiver;

    public static QuoteTopCounterFragment newInstance() {
        QuoteTopCounterFragment fragment = new QuoteTopCounterFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.type = arguments.getInt(MarketInfoManager.marketIndexKey, 0);
            }
        }
        // Registered in onCreate instead of onViewCreated, so broadcasts can arrive before the
        // list view exists or after it is destroyed. The handler's delay then decides whether
        // quoteListView is set.
        IntentFilter filter = new IntentFilter();
        filter.addAction("QUOTE_ENQ_TOP_COUNTER");
        quoteCounterReceiver = new QuoteCounterReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A new receiver is registered on every onCreate and unregistered in onDestroy.
            getActivity().registerReceiver(quoteCounterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(quoteCounterReceiver, filter);
        }
    }

    @Override
    public final void onDestroy() {
        // The null check and reset stop a second onDestroy from unregistering the receiver again.
        if (quoteCounterReceiver != null) {
            getActivity().unregisterReceiver(quoteCounterReceiver);
            quoteCounterReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_counter, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView returns the root inflated by onCreateView, so it is non-null here in normal
        // flow.
        View headerRoot = getView();
        if (headerRoot != null) {
            TextView firstTopHeader = (TextView) headerRoot.findViewById(R.id.header_first_top);
            TextView firstBottomHeader = (TextView) headerRoot.findViewById(R.id.header_first_bottom);
            TextView secondTopHeader = (TextView) headerRoot.findViewById(R.id.header_second_top);
            TextView secondBottomHeader = (TextView) headerRoot.findViewById(R.id.header_second_bottom);
            TextView thirdTopHeader = (TextView) headerRoot.findViewById(R.id.header_third_top);
            TextView thirdBottomHeader = (TextView) headerRoot.findViewById(R.id.header_third_bottom);
            TextView extraHeader = (TextView) headerRoot.findViewById(R.id.header_extra);
            MarketColors.getInstance();
            // One highlight colour from the MarketColors singleton is applied to all seven header
            // labels.
            int highlightColor = MarketColors.getInstance().colorHighlight;
            firstTopHeader.setTextColor(highlightColor);
            firstBottomHeader.setTextColor(highlightColor);
            secondTopHeader.setTextColor(highlightColor);
            secondBottomHeader.setTextColor(highlightColor);
            thirdTopHeader.setTextColor(highlightColor);
            thirdBottomHeader.setTextColor(highlightColor);
            extraHeader.setTextColor(highlightColor);
            headerRoot.findViewById(R.id.header_row).setBackground(null);
            firstTopHeader.setText(R.string.top_counter_first_top);
            firstBottomHeader.setText(R.string.top_counter_first_bottom);
            secondTopHeader.setText(R.string.top_counter_second_top);
            secondBottomHeader.setText(R.string.top_counter_second_bottom);
            thirdTopHeader.setText(R.string.top_counter_third_top);
            thirdBottomHeader.setText(R.string.top_counter_third_bottom);
            // the alternative column is replaced by the extra header label
            headerRoot.findViewById(R.id.header_alt_column).setVisibility(View.GONE);
            extraHeader.setVisibility(View.VISIBLE);
            extraHeader.setText(R.string.top_counter_extra);
        }
        View titleRoot = getView();
        if (titleRoot != null) {
            ((TextView) titleRoot.findViewById(R.id.title_label)).setText(R.string.top_counter_title);
        }
        // Kept in a field because the receiver's delayed runnable sets the adapter on it.
        this.quoteListView = (ListView) view.findViewById(R.id.quote_list);
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // The base URL is joined with "&", so it must already carry a query string. For example,
        // device id "abc" with type 0 adds "&device_id=abc&type=0". The request is repeated on
        // every onWillAppear, so the list is refetched each time the tab appears.
        String url = MarketInfoManager.getTopCountersUrl() + "&device_id=" + MarketInfoManager.getInstance().getDevice_id() + "&type=" + this.type;
        try {
            // Any failure to send is only logged. No broadcast follows in that case, and the list
            // keeps its previous adapter.
            HttpConnectionManager.getInstance().sendHttpRequest(getActivity(), url, HttpConnectionManager.getInstance().QUOTE_ENQ_TOP_COUNTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final class QuoteCounterReceiver extends BroadcastReceiver {
        private QuoteCounterReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // The cast is unchecked. It takes whatever resultObj holds when the broadcast
                    // arrives, so a mismatched type fails later and is caught by the Throwable
                    // handler below.
                    QuoteTopCounterFragment.this.marketPhillips = (ArrayList<MarketPhillip>) HttpConnectionManager.getInstance().resultObj;
                    QuoteTopCounterFragment.this.adapter = new PhillipListAdapter(QuoteTopCounterFragment.this.marketPhillips);
                    // The adapter is attached 1000 ms after the broadcast. Each broadcast builds a
                    // fresh adapter, and the runnable uses whichever adapter the field holds when
                    // it runs.
                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            QuoteTopCounterFragment.this.quoteListView.setAdapter(QuoteTopCounterFragment.this.adapter);
                            QuoteTopCounterFragment.this.adapter.notifyDataSetChanged();
                        }
                    }, 1000L);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

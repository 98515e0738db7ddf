/*
 * Shows a list of index quotes for one region. Each time the tab is about to appear, it asks the
 * manager for that region's index codes and real-time flag. It then sends one IndexesQuoteRequest
 * through the spice manager, and on success stores the result and redraws. refreshMarketInfo and
 * its success callback write quote, realTime and updateTime, and reloadData reads them to fill the
 * adapter and the status label. indexType must be set before the view is created, because the
 * adapter and the header columns depend on it.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes.IndexRegion;
import hk.lanberel.ketradepro.marketinfo.adapters.QuoteAdapter;
import hk.lanberel.ketradepro.marketinfo.models.IndexesQuote;
import hk.lanberel.ketradepro.marketinfo.network.IndexesQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;

import java.util.Arrays;

public final class IndexesQuoteFragment extends BaseTabFragment {
  private QuoteAdapter adapter;
  private ListView listView;
  private TextView statusText;
  private View loadingView;
  /**
   * Copied from the request before it runs, so the status line shows the mode that was asked for,
   * not one reported back.
   */
  private boolean realTime;
  /**
   * Stamped only when a response arrives; it stays empty until the first one.
   */
  private String updateTime = "";
  /**
   * Held only in this field, not in the arguments Bundle. MarketIndexesFragment sets it right
   * after newInstance.
   */
  private IndexRegion indexType;
  /**
   * Starts as an empty model so the adapter built in onViewCreated has data before any response
   * arrives.
   */
  private IndexesQuote quote = new IndexesQuote();

  public IndexRegion getIndexType() {
    return indexType;
  }

  public void setIndexType(IndexRegion indexType) {
    this.indexType = indexType;
  }

  public static IndexesQuoteFragment newInstance() {
    IndexesQuoteFragment fragment = new IndexesQuoteFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_indexesquote, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    statusText = (TextView) view.findViewById(R.id.statusLabel);
    adapter = new QuoteAdapter(indexType, quote);
    listView = (ListView) view.findViewById(R.id.listView);
    listView.setAdapter(adapter);

    // At this point getView() returns the same root as view, so every lookup here searches one
    // hierarchy.
    View rootView = getView();
    loadingView = rootView.findViewById(R.id.LoadingView);

    TextView label0 = (TextView) rootView.findViewById(R.id.Hd0);
    TextView label1 = (TextView) rootView.findViewById(R.id.Hd1);
    TextView label2 = (TextView) rootView.findViewById(R.id.Hd2);
    TextView label3 = (TextView) rootView.findViewById(R.id.Hd3);
    TextView label4 = (TextView) rootView.findViewById(R.id.Hd4);
    rootView.findViewById(R.id.title).setBackground(null);
    // Global lists drop the third header column. Its text is still set below, but it stays hidden.
    if (indexType == IndexRegion.Global) {
      label2.setVisibility(View.GONE);
    }

    final int color = MarketColors.getInstance().colorAccent;
    label0.setTextColor(color);
    label1.setTextColor(color);
    label3.setTextColor(color);
    label4.setTextColor(color);
    label0.setText(R.string.market_indexes_list_hd0);
    label1.setText(R.string.market_indexes_list_hd1);
    label2.setText(R.string.market_indexes_list_hd2);
    label3.setText(R.string.market_indexes_list_hd3);
    label4.setText(R.string.market_indexes_list_hd4);
  }

  /**
   * Every appearance starts a new request. Until it answers, the last shown quote stays on screen.
   */
  @Override
  public void onWillAppear() {
    super.onWillAppear();
    refreshMarketInfo();
  }

  /**
   * Picks the codes and the real-time flag per region. For any region other than HK, Global or
   * China, query stays null, so no request is sent and the status label is hidden.
   */
  @Override
  public void refreshMarketInfo() {
    IndexesQuoteRequest request = new IndexesQuoteRequest();
    String[] query = null;

    if (indexType == IndexRegion.HK) {
      new StringBuilder("---------indexrt status isHKIndexesRealTime 1 : ").append(MarketInfoManager.getInstance().isHKIndexesRealTime());
      query = MarketInfoManager.getInstance().getHKIndexesCode();

      request.setRequest(indexType, Arrays.asList(query), MarketInfoManager.getInstance().isHKIndexesRealTime());
    } else if (indexType == IndexRegion.Global) {
      new StringBuilder("---------indexrt status isWorldIndexesRealTime 2 : ").append(MarketInfoManager.getInstance().isWorldIndexesRealTime());
      query = MarketInfoManager.getInstance().getWorldIndexCode();

      request.setRequest(indexType, Arrays.asList(query), MarketInfoManager.getInstance().isWorldIndexesRealTime());
    } else if (indexType == IndexRegion.China) {
      new StringBuilder("---------indexrt status isChinaIndexesRealTime 3 : ").append(MarketInfoManager.getInstance().isChinaIndexesRealTime());
      query = MarketInfoManager.getInstance().getChinaIndexesCode();

      request.setRequest(indexType, Arrays.asList(query), MarketInfoManager.getInstance().isChinaIndexesRealTime());
    }

    // An empty code array is handled like an unknown region: nothing is fetched and the status
    // label is hidden.
    if (query != null && query.length > 0) {
      realTime = request.isRealTime();

      getSpiceManager().execute(request, new RequestListener<IndexesQuote>() {
        @Override
        public void onRequestFailure(SpiceException e) {
          // not needed
        }

        @Override
        public void onRequestSuccess(final IndexesQuote result) {
          // A null result, like a failed request, leaves the previous quote and time in place.
          if (result != null) {
            quote = result;
            updateTime = AppUtils.getDefaultYYYYMMDDHHMMSSTimeString();
            reloadData();
          }
        }
      });
    } else {
      statusText.setVisibility(View.GONE);
    }
  }

  /**
   * For example, with realTime true and updateTime set, the label becomes the realtime string, a
   * space, then that time. Otherwise it shows the fixed 15-minute delay notice.
   */
  @Override
  public void reloadData() {
    if (realTime) {
      statusText.setText(String.format("%s %s", getString(R.string.realtime), updateTime));
      statusText.setVisibility(View.VISIBLE);
    } else {
      statusText.setText(getString(R.string.prices_delay_15mins));
      statusText.setVisibility(View.VISIBLE);
    }

    // The adapter receives the region again together with the new quote, as it did when it was
    // constructed.
    adapter.setMarketAndQuotes(indexType, quote);
  }
}

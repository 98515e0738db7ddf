/*
 * Lists the dividend history for the current stock code in a ListView. A code set through
 * setStockCode, or the tab appearing, triggers refreshMarketInfo, which requests dividends for
 * that code alone. The listener stores the reply in dividends and calls reloadData, which swaps in
 * a new DividendAdapter holding the reply's entries, or an empty one. A success for a code that
 * has since changed is dropped, and a matching success passes its stock to a CoInfoFragment
 * parent.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.adapters.DividendAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoDividendsRequest;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.util.ArrayList;

public final class DividendsFragment extends BaseTabFragment implements CoInfoFragment.StockCodeListener {
    /**
     * Bound in onViewCreated. reloadData uses it, so a reload must not run before the view exists.
     */
    private ListView listView;
    /**
     * Replaced on every reload rather than updated in place.
     */
    private DividendAdapter adapter;
    /**
     * Latest reply. If it is null or has no entries, the list is shown empty.
     */
    private CoInfoDividends dividends;
    private String stockCode;

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.dividends_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.listView = (ListView) view.findViewById(R.id.dividends_list);
        // An empty adapter is attached straight away so the list is valid before any reply
        // arrives.
        this.adapter = new DividendAdapter(new ArrayList<>(), false, false);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // The view type is looked up but clicks trigger no action
                DividendsFragment.this.adapter.getItemViewType(position);
            }
        });
    }

    @Override
    public final void setStockCode(final String stockCode) {
        // A repeat of the same non-null code is skipped. A change, or a null on either side,
        // triggers a refresh.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // Requests the dividends again each time the tab is shown.
        refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            final String requestedCode = this.stockCode;
            // Dividends are requested by code alone. Unlike the sheet tabs, no selected period is
            // sent.
            getSpiceManager().execute(new CoInfoDividendsRequest(this.stockCode), new RequestListener() {

                // A failure clears the list, so no other stock's dividends stay shown.
                @Override
                public final void onRequestFailure(SpiceException spiceException) {
                    DividendsFragment.this.dividends = null;
                    DividendsFragment.this.reloadData();
                }

                @Override
                public final void onRequestSuccess(Object o) {
                    // Ignores a reply for a code that has since changed, so the list always
                    // matches the current code.
                    if (!requestedCode.equals(DividendsFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoDividends coInfoDividends = (CoInfoDividends) o;
                    DividendsFragment.this.dividends = coInfoDividends;
                    DividendsFragment.this.reloadData();
                    if (DividendsFragment.this.getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) DividendsFragment.this.getParentFragment()).setStock(coInfoDividends.getStock());
                    }
                }
            });
        } else {
            // An invalid code sends no request and empties the list.
            this.dividends = null;
            reloadData();
        }
    }

    @Override
    public final void reloadData() {
        // Only a non-null reply with a non-null, non-empty list is shown. A fresh adapter is built
        // from that list and attached.
        if (this.dividends != null && this.dividends.getList() != null && this.dividends.getList().size() != 0) {
            this.adapter = new DividendAdapter(this.dividends.getList(), false, false);
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            return;
        }
        // A null reply, a null list and an empty list all arrive here and end with an empty
        // adapter.
        this.adapter = new DividendAdapter(new ArrayList<>(), false, false);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }
}

/*
 * Shows a stock's dividends in a ListView. A stock code arrives through setStockCode or the
 * "stockcode" argument, and refreshMarketInfo fetches dividends for it through the spice manager
 * when the code is valid. reloadData then rebuilds the adapter from the stored result. A failed
 * request, an invalid code or an empty list each leave an empty adapter. A successful response
 * also passes its Stock to the parent fragment when that parent is a CoInfoFragment.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.fragments.BaseTabFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.CoInfoFragment;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoDividendsRequest;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.com.lanberel.ui.adapter.DividendAdapter;

import java.util.ArrayList;

public final class CoInfoDividendsFragment extends BaseTabFragment implements CoInfoFragment.StockCodeListener {
    private DividendAdapter adapter;
    private ListView listView;

    public CoInfoDividendsFragment() {
    }

    public static CoInfoDividendsFragment newInstance() {
        CoInfoDividendsFragment fragment = new CoInfoDividendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coinfo_dividends, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listView = view.findViewById(R.id.dividends_list);
        // Starts with an empty adapter so the list is attached before any data arrives. reloadData
        // later replaces this adapter instead of filling it.
        this.adapter = new DividendAdapter(new ArrayList<>());
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                adapter.getItemViewType(position);
            }
        });

        // Runs only after listView and adapter are set, because refreshMarketInfo may call
        // reloadData at once, and reloadData uses listView.
        onWillAppear();
    }

    /**
     * Holds the last response kept for stockCode, or null when there is nothing to show.
     */
    private CoInfoDividends dividends;
    private String stockCode;

    @Override
    public final void setStockCode(final String value) {
        // A null on either side always counts as a change, so setStockCode(null) still refreshes.
        // An equal non-null code is ignored, so repeating the same code does not fetch again.
        if (this.stockCode == null || value == null || !this.stockCode.equals(value)) {
            this.stockCode = value;
            this.refreshMarketInfo();
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        // Refreshes with the code already held, then applies the "stockcode" argument. That
        // argument causes a second refresh only if it differs from the current code.
        this.refreshMarketInfo();
        if (getArguments().getString("stockcode") != null) {
            this.setStockCode(getArguments().getString("stockcode"));
        }
    }

    @Override
    public final void refreshMarketInfo() {
        if (StockCodeUtils.isValidStockCode(this.stockCode)) {
            // Captured so that a success for a code the fragment has since left is dropped.
            final String requestedCode = this.stockCode;
            this.getSpiceManager().execute(new CoInfoDividendsRequest(this.stockCode), new RequestListener<CoInfoDividends>() {
                public void onRequestFailure(final SpiceException ex) {
                    CoInfoDividendsFragment.this.dividends = null;
                    reloadData();
                }

                public void onRequestSuccess(final CoInfoDividends dividends) {
                    if (!requestedCode.equals(CoInfoDividendsFragment.this.stockCode)) {
                        return;
                    }
                    CoInfoDividendsFragment.this.dividends = dividends;
                    reloadData();

                    Stock stock = dividends.getStock();
                    if (getParentFragment() instanceof CoInfoFragment) {
                        ((CoInfoFragment) getParentFragment()).setStock(stock);
                    }
                }
            });
            return;
        }
        // An invalid code sends no request and clears the list at once.
        this.dividends = null;
        this.reloadData();
    }

    @Override
    public final void reloadData() {
        // A null result, a null list or a list of size zero each produce a new empty adapter.
        if (this.dividends == null || this.dividends.getList() == null || this.dividends.getList().size() <= 0) {
            this.adapter = new DividendAdapter(new ArrayList<>());
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.adapter = new DividendAdapter(this.dividends.getList());
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

}

/*
 * Loads a list of industries from the network into a spinner and passes the chosen industry's code
 * to a child stock table fragment. Each time the tab appears, refreshMarketInfo sends an
 * IndustriesRequest through the spice manager, and a successful reply replaces the spinner's
 * contents. Picking a spinner item stores it in selectedIndustry, finds the child fragment by id,
 * and calls setIndustryCode on it. reloadData picks the first industry when no code is set yet.
 * The adapter and spinner are created in onViewCreated, so refreshMarketInfo and reloadData need
 * that to have run first.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.models.Industries;
import hk.lanberel.ketradepro.marketinfo.models.Industry;
import hk.lanberel.ketradepro.marketinfo.network.IndustriesRequest;

public final class IndustryFragment extends BaseTabFragment {
    protected View rootView = null;

    /**
     * Starts as a blank Industry so reloadData always has an object whose code it can check before
     * the spinner has reported any selection.
     */
    private Industry selectedIndustry = new Industry();
    /**
     * Found lazily in the child fragment manager, and stays null until a lookup succeeds.
     */
    private MarketTableStockFragment stockFragment;

    private Spinner industrySpinner;
    private ArrayAdapter<Industry> industryAdapter;

    public static IndustryFragment newInstance() {
        IndustryFragment fragment = new IndustryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_industry, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        industrySpinner = (Spinner) view.findViewById(R.id.industry_spinner);
        industryAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.industry_spinner_item);
        industrySpinner.setAdapter(industryAdapter);
        industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndustry = industryAdapter.getItem(position);
                // The child is looked up on the first selection. If it is not found, the code is
                // not passed on, and the lookup is tried again on the next selection.
                if (stockFragment == null) {
                    stockFragment = (MarketTableStockFragment) getChildFragmentManager().findFragmentById(R.id.market_table_stock_fragment);
                }
                if (stockFragment != null) {
                    stockFragment.setIndustryCode(selectedIndustry.getCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs only when a reference is already held, for example when the view is rebuilt on the
        // same fragment instance. It finds the child again in the current child fragment manager
        // and applies the stored industry code to it again.
        if (stockFragment != null) {
            stockFragment = (MarketTableStockFragment) getChildFragmentManager().findFragmentById(R.id.market_table_stock_fragment);
            stockFragment.setIndustryCode(selectedIndustry.getCode());
        }
    }

    @Override
    public final void onWillAppear() {
        super.onWillAppear();
        refreshMarketInfo();
    }

    @Override
    public final void refreshMarketInfo() {
        //retrieve industriecodes
        IndustriesRequest industriesRequest = new IndustriesRequest();
        // The request runs asynchronously. A failure is ignored, so the spinner keeps whatever
        // list it had.
        getSpiceManager().execute(industriesRequest, new RequestListener<Industries>() {
            @Override
            public void onRequestSuccess(final Industries result) {
                // A reply with a null list leaves the spinner unchanged. Otherwise the old items
                // are cleared before the new ones are added, so repeated refreshes never pile up
                // duplicates.
                if (result.getIndustries() != null) {
                    industryAdapter.clear();
                    industryAdapter.addAll(result.getIndustries());
                    industryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailure(final SpiceException exception) {
            }
        });

        // This runs straight away, without waiting for the industries request to finish, so the
        // stock table refreshes with the industry code it already holds.
        if (stockFragment != null) {
            stockFragment.refreshMarketInfo();
        }
    }

    @Override
    public final void reloadData() {
        // Acts only when no industry code is set and the list has items. Moving the spinner to
        // position 0 lets its selection listener pass that industry's code to the stock table.
        if (selectedIndustry.getCode().length() == 0 && industryAdapter.getCount() > 0) {
            selectedIndustry = industryAdapter.getItem(0);
            industrySpinner.setSelection(0);
        }
    }
}

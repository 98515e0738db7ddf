/*
 * A base tab fragment for two-column financial sheets: a title, two column headers, a list and a
 * spinner that chooses full-year or half-year figures. Subclasses read getSelectedPeriod() and
 * fill the sheet through setTitle and updateSheet, which both need the views that onViewCreated
 * finds. When a period is chosen, refreshMarketInfo is called, so each period change starts a
 * reload.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoTypes;
import hk.lanberel.ketradepro.marketinfo.adapters.CoInfoGridAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;

import java.util.ArrayList;
import java.util.List;

public class CoInfoSheetFragment extends BaseTabFragment {

    private Spinner spinner;
    private TextView titleTextView;
    private TextView col1TitleTextView;
    private TextView col2TitleTextView;

    private ListView listView;

    private CoInfoGridAdapter listAdapter;
    /**
     * The one list the adapter is built on; updateSheet refills this list instead of replacing it,
     * so the adapter keeps pointing at the same object.
     */
    private ArrayList<CoInfoGridSheetItem> listItems = new ArrayList<>();

    /**
     * Spinner position N selects periodOptions[N], so this order must match the order of the
     * display strings built in onViewCreated.
     */
    private MarketInfoTypes.FinancialPeriod[] periodOptions = new MarketInfoTypes.FinancialPeriod[]{
            MarketInfoTypes.FinancialPeriod.FullYear,
            MarketInfoTypes.FinancialPeriod.HalfYear
    };
    private MarketInfoTypes.FinancialPeriod selectedPeriod = MarketInfoTypes.FinancialPeriod.FullYear;

    public ListView getListView() {
        return listView;
    }

    public ArrayList<CoInfoGridSheetItem> getListItems() {
        return listItems;
    }

    public TextView getCol1TitleTextView() {
        return col1TitleTextView;
    }

    public TextView getCol2TitleTextView() {
        return col2TitleTextView;
    }

    protected final MarketInfoTypes.FinancialPeriod getSelectedPeriod() {
        return this.selectedPeriod;
    }


    public CoInfoSheetFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_co_info_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.spinner = (Spinner) view.findViewById(R.id.period_spinner);
        this.titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        this.col1TitleTextView = (TextView) view.findViewById(R.id.col1_title_text_view);
        this.col2TitleTextView = (TextView) view.findViewById(R.id.col2_title_text_view );

        this.listView = (ListView) view.findViewById(R.id.list_view);
        this.listAdapter = new CoInfoGridAdapter(this.listItems);
        this.listView.setAdapter(this.listAdapter);

        String[] periodDisplays = new String[]{
                this.getActivity().getString(R.string.period_full_year),
                this.getActivity().getString(R.string.period_half_year),
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), R.layout.spinner_item, periodDisplays);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 may be missing or may not be a TextView; any error in this styling is
                // swallowed so the period still changes.
                try {
                    TextView spinnerText = (TextView) parent.getChildAt(0);
                    spinnerText.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {}

                selectedPeriod = periodOptions[position];
                refreshMarketInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 matches the FullYear default of selectedPeriod.
        this.spinner.setSelection(0);
    }

    protected final  void setTitle(String title) {
        this.titleTextView.setText(title);
    }

    /**
     * Replaces every row with the given content, and also sets the column titles; it must be
     * called after onViewCreated, or the text views are still null.
     */
    protected void updateSheet(String col1Title, String col2Title, List<CoInfoGridSheetItem> content) {
        this.col1TitleTextView.setText(col1Title);
        this.col2TitleTextView.setText(col2Title);

        this.listItems.clear();
        this.listItems.addAll(content);
        this.listAdapter.setItems(this.listItems);
    }
}

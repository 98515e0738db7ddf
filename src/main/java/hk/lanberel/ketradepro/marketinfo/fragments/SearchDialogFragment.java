/*
 * Search dialog that filters a list of rows taken from getTableDataResult. Each text change sets
 * filteringState, refreshes the status, and calls filter. filter rebuilds tableFilterData from the
 * full table, keeping rows whose lowercase text contains the lowercase query and sorting them when
 * ExtendedApplication.sortSearchResults is set. It then redraws the list and the status. A click
 * sends the row at that position in tableFilterData to the callback and closes the dialog.
 * tableFilterData is shared by all these steps, and while it is null the full table is shown and
 * used instead.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SearchDialogFragment extends SearchDialogFragment2 {
    private int callbackType;
    /**
     * Null until the first filter call. After that it holds exactly the rows shown, so a click
     * position indexes the same row the user sees.
     */
    private ArrayList tableFilterData;
    boolean tableFiltering;

    /**
     * A value of 1 shows an empty status, 2 shows the has-result text, and any other value leaves
     * the no-result text.
     */
    int filteringState;

    public static SearchDialogFragment newInstance2(String selectedExchangeString) {
        SearchDialogFragment fragment = new SearchDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selectedExchangeString", selectedExchangeString);
        fragment.setArguments(bundle);

        // The dialog opens with a blank status line.
        fragment.filteringState = 1;

        return fragment;
    }

    public final void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }

    @Override
    public final void populateList() {
        // Each call builds a new adapter and sets it on the list, replacing the old one instead of
        // updating it.
        ArrayList<TextItem> dataModels = new ArrayList<>();
        TextItemAdapter adapter = new TextItemAdapter(this.getActivity(), dataModels);

        searchField = (EditText) dialogView.findViewById(R.id.search_edit_text);
        ListView listView = (ListView) dialogView.findViewById(R.id.search_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        tableFiltering = false;
        // The null check in the loop lets a null table show an empty list.
        ArrayList rows = tableFilterData != null ? tableFilterData : getTableDataResult();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            String lineIn = rows.get(i).toString();

            adapter.add(new TextItem(lineIn));
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public final void refreshStatus() {
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.search_progress_bar);
        TextView status = (TextView) dialogView.findViewById(R.id.search_status_text);

        // This is the default text, which is overwritten below for states 1 and 2.
        status.setText(R.string.search_no_result);

        progressBar.setVisibility(View.GONE);
        if (filteringState == 1) {
            status.setText("");
        } else if (filteringState == 2) {
            status.setText(R.string.search_has_result);
        }

        // With sortSearchResults the first status refresh fills the list through an empty filter, which
        // also sorts it.
        if (tableFilterData == null && ExtendedApplication.sortSearchResults) {
            // filter sets tableFilterData before it calls refreshStatus again, so that second call
            // skips this branch and the two methods never recurse endlessly.
            filter("");
        }
    }

    @Override
    public final void addTextWatcher() {
        EditText editText = (EditText) dialogView.findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                if (SearchDialogFragment.this.getCallback() == null) {
                }
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // filter sets filteringState again itself, so the value chosen here matters only
                // for the refreshStatus call just before filtering.
                if (count > 0) {
                    SearchDialogFragment.this.filteringState = 1;
                } else {
                    SearchDialogFragment.this.filteringState = 0;
                }

                SearchDialogFragment.this.refreshStatus();

                SearchDialogFragment.this.filter(text);
            }
        });
    }

    /**
     * Returns the pattern length when pattern appears whole and contiguous in text,
     * otherwise 0. Example: ("hsbc holdings", "hold") gives 4, and ("hsbc", "hx") gives 0. An
     * empty pattern always gives 0.
     */
    private static int matchLength(CharSequence text, CharSequence pattern) {
        int ans = 0;
        int current_match_string = 0;
        boolean is_matching = false;
        // Each start position i compares the pattern against the text from i onwards. ans keeps
        // the longest run of equal characters seen, and the check after the loop turns any result
        // shorter than the pattern into 0.
        for (int i = 0; i < text.length(); ++i) {
            int j = 0, k = i;
            while (j < pattern.length() && k < text.length()) {
                if (text.charAt(k) == pattern.charAt(j)) {
                    if (!is_matching) {
                        // start of a new matching run
                        is_matching = true;
                        current_match_string = 1;
                    } else {
                        // if is_matching == 1, so just need to increment
                        ++current_match_string;
                    }
                } else {
                    is_matching = false;
                    break;
                }

                ans = current_match_string > ans ? current_match_string : ans;

                ++j;
                ++k;
            }
        }

        // below only is for guaranteed full match
        ans = ans >= pattern.length() ? ans : 0;

        return ans;
    }

    public final void filter(CharSequence query) {
        if (tableFilterData == null) {
            tableFilterData = new ArrayList();
        }

        tableFilterData.clear();

        int i = 0;
        // An empty query restores the whole table, sorted only if the flag is set, and resets the
        // status to blank.
        if (query.length() == 0) {
            tableFiltering = false;
            ArrayList tableData = getTableDataResult();
            while (i < tableData.size()) {
                tableFilterData.add(tableData.get(i));
                i++;
            }

            if (ExtendedApplication.sortSearchResults) {
                Collections.sort(tableFilterData);
            }

            filteringState = 1;
        } else {
            tableFiltering = true;
            // Keys are the row strings, so duplicate rows collapse into one entry. The
            // LinkedHashMap keeps the order in which rows first appear, and the stored lengths are
            // never used for ordering.
            Map<String, Integer> filtered = new LinkedHashMap<String, Integer>();

            ArrayList tableData = getTableDataResult();
            while (i < tableData.size()) {
                // Both sides are lowercased, so for example the query "HSBC" matches a row
                // containing "hsbc holdings".
                final String lower0 = tableData.get(i).toString().toLowerCase();
                final String lower1 = query.toString().toLowerCase();
                final int len = matchLength(lower0, lower1);

                // if len == 0, the search text is not fully contained
                if (len != 0) {
                    filtered.put(tableData.get(i).toString(), len);
                }
                ++i;
            }

            for (Map.Entry<String, Integer> entry : filtered.entrySet()) {
                tableFilterData.add(entry.getKey());
            }

            if (ExtendedApplication.sortSearchResults) {
                Collections.sort(tableFilterData);
            }

            StringBuilder stringBuilder = new StringBuilder().append("tableFilterData length").append(tableFilterData.size());
            // The state becomes 2 when anything matched and 0 when nothing did, which shows the
            // no-result text.
            filteringState = 2;
            if (filtered.size() == 0) {
                filteringState = 0;
            }
        }

        // The list is redrawn first and the status after it. That refreshStatus call does not
        // filter again because tableFilterData is now non-null.
        populateList();
        refreshStatus();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens without a callback. Types 1, 2, 4 and 5 and type 3 all send the clicked
        // row's text. Any other type sends nothing but still closes the dialog. While
        // tableFilterData is null, the full table is read at the clicked position.
        if (getCallback() != null) {
            new StringBuilder().append("Search typeBack: ").append(callbackType);
            switch (callbackType) {
                case 1:
                case 2:
                case 4:
                case 5: {
                    if (tableFilterData == null) {
                        tableFilterData = getTableDataResult();
                    }
                    getCallback().onSearchQuery(tableFilterData.get(position).toString());
                    break;
                }
                case 3: {
                    if (tableFilterData == null) {
                        tableFilterData = getTableDataResult();
                    }
                    StringBuilder stringBuilder = new StringBuilder().append("tableFilterData").append(tableFilterData.get(position).toString());
                    getCallback().onSearchQuery(tableFilterData.get(position).toString());
                    break;
                }
            }
            dismiss();
        }
    }
}

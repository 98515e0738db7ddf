/*
 * Shows a list of strings and reports which row the user taps. The constructor inflates the picker
 * layout into this view and backs its list with a SelectableListAdapter over the same array. It
 * then forwards the adapter's click callback to an OnSelectListener; the public adapter lets
 * callers preselect a row.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.resources.ui.R;
import com.gartador.stocktrader.util.AppContext;

public final class ListPickerView extends RelativeLayout {
    public SelectableListAdapter adapter;

    private OnSelectListener listener;

    private String[] items;

    public ListPickerView(String[] items) {
        super(AppContext.getInstance().getContext());
        this.items = items;

        LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.list_picker, this, true);

        ListView listView = (ListView) findViewById(R.id.list_view);

        adapter = new SelectableListAdapter(AppContext.getInstance().getContext(), this.items);
        listView.setAdapter(adapter);

        // The listener field is read at click time, so setOnSelectListener may be called after
        // construction; until then a tap only moves the check mark.
        adapter.setOnItemClickListener(new SelectableListAdapter.OnItemClickListener() {
            public final void onItemClick(int position) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }

    public final void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}

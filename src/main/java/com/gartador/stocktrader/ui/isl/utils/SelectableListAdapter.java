/*
 * Adapts a string array into rows that each show the text and a check mark, visible only where the
 * row text equals the selected item. Tapping a row stores its position and redraws the list
 * through setSelectedPosition, then reports the position to an OnItemClickListener. Selection is
 * kept as both a position and the item string, and rows are matched by string.
 */
package com.gartador.stocktrader.ui.isl.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.resources.ui.R;

public final class SelectableListAdapter extends ArrayAdapter<String> {
    private Context context;

    private String[] items;

    private int selectedPosition = -1;

    private String selectedItem = "";

    private OnItemClickListener listener;

    public SelectableListAdapter(Context context, String[] items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;

        // The first item starts as the selected one, so items must hold at least one element.
        selectedItem = items[0];
    }

    public final void setSelectedPosition(int selectedPosition) {
        if (items == null || selectedPosition >= items.length) {
            return;
        }

        this.selectedPosition = selectedPosition;
        this.selectedItem = items[selectedPosition];
        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedPosition, this stores the position even when it is out of range, keeping
     * the old item, and it does not redraw the list.
     */
    public final void setSelectedPositionNoNotify(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (items == null || selectedPosition >= items.length) {
            return;
        }
        this.selectedItem = items[selectedPosition];
    }

    public final View getView(int position, View convertView, ViewGroup viewgroup) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.selectable_list_item, viewgroup, false);
        // The tag carries the row position to the click handler below.
        relativeLayout.setTag(position);

        String item = "";
        if (items != null && position < items.length) {
            item = items[position];
        }

        ((TextView) relativeLayout.getChildAt(0)).setText(item);

        // 如果选中
        if (selectedItem != null && selectedItem.equals(item)) {
            // Matching by text means rows with equal strings all show the mark; INVISIBLE hides
            // the mark but keeps its space in the row.
            relativeLayout.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            relativeLayout.getChildAt(1).setVisibility(View.INVISIBLE);
        }

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                selectedPosition = (Integer) view.getTag();
                setSelectedPosition(selectedPosition);

                if (listener != null) {
                    listener.onItemClick(selectedPosition);
                }
            }
        });
        return relativeLayout;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

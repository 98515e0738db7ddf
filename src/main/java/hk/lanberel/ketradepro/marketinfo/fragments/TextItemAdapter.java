/*
 * Shows TextItem objects in a list, one text_row layout per position. Recycled row views are
 * reused, and each item's text is written into the row's row_text view.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;

import java.util.ArrayList;

public final class TextItemAdapter extends ArrayAdapter<TextItem> {
    public TextItemAdapter(Context context, ArrayList<TextItem> items) {
        // The resource id 0 is never used for inflating, because getView inflates its own layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        TextItem item = getItem(position);
        if (convertView == null) {
            // Inflates only when no recycled view is offered. Passing false keeps the row from
            // being attached to parent, which the list does itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.text_row, parent, false);
        }
        TextView dateTextView = (TextView) convertView.findViewById(R.id.row_text);

        dateTextView.setText(item.text);
        return convertView;
    }
}

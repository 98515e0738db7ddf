/*
 * Array adapter that draws each IndexItem as a single text row reading "code - name".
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

public final class ItemLabelAdapter extends ArrayAdapter<IndexItem> {

    public ItemLabelAdapter(Context context, ArrayList<IndexItem> itemLabels) {
        // Resource id 0 is passed because getView inflates the row layout itself and never uses
        // the default one.
        super(context, 0, itemLabels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        IndexItem item = getItem(position);
        
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.itemLabelRow, parent, false);
        }

        TextView itemTextView = (TextView) (convertView.findViewById(R.id.itemLabelText));
        // For example, code "1" and name "X" give the text "1 - X".
        itemTextView.setText(item.code + " - " + item.name);
        
        return convertView;
    }

}

package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketRow;
import hk.com.lanberel.resources.R;

import java.util.ArrayList;

/**
 * Lists markets; each row shows a short market mark and a pin that opens that market's product
 * view.
 */
public final class ExchangeListAdapter extends ArrayAdapter<MarketRow> {

    public ExchangeListAdapter(Context context, ArrayList<MarketRow> rows) {
        super(context, 0, rows);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final MarketRow row = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.exchangeListRow, parent, false);
        }
        // Lookup view for data population
        TextView tvName = (TextView) convertView.findViewById(R.id.rowName);
        TextView tvHome = (TextView) convertView.findViewById(R.id.rowSubtitle);
        ImageView profileImage = (ImageView) convertView.findViewById(R.id.rowProfileImage);
        TextView mark = (TextView) convertView.findViewById(R.id.marketMark);
        ImageView pinImage = (ImageView) convertView.findViewById(R.id.pinImage);
        // Populate the data into the template view using the data object
        pinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the row bound at this call; the listener is replaced on every bind, so
                // a recycled view opens the right market.
                WrapperHolder.getWrapperInstance().addToWatchlist(row.market, row.name, null, null);
            }
        });

        tvName.setText(row.name);
        tvHome.setText(row.subtitle);
        profileImage.setVisibility(View.GONE);
        // HKEX is shown as "H" and SHA as "A"; any other market code is shown in full. row.market
        // must not be null.
        if (row.market.equals("HKEX")) {
            mark.setText("H");
        } else if (row.market.equals("SHA") || row.market.equals("SHA")) {
            mark.setText("A");
        } else {
            mark.setText(row.market);
        }
        // Return the completed view to render on screen
        return convertView;
    }

}

/*
 * Binds MarketRow items to rows inflated from market_item_row. A recycled row view is reused when
 * one is given, and a new one is inflated otherwise.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class MarketItemAdapter extends ArrayAdapter<MarketRow>
{
    public MarketItemAdapter(Context context, ArrayList<MarketRow> objects)
    {
        // The resource id is 0 because getView is overridden and inflates its own layout, so the
        // base class never uses it.
        super(context, 0, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MarketRow item = getItem(position);
        // A new row is inflated only when the list has no recycled view to hand back.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(hk.lanberel.ketradepro.R.layout.market_item_row, parent, false);

        TextView tv_name = (TextView) convertView.findViewById(hk.lanberel.ketradepro.R.id.item_name);
        TextView tv_price = (TextView) convertView.findViewById(hk.lanberel.ketradepro.R.id.item_price);
        TextView tv_chgpct = (TextView) convertView.findViewById(hk.lanberel.ketradepro.R.id.item_change_percent);

        // The subtitle field fills the item_price view and the market field fills the
        // item_change_percent view.
        tv_name.setText(item.name);
        tv_price.setText(item.subtitle);
        tv_chgpct.setText(item.market);

        return convertView;
    }
}

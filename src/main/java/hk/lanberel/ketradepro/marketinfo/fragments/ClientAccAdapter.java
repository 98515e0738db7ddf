package hk.lanberel.ketradepro.marketinfo.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;

import java.util.ArrayList;

/**
 * Shows client account rows, picking the name field that matches the configured encoding.
 */
public final class ClientAccAdapter extends ArrayAdapter<ClientAccItem> {

	public ClientAccAdapter(Context context, ArrayList<ClientAccItem> cItem) {
		// A resource id of 0 is fine because getView inflates its own layout rather than using the
		// ArrayAdapter default.
		super(context, 0, cItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		ClientAccItem cItemPos = getItem(position);
		
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			
			convertView = inflater.inflate(R.layout.clientAccItem, parent, false);
		}
		// Populate the data into the template view using the data object
		TextView tvname = (TextView) convertView.findViewById(R.id.clientAccCode);
		TextView tvcName = (TextView) convertView.findViewById(R.id.clientAccName);
		
		
		
		tvname.setText(cItemPos.ClientAccNumber);
		// "big5" uses clientAccCName, "gb" uses clientAccCName1, and any other encoding falls back
		// to clientAccEName.
		if(MarketInfoManager.getInstance().getEncodingName().equals("big5")){
			tvcName.setText(cItemPos.clientAccCName);
		}
		else if(MarketInfoManager.getInstance().getEncodingName().equals("gb")){
			tvcName.setText(cItemPos.clientAccCName1);
		}
		else{
			tvcName.setText(cItemPos.clientAccEName);
		}
		// Return the completed view to render on screen
		return convertView;
	}
}

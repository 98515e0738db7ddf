/*
 * Alternates row colours in a plain string list. The base ArrayAdapter inflates striped_list_item
 * and writes each string into it; getView then colours even positions, starting with the first row
 * at 0, from list_row_even and odd ones from list_row_odd. When ExtendedApplication.useThemeColors
 * is set, those colours are replaced by the even and odd row attributes of the top activity's
 * theme.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

import java.util.ArrayList;

public final class StripedListAdapter extends ArrayAdapter {
	Context context;
	private ArrayList<String> items;
	
	public StripedListAdapter(Context context, ArrayList<String> items) {
		super(context, R.layout.striped_list_item, items);
		this.items = items;
		this.context = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

		if (position % 2 == 0) 
			view.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.list_row_even)); 
		else
			view.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.list_row_odd));
		
		// Colouring on every call matters because a recycled view keeps its last background.
		if (ExtendedApplication.useThemeColors) {
			if (position % 2 == 0) 
				view.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.list_row_even_color)); 
			else
				view.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.list_row_odd_color));
		}		
	    return view;
	}

}

/*
 * Shows plain strings in STRING_LIST_ROW rows through ArrayAdapter's own binding, then stripes the
 * rows by position.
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

public final class StringListAdapter extends ArrayAdapter
{
	
	private ArrayList<String> items;
	Context context;

	public StringListAdapter(Context context, ArrayList<String> items)
	{
		super(context, R.layout.STRING_LIST_ROW, items);
		this.items = items;
		this.context = context;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		// ArrayAdapter creates or reuses the row and sets its text; only the background is changed
		// here.
		View view = super.getView(position, convertView, parent );
		
		// Even rows take ROW_COLOR_A and odd rows ROW_COLOR_B; in CN mode the themed even and odd
		// colours, set afterwards, replace them.
		if (position%2 == 0){
			view.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.ROW_COLOR_A));
		}else{
			view.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.ROW_COLOR_B));		
		}


		if (ExtendedApplication.isCnModeEnabled) {
			if (position%2 == 0){
				view.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.CN_EVEN_ROW_COLOR));
			}else{
				view.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.CN_ODD_ROW_COLOR));
			}
		}
		return view;
		
	}
	
}

/*
 * Extends the watchlist rows with alternating background colours. Each row is first built by the
 * parent adapter and then painted according to its position. A fixed colour resource is set first.
 * When themed row colours are on, that colour is overwritten by the one read from the current
 * theme's attribute.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public final class StripedWatchlistAdapter extends WatchlistAdapter
{
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = super.getView(position, convertView, parent);
		
		// Even positions take the secondary colour here, the reverse of the order trade list, so
		// row 0 is secondary.
		if (position % 2 == 0)
		{
			v.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.list_row_background_secondary));
			if (ExtendedApplication.useThemedRowColors)
				v.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.listRowBackgroundSecondary));
		}
		else
		{
			v.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.list_row_background_primary));
			if (ExtendedApplication.useThemedRowColors)
				v.setBackgroundColor(resolveColor(ExtendedApplication.getActivityOf((Fragment) null), R.attr.listRowBackgroundPrimary));
		}

		return v;
	}

	// Reads a colour from a theme attribute of the given context
	private static int resolveColor(Context context, int attribute)
	{
		// If the theme does not define the attribute, getColor falls back to 0, which is fully
		// transparent.
		TypedArray ta = context.obtainStyledAttributes(null, new int[] { attribute });
		try
		{
			return ta.getColor(0, 0);
		}
		finally
		{
			ta.recycle();
		}
	}
}

/*
 * Shows the rows of a three-column info grid from CoInfoGridSheetItem objects, using the
 * BaseListAdapter createView/bindView pair. Each bind sets the row background by position parity
 * and writes the three column texts, all in the theme's light text colour.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.adapters.BaseListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

import java.util.List;

public final class CoInfoGridAdapter extends BaseListAdapter {

	@Override
	public final View createView(final int position, final ViewGroup parent) {
		return inflate(R.layout.coinfo_sheet_item, parent);
	}

	@Override
	public final void bindView(final int position, final ViewHolder holder, Object data) {
		CoInfoGridSheetItem gridItem = (CoInfoGridSheetItem) data;

		// Odd positions take the primary row background and even positions the secondary one, both
		// resolved against ExtendedApplication.getActivityOf with a null fragment.
		if (position % 2 == 1) {
			int backgroundColor = AppUtils.getThemeColor(ExtendedApplication
					.getActivityOf((Fragment) null),
					R.attr.row_background_primary);
			holder.getRootView().setBackgroundColor(backgroundColor);
		} else {
			int backgroundColor = AppUtils.getThemeColor(
					ExtendedApplication.getActivityOf((Fragment) null),
					R.attr.row_background_secondary);
			holder.getRootView().setBackgroundColor(backgroundColor);
		}
		
		holder.findTextView(R.id.textview_coinfo_sheet_item_col0).setText(gridItem.getCol0_Text());
		holder.findTextView(R.id.textview_coinfo_sheet_item_col1).setText(gridItem.getCol1_Text());
		holder.findTextView(R.id.textview_coinfo_sheet_item_col2).setText(gridItem.getCol2_Text());
		
		// The text colour is set on every bind, the same for all three columns, so a recycled row
		// shows the same colours as a fresh one.
		holder.findTextView(R.id.textview_coinfo_sheet_item_col0).setTextColor(AppUtils.getThemeColor (ExtendedApplication.getTopActivity (), R.attr.theme_text_light));
		holder.findTextView(R.id.textview_coinfo_sheet_item_col1).setTextColor(AppUtils.getThemeColor (ExtendedApplication.getTopActivity (), R.attr.theme_text_light));
		holder.findTextView(R.id.textview_coinfo_sheet_item_col2).setTextColor(AppUtils.getThemeColor (ExtendedApplication.getTopActivity (), R.attr.theme_text_light));
		
	}

	public CoInfoGridAdapter(List items) {
		super(items);
	}

}

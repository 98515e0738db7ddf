/*
 * Draws order status rows with the order_status_cell layout. After the superclass builds each row,
 * the status text view is reset to its default look and then highlighted when its text equals one
 * of two status strings.
 */
package hk.com.lanberel.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;

public final class OrderStatusCell extends KeyValueInputAdapter {
	private ColorStateList defaultStatusTextColors;

	public OrderStatusCell() {
		super();
		setCellLayoutResourceId(R.layout.order_status_cell);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		TextView orderStatus = (TextView) convertView.findViewById(R.id.order_status_text);
		orderStatus.setBackgroundColor(parent.getContext().getResources().getColor(R.color.neutral_background));
		// The default colours are captured once, from the first row drawn, and reapplied on every
		// row so recycled rows drop any earlier white highlight.
		if (defaultStatusTextColors == null) {
			defaultStatusTextColors = orderStatus.getTextColors();
		}
		orderStatus.setTextColor(defaultStatusTextColors);
		// Both checks are exact text matches. If both strings were equal, the second background
		// would win.
		if (orderStatus.getText().equals(parent.getContext().getString(R.string.first_highlighted_status))) {
			orderStatus.setTextColor(Color.WHITE);
			orderStatus.setBackgroundColor(ExtendedApplication.getInstance().getColor(R.color.first_highlighted_status_background));
		}
		if (orderStatus.getText().equals(parent.getContext().getString(R.string.second_highlighted_status))) {
			orderStatus.setTextColor(Color.WHITE);
			orderStatus.setBackgroundColor(ExtendedApplication.getInstance().getColor(R.color.second_highlighted_status_background));
		}
		
		return convertView;
	}
}

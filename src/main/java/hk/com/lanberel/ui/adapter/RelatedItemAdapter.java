/*
 * Shows rows of related product codes, three on the left and three on the right, and makes each
 * code tappable. Tapping a code resets the shared OrderInfo singleton to that code with the HKEX
 * exchange code, then opens CNMarketDetailActivity. The adapter itself is the click listener for
 * every text view it binds.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.adapters.BaseListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.cn.OrderInfo;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.util.AppUtils;

import java.util.List;

public final class RelatedItemAdapter extends BaseListAdapter implements
		View.OnClickListener {

	@Override
	public final View createView(final int position, final ViewGroup parent) {
		return inflate(R.layout.coinfo_related_item, parent);
	}

	@Override
	public final void bindView(final int position, final ViewHolder holder,
			Object data) {
		CoInfoRelatedItem ri = (CoInfoRelatedItem) data;
		// Even rows use the primary background and odd rows the secondary.
		if (position % 2 == 0) {
			holder.getRootView().setBackgroundColor(
					AppUtils.getThemeColor(
							ExtendedApplication.getTopActivity(),
							R.attr.row_background_primary));
		} else {
			holder.getRootView().setBackgroundColor(
					AppUtils.getThemeColor(
							ExtendedApplication.getTopActivity(),
							R.attr.row_background_secondary));
		}

		// leftItems and rightItems must each hold at least three entries; each entry is passed
		// through FormatUtils.nullToEmpty before display.
		holder.findTextView(R.id.related_left_item_0).setText(
				FormatUtils.nullToEmpty(ri.leftItems[0]));
		holder.findTextView(R.id.related_left_item_1).setText(
				FormatUtils.nullToEmpty(ri.leftItems[1]));
		holder.findTextView(R.id.related_left_item_2).setText(
				FormatUtils.nullToEmpty(ri.leftItems[2]));
		holder.findTextView(R.id.related_right_item_0).setText(
				FormatUtils.nullToEmpty(ri.rightItems[0]));
		holder.findTextView(R.id.related_right_item_1).setText(
				FormatUtils.nullToEmpty(ri.rightItems[1]));
		holder.findTextView(R.id.related_right_item_2).setText(
				FormatUtils.nullToEmpty(ri.rightItems[2]));

		// Listeners are attached even to cells with no code; onClick ignores those by checking the
		// text.
		holder.findTextView(R.id.related_left_item_0).setOnClickListener(this);
		holder.findTextView(R.id.related_left_item_1).setOnClickListener(this);
		holder.findTextView(R.id.related_left_item_2).setOnClickListener(this);
		holder.findTextView(R.id.related_right_item_0).setOnClickListener(this);
		holder.findTextView(R.id.related_right_item_1).setOnClickListener(this);
		holder.findTextView(R.id.related_right_item_2).setOnClickListener(this);
	}

	public RelatedItemAdapter(List items) {
		super(items);
	}

	@Override
	public final void onClick(View v) {
		// The view's text is taken as the product code, and the cast assumes the TextView holds a
		// plain String. Null or empty text returns before any navigation.
		String productCode = (String) ((TextView) v).getText();
		if (productCode == null || productCode.equals("")) return;
		Activity activity = ExtendedApplication.getTopActivity();
		ImageButton mActionBarRightRefreshButton = (ImageButton) activity
				.findViewById(R.id.portfolioRefreshButton);

		// When the top activity is already a market detail screen, its refresh button is clicked
		// before the new screen starts. That lookup must find the button, or the call fails.
		if (activity.getClass().getName()
				.contains("CNMarketDetailActivity")) {
			mActionBarRightRefreshButton.callOnClick();
		}
		Intent intent = new Intent(activity,
				CNMarketDetailActivity.class);
		// The extras show the back and refresh buttons, hide the left drawer button and mark the
		// launch as coming from search.
		intent.putExtra(CNActionBarFragment.backImageButtonVisibleExtra, true);
		intent.putExtra(CNActionBarFragment.portfolioRefreshButtonVisibleExtra, true);
		intent.putExtra(CNActionBarFragment.leftDrawerButtonVisibleExtra, false);
		intent.putExtra("fromSearch", true);
		
		// Order state is cleared first, so no earlier product or exchange carries into the new
		// screen.
		OrderInfo.getInstance().clear();
		OrderInfo.getInstance().setProduct_code(productCode);
		OrderInfo.getInstance().setExchange_code("HKEX");
		
		activity.startActivity(intent);
	}
}

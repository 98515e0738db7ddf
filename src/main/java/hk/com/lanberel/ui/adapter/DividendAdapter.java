/*
 * Lists Dividend records, with an optional footer row appended after the data. When hasFooter is
 * true, getCount, getItemViewType, createView and getItem all treat the last position as the
 * footer, which is inflated from its own layout. Data rows get parity backgrounds, an optional
 * highlight strip and ten text fields.
 */
package hk.com.lanberel.ui.adapter;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.MarketColors;
import hk.lanberel.ketradepro.marketinfo.adapters.BaseListAdapter;
import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

import java.util.List;

public final class DividendAdapter extends BaseListAdapter {
	/**
	 * hasFooter adds one extra row to getCount; showHighlight turns on the coloured strip in data
	 * rows.
	 */
	private boolean hasFooter = false;
	private boolean showHighlight = false;
	private boolean defaultFlag = true;

	@Override
	public int getItemViewType(int position) {
		// the footer row is the last one
		if (hasFooter && position == getCount() - 1) {
			// With 5 dividends and hasFooter true, getCount is 6 and position 5 returns type 1.
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, data and footer, let the list keep separate recycle pools for the two
		// layouts.
		return 2;
	}

	@Override
	public int getCount() {
		return super.getCount() + (hasFooter ? 1 : 0);
	}

	@Override
	public final View createView(final int position, final ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			return inflate(R.layout.dividend_footer, parent);
		} else {
			return inflate(R.layout.dividend_item, parent);
		}

	}

	@Override
	public final void bindView(final int position, final ViewHolder holder,
			Object data) {
		// The cast happens before the footer check, so the data passed for the footer row must be
		// null or a Dividend.
		Dividend ri = (Dividend) data;

		if (getItemViewType(position) != 1) {

			// Odd positions use the secondary background and even ones the tertiary. The highlight
			// strip alternates between colorScroll and colorValue on the same parity.
			if (position % 2 == 1) {
				int backgroundColor = AppUtils.getThemeColor(ExtendedApplication
						.getActivityOf((Fragment) null),
						R.attr.row_background_secondary);
				holder.getRootView().setBackgroundColor(backgroundColor);
			} else {
				int backgroundColor = AppUtils.getThemeColor(
						ExtendedApplication.getTopActivity(),
						R.attr.row_background_tertiary);
				holder.getRootView().setBackgroundColor(backgroundColor);
			}

			if (showHighlight) {
				holder.findView(R.id.dividend_highlight).setVisibility(View.VISIBLE);
				if (position % 2 == 1) {
					holder.findView(R.id.dividend_highlight)
							.setBackgroundColor(
									MarketColors.getInstance().colorScroll);
				} else {
					holder.findView(R.id.dividend_highlight).setBackgroundColor(
							MarketColors.getInstance().colorValue);
				}
			} else {
				holder.findView(R.id.dividend_highlight).setVisibility(View.GONE);
			}

			holder.findTextView(R.id.dividend_stock_code).setText(ri.getStockCode());
			holder.findTextView(R.id.dividend_stock_name).setText(ri.getStockName());
			holder.findTextView(R.id.dividend_announce).setText(ri.getAnnounce());

			holder.findTextView(R.id.dividend_year_ended).setText(ri.getYearEnded());
			holder.findTextView(R.id.dividend_event).setText(ri.getEvent());
			holder.findTextView(R.id.dividend_type).setText(ri.getType());
			holder.findTextView(R.id.dividend_particular).setText(ri.getParticular());
			holder.findTextView(R.id.dividend_book_close).setText(ri.getBookClose());
			holder.findTextView(R.id.dividend_ex_date).setText(ri.getEXDate());
			holder.findTextView(R.id.dividend_payable).setText(ri.getPayable());
		}
	}

	public DividendAdapter(List items) {
		super(items);
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for the footer position, so callers never index past the data list in the
		// base adapter.
		if (getItemViewType(position) == 1) {
			return null;
		} else {
			return (Dividend) super.getItem(position);
		}
	}

}

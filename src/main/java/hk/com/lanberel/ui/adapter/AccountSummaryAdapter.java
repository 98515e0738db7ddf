/*
 * Renders account summary rows as title/value cells in a list, each backed by an
 * AccountSummaryItem in the entries list. getView inflates a cell or reuses one, writes the label
 * and value, then applies colour and suffix rules. These rules depend on application-wide flags on
 * ExtendedApplication and on matching the row's title against localized strings from
 * LanguageManager. Rows whose title contains the cash-detail string and that carry cash positions
 * get a nested list filled through PortfolioCashAdapter, plus a plus/minus button that toggles it.
 */
package hk.com.lanberel.ui.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.cash.AccountSummaryItem;
import hk.com.lanberel.ui.fragment.OrderInputFragment4;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.portfolio_response_cash;

import java.util.ArrayList;

public final class AccountSummaryAdapter extends BaseAdapter {

	static String titleKey = "Title";
	static String valueKey = "Value";
	/**
	 * The constructor starts this as an empty list. setDataObject replaces the reference, possibly
	 * with null, which getCount treats as zero rows. appendDataObject adds into whichever list is
	 * currently held, so after setDataObject it grows the caller's own list object.
	 */
	private ArrayList<AccountSummaryItem> entries = null;

	public AccountSummaryAdapter() {
		entries = new ArrayList<AccountSummaryItem>();
	}

	public void appendDataObject(ArrayList<AccountSummaryItem> entries) {
		this.entries.addAll(entries);
		new StringBuilder("AccountSummaryListEntry appendDataObject : ").append(this.entries.size());
	}

	public void setDataObject(ArrayList<AccountSummaryItem> entries) {
		this.entries = entries;
		new StringBuilder("AccountSummaryListEntry setDataObject : ").append(getCount());
	}

	public int getCount() {
		if (entries == null) {
			return 0;
		} else {
			new StringBuilder("AccountSummaryListEntry getCount : ").append(entries.size());
			return entries.size();
		}
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Both guards return no view instead of throwing when the list is null or the position
		// lies past its end.
		if (entries == null) {return null;}
		if (position >= entries.size()) {return null;}
		
		// The ListView recycles cells, so a reused convertView still carries the button
		// visibility, listener and detail state of an earlier row; each of these is set again
		// further down.
		if (convertView == null) {
			convertView = UiResources.getInstance().getLayoutInflater().inflate(R.layout.account_summary_cell, parent, false);
		}

		convertView.findViewById(R.id.account_summary_container);

		TextView valueView = (TextView) convertView.findViewById(R.id.account_summary_value);
		TextView titleView = (TextView) convertView.findViewById(R.id.account_summary_title);
		final ImageView expandButton = (ImageView) convertView.findViewById(R.id.account_summary_expand_button);
		final ViewGroup container = (ViewGroup) convertView.findViewById(R.id.account_summary_container);
		final View detailContainer = convertView.findViewById(R.id.account_summary_detail_container);
		LinearLayout contentView = (LinearLayout) convertView.findViewById(R.id.account_summary_container);

		AccountSummaryItem item = entries.get(position);
		final String title = item.label;
		String value = item.value;
		final ArrayList<portfolio_response_cash> subItems = item.cashPositions;

		titleView.setText(title);
		valueView.setText(value);

		// The application context serves colour and drawable lookups both here and in the click
		// listener, which captures it.
		final Context context = ExtendedApplication.getContext();
		// If a value parses (after AppUtils.removeCommas) as 2.5, it is above 1e-12 and takes the
		// up colour. One parsing as -0.5 takes the down colour, and one parsing as exactly 0 keeps
		// the view's current colour.
		if (ExtendedApplication.colorSummaryValueBySign && AppUtils.isNumeric(value)) {
			// values that are neither zero nor beyond the epsilon get colour 0
			int newColor = 0;
			if (Double.parseDouble(AppUtils.removeCommas(value)) == 0) {
				newColor = valueView.getCurrentTextColor();
			}
			if (Double.parseDouble(AppUtils.removeCommas(value)) > 1.e-12) {
				newColor = ThemeHelper.getInstance().getUpTextColour() ;
			}
			if (Double.parseDouble(AppUtils.removeCommas(value)) < -1.e-12) {
				newColor = ThemeHelper.getInstance().getDownTextColour();
			}
			valueView.setTextColor(newColor);
		}

		// For the row titled with the localized percent string, "%" is appended to the shown text.
		// A numeric value below 80.000000000001 (for example 75.2, or 80 itself) is turned red
		// first.
		if (ExtendedApplication.showSummaryRatioPercent) {
			if (titleView.getText().toString()
					.equals(LanguageManager.getInstance().getStringById(R.string.summary_percent_title))) {
				if (OrderInputFragment4.isNumeric(AppUtils.removeCommas(value)) && Double.parseDouble(AppUtils.removeCommas(value)) < 80.000000000001) {
					valueView.setTextColor(context.getResources().getColor(R.color.red));
				}
				valueView.setText(valueView.getText().toString() + "%");
			}
		}

		// For the row titled with the localized signed string, a numeric value above 1e-12 turns
		// green and one below -1e-12 turns red. A value inside that band keeps whatever colour it
		// already had.
		if (ExtendedApplication.colorSummaryChangeBySign) {
			if (titleView.getText().toString()
					.equals(LanguageManager.getInstance().getStringById(R.string.summary_signed_title))
					&& OrderInputFragment4.isNumeric(AppUtils.removeCommas(value))) {
				if (Double.parseDouble(AppUtils.removeCommas(value)) > 1.e-12) {
					valueView.setTextColor(context.getResources().getColor(R.color.green));
				} else if (Double.parseDouble(AppUtils.removeCommas(value)) < -1.e-12) {
					valueView.setTextColor(context.getResources().getColor(R.color.red));
				}
			}
		}

		// The button is shown unconditionally for the expandable-title row. For rows whose title
		// contains the cash-detail string, it is shown only when subItems is non-null; all other
		// rows hide it.
		if (titleView.getText().toString().equals(LanguageManager.getInstance().getStringById(R.string.summary_expandable_title))) {
			expandButton.setVisibility(View.VISIBLE);
		} else if (!(titleView.getText().toString().contains(LanguageManager.getInstance().getStringById(R.string.summary_cash_detail_title)))
				|| (subItems == null)) {
			expandButton.setVisibility(View.GONE);
		} else {
			expandButton.setVisibility(View.VISIBLE);
		}

		if (titleView.getText().toString().equals(LanguageManager.getInstance().getStringById(R.string.summary_expandable_title))) {
			if (ExtendedApplication.hideSummaryValueSuffix) {
				valueView.setText(valueView.getText().toString());
			} else {
				valueView.setText(valueView.getText().toString() + LanguageManager.getInstance().getStringById(R.string.summary_value_suffix));
			}
		}

		// Every bind collapses the detail, so a recycled cell that was expanded for another row
		// opens collapsed.
		detailContainer.setVisibility(View.GONE);
		
		if (expandButton!=null && titleView.getText().toString().contains(LanguageManager.getInstance().getStringById(R.string.summary_cash_detail_title))) {
			
			if (subItems != null && contentView!=null) {

				final View myConvertView = convertView; 
				// Filling the nested list is posted to the view's queue, so it runs later on the
				// UI thread, after getView has returned the cell.
				contentView.post(new Runnable() {
					public void run() {
						ListView list = (ListView) myConvertView.findViewById(R.id.account_summary_detail_list);
						PortfolioCashAdapter portfolioListEntry = new PortfolioCashAdapter();
						
						ViewGroup.LayoutParams params = list.getLayoutParams();
						// The height is fixed at 100 pixels per cash position; for example, 3
						// positions give a 300-pixel list.
						params.height = subItems.size() * 100;
											
						list.setLayoutParams(params);
						
						for (int i = 0; i < subItems.size(); i++) {
							portfolioListEntry.addItem(subItems.get(i));
						}
						list.setAdapter(portfolioListEntry);
						portfolioListEntry.notifyDataSetChanged();
						
					}
				});
			}
			
			// The listener is registered again on each bind, replacing any listener a recycled
			// button had. It toggles the detail container and swaps the plus and minus icons.
			expandButton.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View view) {
					// A LayoutTransition with CHANGE_APPEARING animates the container as the
					// detail appears. Any error while setting it is printed and the toggle still
					// runs.
					try {
						LayoutTransition lt = new LayoutTransition();
						lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
						container.setLayoutTransition(lt);
						
					} catch (Throwable th) {
						th.printStackTrace();
					}
	
					if (detailContainer.getVisibility() == View.VISIBLE) {
						expandButton.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_ac));
						detailContainer.setVisibility(View.GONE);
					} else {
						expandButton.setImageDrawable(context.getResources().getDrawable(R.drawable.minus_ac));
						detailContainer.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		return convertView;
	}
}

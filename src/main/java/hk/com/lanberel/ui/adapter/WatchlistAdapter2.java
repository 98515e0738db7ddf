/*
 * Backs a watchlist, one row per CNWatchlistEntryModel showing name, exchange and product code,
 * price, change and an abbreviated turnover. getView inflates watchlist_cell for new rows and
 * keeps their text views in a WatchlistViewHolder tag, then on every bind colours the change cell
 * from the sign of the percent change and rewrites all text, so a recycled row carries nothing
 * from its previous entry. A null entry list counts as empty.
 */
package hk.com.lanberel.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public final class WatchlistAdapter2 extends BaseAdapter {

	private ArrayList<CNWatchlistEntryModel> dataObject = null;

	public WatchlistAdapter2() {
		super();
	}

	public void setDataObject(ArrayList<CNWatchlistEntryModel> dataObject) {
		this.dataObject = dataObject;
	}

	public ArrayList<CNWatchlistEntryModel> getDataObject() {
		return dataObject;
	}

	public int getCount() {
		return (dataObject == null) ? 0 : dataObject.size();
	}

	public Object getItem(int position) {
		return dataObject.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null list or a position past the end yields no view.
		if (dataObject == null) {
			return null;
		} else if (position >= dataObject.size()) {
			return null;
		} else {
			CNWatchlistEntryModel entry = dataObject.get(position);
			WatchlistViewHolder holder;
			if (convertView == null) { // construct the view
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlist_cell, parent, false);
				
				// construct a ViewHolder
				holder = new WatchlistViewHolder();
				convertView.setTag(holder);

				// set up data fields
				holder.titleView = (TextView) convertView.findViewById(R.id.watchlist_name);
				holder.codeView = (TextView) convertView.findViewById(R.id.watchlist_code);
				holder.priceView = (TextView) convertView.findViewById(R.id.watchlist_price);
				holder.changeView = (TextView) convertView.findViewById(R.id.watchlist_change);
				holder.turnoverView = (TextView) convertView.findViewById(R.id.watchlist_turnover);	
				

			} else {
				holder = (WatchlistViewHolder) convertView.getTag();
			}
			
			int color = Color.TRANSPARENT;
				
			// "--" must be tested before "-", since it also starts with "-", and it stays
			// transparent. Falling values take element 1 of the user's up/down colours, only the
			// exact text "+0" is grey, other rising values take element 0, and text with no
			// leading sign stays transparent.
			if (entry.getChangeInPercent().startsWith("--")) {
				
			} else if (entry.getChangeInPercent().startsWith("-")) {
				AppSettings settings = AppSettings.getInstance();
				color = settings.getUpDownColours(ExtendedApplication.getTopActivity())[1];
			} else if (entry.getChangeInPercent().startsWith("+")) {
				if (entry.getChangeInPercent().equals("+0"))
					color = Color.GRAY;
				else {
					AppSettings settings = AppSettings.getInstance();
					color = settings.getUpDownColours(ExtendedApplication.getTopActivity())[0];
				}
			}
			
			holder.changeView.setBackgroundColor(color);

			holder.codeView.setText(entry.getExchangeCode() + " - " + entry.getProductCode());
			holder.titleView.setText(entry.getProductName());
			holder.priceView.setText(entry.getProductPrice());				
			// Each value cell takes the code view's current text colour, which this adapter never
			// changes, so all rows share the layout's colour.
			holder.changeView.setTextColor(holder.codeView.getCurrentTextColor());
			holder.priceView.setTextColor(holder.codeView.getCurrentTextColor());
			holder.turnoverView.setTextColor(holder.codeView.getCurrentTextColor());
			new StringBuilder("getView: sfsdfdfsfds ").append(GsonHelper.toJson(entry));
			// Example: change "1.20" with percent "+0.5" shows "1.20" above "(+0.5%)"; a change of
			// "--" shows only "--".
			if (entry.getChangeInValue().equals("--")) {
				holder.changeView.setText("--");
			} else
				holder.changeView.setText(entry.getChangeInValue() + "\n(" + entry.getChangeInPercent() + "%)");

			holder.priceView.setTextColor(holder.codeView.getCurrentTextColor());
			holder.turnoverView.setTextColor(holder.codeView.getCurrentTextColor());
			holder.changeView.setTextColor(holder.codeView.getCurrentTextColor());

			// With a null turnover, the turnover cell is left blank.
			holder.turnoverView.setText("");
			if (entry.getProduct_turnover() != null) {
				try {
					double turnover = Double.parseDouble(entry.getProduct_turnover());
					NumberFormat format = new DecimalFormat("#,###.##");
					// abbreviate by groups of three digits with K, M or B
					int exponent = Math.max(0, (int) StrictMath.log10(turnover));
					// Example: 1234567 has exponent 6, so it is divided by 10^6 and shown as
					// "1.23M"; 500 has exponent 0 and shows as "500 " with a trailing space. Zero
					// or a negative value also lands on exponent 0 through the max. From 10^12 up
					// the index is 4, past the end of " KMB", and text such as "1,234" fails to
					// parse; both exceptions are caught below.
					holder.turnoverView.setText(format.format(turnover / Math.pow(10.0, exponent / 3 * 3)) + " KMB".charAt(exponent / 3));

				} catch (Exception e) {
					// Text that cannot be parsed is logged and the turnover cell stays blank.
					e.printStackTrace();
				}
			}

			if (entry.getChangeInValue().equals("--")) {
				holder.changeView.setText("--");
			} else
				holder.changeView.setText(entry.getChangeInValue() + "\n(" + entry.getChangeInPercent() + "%)");

			return convertView;
		}
	}

	public static final class WatchlistViewHolder {
		private TextView titleView;
		private TextView codeView;
		private TextView priceView;
		private TextView changeView;
		private TextView turnoverView;
	}
}

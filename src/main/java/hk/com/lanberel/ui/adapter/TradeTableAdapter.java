/*
 * Backs a trade or market table, one row per CNTradeTableModel entry showing title, price,
 * quantity and bracketed volume. The mode given at construction fixes both row height and styling:
 * "market" sizes rows to a tenth of the list's height and highlights positions 4 and 5, while
 * "trade" sizes them to a fifth and tints whole rows by buy or sell. The entry list comes from
 * setDataObject and may be null, which counts as empty.
 */
package hk.com.lanberel.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;

public final class TradeTableAdapter extends BaseAdapter{

	private ArrayList<CNTradeTableModel> dataObject = null;  
	/**
	 * Left empty by the no-argument constructor, so that adapter sizes rows as trade mode does but
	 * applies neither mode's row styling; a null mode would throw at the first equals call.
	 */
	private String mode = "";
	private int divisor = 0;
	public TradeTableAdapter(String mode) {
		super();
		this.mode = mode;
	}
	public TradeTableAdapter() {
		super();
		
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for a shown list to
	 * redraw.
	 */
	public void setDataObject(ArrayList<CNTradeTableModel> dataObject) {
		this.dataObject = dataObject;
	}

	public ArrayList<CNTradeTableModel> getDataObject() {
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

	/**
	 * Rows are filled both when a new view is inflated and when a recycled convertView is reused;
	 * a recycled row is reset to its layout colours and rebound to the entry at this position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null list or a position past the end yields no view.
		if (dataObject == null) {
			return null;
		} else if (position >= dataObject.size()) {
			return null;
		} else {
			CNTradeTableModel entry = dataObject.get(position);
			TradeViewHolder holder;
			if (convertView == null) { // construct the view

				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_table_cell, parent, false);
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.WRAP_CONTENT,
				        LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// market mode shows 10 rows per screen, trade mode 5
				if (mode.equals("market"))
					divisor = 10;
				else
					divisor = 5;
				
				// Integer division on the parent's pixel height: a 500-pixel parent gives 500 / 10
				// - 3 = 47 in market mode and 500 / 5 - 3 = 97 otherwise. The height is set only
				// when a row is first inflated, so recycled rows keep the height they were given.
				param.height = (parent.getHeight() ) / divisor - 3;
				convertView.setLayoutParams(param);
				// construct a ViewHolder

				holder = new TradeViewHolder();
				convertView.setTag(holder);

				// set up data fields
				holder.titleView = (TextView) convertView.findViewById(R.id.trade_title);
				holder.priceView = (TextView) convertView.findViewById(R.id.trade_price);
				holder.qtyView = (TextView) convertView.findViewById(R.id.trade_qty);
				holder.volumeView = (TextView) convertView.findViewById(R.id.trade_volume);
				// Captured before any styling, so later reuse can restore the layout's own
				// colours.
				holder.defaultPriceColors = holder.priceView.getTextColors();
				holder.defaultBackground = (convertView.getBackground() == null) ? null : convertView.getBackground().getConstantState();
			} else {
				holder = (TradeViewHolder) convertView.getTag();
				holder.priceView.setTextColor(holder.defaultPriceColors);
				convertView.setBackgroundDrawable((holder.defaultBackground == null) ? null : holder.defaultBackground.newDrawable());
			}

				// An order type other than "B" or "S" keeps the default price colour and
				// background.
				if (entry.getOrderType().equals("B")) {
					holder.priceView.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.buy_color));
					
					if (mode.equals("trade"))
						convertView.setBackgroundResource(R.drawable.buy_row_background);
				} else if (entry.getOrderType().equals("S")) {
					holder.priceView.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.sell_color));
					
					if (mode.equals("trade"))
						convertView.setBackgroundResource(R.drawable.sell_row_background);
				}
				
				// Runs after the buy and sell styling, so at positions 4 and 5 the highlight
				// colours replace it; in a ten-row market list these are the middle two rows.
				if (mode.equals("market")) {
					if (position == 4) {
						convertView.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.market_row_highlight_upper));
						holder.priceView.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.market_row_highlight_text));
					} else if (position == 5) {
						convertView.setBackgroundColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.market_row_highlight_lower));
						holder.priceView.setTextColor(AppUtils.getThemeColor(ExtendedApplication.getTopActivity(), R.attr.market_row_highlight_text));
					}
				}

				holder.titleView.setText(entry.getTitle());
				holder.priceView.setText(entry.getStockPrice());
				holder.qtyView.setText(entry.getStockQty());
				holder.volumeView.setText("(" + entry.getStockVolumes() + ")");

			return convertView;
		}
	}

	public static final class TradeViewHolder {
		private TextView titleView;
		private TextView priceView;
		private TextView qtyView;
		private TextView volumeView;
		private ColorStateList defaultPriceColors;
		private Drawable.ConstantState defaultBackground;

	}
}

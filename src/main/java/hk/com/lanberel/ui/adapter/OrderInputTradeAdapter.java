/*
 * Binds the trades of one order to rows of an Android list. setDataObject must run first: it
 * stores the order model and takes the model's trade list, which getCount and getView then read
 * directly. The model also supplies the currency and a fallback buy/sell side. getView inflates a
 * cell, or reuses a recycled one, and caches its text views in a ViewHolder stored as the view
 * tag. It then fills the labelled texts and stripes the row by its position.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.order_response_trade;

import java.util.ArrayList;

public final class OrderInputTradeAdapter extends BaseAdapter
{
	private OrderInputOrderModel orderModel = null;
	private ArrayList<order_response_trade> trades = null;
	private EventHandler callback;
	/**
	 * Zero or less means the default trade cell layout is used; only a positive id is inflated in
	 * its place.
	 */
	protected int cellLayoutResourceId = 0;

	static String TITLE_KEY = "Title";
	static String VALUE_KEY = "Value";

	/**
	 * Holds the cached child views of one cell, kept in the cell's tag so a recycled view skips
	 * the findViewById lookups, plus the trade, side and currency last bound to it.
	 */
	public final static class ViewHolder
	{
		public TextView tradeIdView;
		public TextView priceView;
		public TextView tradeDateView;
		public TextView chargeView;
		public TextView createTimeView;
		public order_response_trade trade;
		public String side;
		public String currency;
		public int position = 0;

		public void clearTexts()
		{
			tradeIdView.setText("");
			priceView.setText("");
			tradeDateView.setText("");
			chargeView.setText("");
			createTimeView.setText("");
		}
	}

	public OrderInputTradeAdapter()
	{
	}

	public void setCallback(EventHandler e)
	{
		callback = e;
	}

	public void setCellLayoutResourceId(int id)
	{
		this.cellLayoutResourceId = id;
	}

	/**
	 * Writes the same callback field as setCallback.
	 */
	public void setListActionInterface(EventHandler e)
	{
		this.callback = e;
	}

	/**
	 * Keeps a reference to the model's own trade list rather than a copy, so later changes to that
	 * list show after the list is refreshed; p must not be null.
	 */
	public void setDataObject(OrderInputOrderModel p)
	{
		orderModel = p;
		trades = (ArrayList<order_response_trade>) orderModel.trades;
	}

	@Override
	public int getCount()
	{
		new StringBuilder("orderInputOrderModel : getCount ").append(trades);
		if (trades == null)
			return 0;
		new StringBuilder("orderInputOrderModel : getCount ").append(trades.size());
		return (trades.size());
	}

	@Override
	public Object getItem(int position)
	{
		// Has no bounds or null check, unlike getView, so it throws when trades is null or the
		// position is past the end.
		return trades.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Returns no view when no data is set or the position is past the end of the list.
		if (trades == null)
			return null;
		if (position >= trades.size())
			return null;

		ViewHolder holder;
		View v;
		if (convertView == null)
		{
			if (this.cellLayoutResourceId > 0)
			{
				v = UiResources.getInstance().getLayoutInflater().inflate(this.cellLayoutResourceId, parent, false);
			}
			else
			{
				v = UiResources.getInstance().getLayoutInflater().inflate(R.layout.order_trade_cell, parent, false);
			}

			holder = new ViewHolder();
			v.setTag(holder);

			holder.tradeIdView = (TextView) v.findViewById(R.id.trade_id_text);
			holder.priceView = (TextView) v.findViewById(R.id.trade_price_text);
			holder.tradeDateView = (TextView) v.findViewById(R.id.trade_date_text);
			holder.chargeView = (TextView) v.findViewById(R.id.trade_charge_text);
			holder.createTimeView = (TextView) v.findViewById(R.id.trade_create_time_text);
			holder.position = position;
		}
		else
		{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		final order_response_trade trade = trades.get(position);
		holder.trade = trade;
		holder.currency = orderModel.ccy;
		// A side set on the trade itself wins; only a trade without one takes the order's side.
		if (trade.bs_flag != null)
		{
			holder.side = trade.bs_flag;
		}
		else
		{
			holder.side = orderModel.bs_flag;
		}

		holder.clearTexts();
		try
		{
			holder.clearTexts();
			Context context = ExtendedApplication.getAppContext();
			final String tradeId = String.format("%s %s", context.getString(R.string.trade_id_label), holder.trade.trade_id);
			final String tradeDate = String.format("%s %s", context.getString(R.string.trade_date_label), holder.trade.trade_date);
			String bsFlag = null;
			// Only "S" gives the sell label; any other side, including null, is shown as buy.
			if ("S".equals(holder.side))
				bsFlag = context.getString(R.string.sell_label);
			else
				bsFlag = context.getString(R.string.buy_label);

			String price;
			// For 100 shares at 12.5 in HKD this gives "Buy 100@HKD 12.5", or "Buy 100@ 12.5" when
			// the currency is hidden; the words themselves come from string resources.
			if(ExtendedApplication.hideTradePriceCurrency)
				price = String.format("%s %s@ %s", bsFlag, holder.trade.qty, holder.trade.price);
			else
				price = String.format("%s %s@%s %s", bsFlag, holder.trade.qty, holder.currency, holder.trade.price);

			final String createTime = String.format("%s %s", context.getString(R.string.trade_create_time_label), holder.trade.create_time);
			final String charge = String.format("%s %s %s", context.getString(R.string.trade_charge_label), holder.trade.charge, holder.currency);

			holder.tradeIdView.setText(tradeId);
			holder.tradeDateView.setText(tradeDate);
			holder.priceView.setText(price);
			holder.createTimeView.setText(createTime);
			holder.chargeView.setText(charge);
			if (ExtendedApplication.hideTradeCharge)
				holder.chargeView.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
			// A failure while formatting is only logged, and the row keeps whatever texts were set
			// before it.
			ex.printStackTrace();
		}

		// Even positions get the primary row colour and odd positions the secondary one, so row 0
		// is primary.
		if (position % 2 == 0)
		{
			v.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.list_row_background_primary));
		}
		else
		{
			v.setBackgroundColor(ExtendedApplication.getInstance().getApplicationContext().getResources().getColor(R.color.list_row_background_secondary));
		}

		return v;
	}
}

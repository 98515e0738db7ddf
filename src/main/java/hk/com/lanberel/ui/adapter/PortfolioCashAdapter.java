/*
 * Shows a list of cash balances, one row per currency, with the amount cut to two decimals. Items
 * arrive either one at a time through addItem or as a whole list through setDataObject.
 * setDataObject replaces the starting empty list with the caller's own list. getView reuses a
 * cached ViewHolder from the view tag and, when the colouring flag is on, tints the amount by its
 * sign.
 */
package hk.com.lanberel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.portfolio_response_cash;

import java.util.ArrayList;

public final class PortfolioCashAdapter extends BaseAdapter
{
	private ArrayList<portfolio_response_cash> items = null;

	public PortfolioCashAdapter()
	{
		items = new ArrayList<portfolio_response_cash>();
	}

	@Override
	public int getCount()
	{
		if (items == null)
			return 0;
		return (items.size());
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public static final class ViewHolder
	{
		public TextView currencyView;
		public TextView amountView;
		public portfolio_response_cash cash;
	}

	public final void addItem(portfolio_response_cash p)
	{
		items.add(p);
	}

	/**
	 * Takes the caller's list by reference; passing null makes getCount return 0 and getView
	 * return null.
	 */
	public final void setDataObject(ArrayList<portfolio_response_cash> p)
	{
		items = p;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (items == null)
			return null;

		ViewHolder holder;
		View v;

		if (convertView == null)
		{
			v = UiResources.getInstance().getLayoutInflater().inflate(R.layout.portfolio_cash_cell, parent, false);

			holder = new ViewHolder();
			v.setTag(holder);

			holder.currencyView = (TextView) v.findViewById(R.id.cash_currency_text);
			holder.amountView = (TextView) v.findViewById(R.id.cash_amount_text);
		}
		else
		{
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		holder.cash = items.get(position);

		String ccy = "";
		String sum = "";
		holder.currencyView.setText("");
		holder.amountView.setText("");

		ccy = holder.cash.ccy;
		sum = holder.cash.amt;
		holder.currencyView.setText(ccy);
		// Only the displayed text is truncated to two decimals; the colour test below parses the
		// untruncated string.
		holder.amountView.setText(CommonUtils.truncateDecimals(sum, 2));

		if (ExtendedApplication.colorCashAmounts)
		{
			// Commas are removed before parsing, so "1,234.50" reads as 1234.5 and takes the up
			// colour, a negative amount takes the down colour, and an exact zero keeps the view's
			// current colour.
			if (AppUtils.isNumeric(sum))
			{
				int textColor = 0;
				if (Double.parseDouble(AppUtils.removeCommas(sum)) == 0)
					textColor = holder.amountView.getCurrentTextColor();
				else if (Double.parseDouble(AppUtils.removeCommas(sum)) > 0.000000000001)
					textColor = ThemeHelper.getInstance().getUpTextColour();
				else if (Double.parseDouble(AppUtils.removeCommas(sum)) < -0.000000000001)
					textColor = ThemeHelper.getInstance().getDownTextColour();

				holder.amountView.setTextColor(textColor);
			}
		}

		return v;
	}
}

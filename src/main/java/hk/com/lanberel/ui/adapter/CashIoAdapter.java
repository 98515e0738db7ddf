/*
 * Fills list rows for cash-in and cash-out enquiry records: the adapter's factory hands the base
 * adapter a CashIoViewHolder, and its bindData writes one record's reference, time, amount, status
 * and direction into the inherited text views. Direction is decided by substring, so a tran_type
 * containing "Withdraw" or "Deposit" picks the matching time label and subtitle, and any other
 * value leaves both blank.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

public final class CashIoAdapter extends BaseCellAdapter
{

	@Override
	protected ViewHolder newViewHolder()
	{
		return new CashIoViewHolder();
	}
	
	public static final class CashIoViewHolder extends ViewHolder<cash_io_enq_response_cash>
	{
		@Override
		protected void bindData()
		{
			// Any exception, such as a null tran_type or status, is caught and printed, so the row
			// keeps whatever was set before the failure, starting from the cleared texts.
			try
			{
				clearTexts();
				Context context = ExtendedApplication.getAppContext();
				
				context.getString(R.string.cash_io_label);
				titleView.setText(String.format("%s %s", context.getString(R.string.reference_label), item.id));
				new StringBuilder("dataEntry.tran_type -  + ").append(item.tran_type);
				// "Withdraw" is tested first, so a type containing both words is shown as a
				// withdrawal.
				if (item.tran_type.contains("Withdraw"))
				{
					timeView.setText(String.format("%s %s", context.getString(R.string.withdraw_time_label), item.create_time));
					
				}
				else if (item.tran_type.contains("Deposit"))
				{
					timeView.setText(String.format("%s %s", context.getString(R.string.deposit_time_label), item.create_time));
				}
				else
				{
					timeView.setText("");
				}
				
				amountView.setText(String.format("%s %s", item.ccy, item.amount));
				
				// "N" and "Y" each get their own string; any other value, including an empty one,
				// gets the generic status text.
				if (item.status.equals("N"))
				{
					valueView.setText(context.getString(R.string.status_n_text));
				}
				else if (item.status.equals("Y"))
				{
					valueView.setText(context.getString(R.string.status_y_text));
				}
				else
				{
					valueView.setText(context.getString(R.string.status_other_text));
				}
				
				if (item.tran_type.contains("Withdraw"))
				{
					subtitleView.setText(context.getString(R.string.withdraw));
				}
				else if (item.tran_type.contains("Deposit"))
				{
					subtitleView.setText(context.getString(R.string.deposit));
				}
				else
				{
					subtitleView.setText("");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
}

/*
 * Binds one deposit-history record into a cell: initViews adds a status line to the base views,
 * clearTexts blanks it along with them, and bindData clears first and then fills every view, so a
 * recycled cell never shows an older record's text.
 */
package hk.com.lanberel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.xml.model.edda_fund_hist_enq_response_record;

final class FundHistoryViewHolder extends BaseCellAdapter.ViewHolder<edda_fund_hist_enq_response_record>
{
	public TextView statusView;

	@Override
	protected void initViews(int position, View convertedView)
	{
		super.initViews(position, convertedView);
		statusView = (TextView) convertedView.findViewById(R.id.cell_extra_text);
		// Forced visible because this holder is the one that fills the extra line.
		statusView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clearTexts()
	{
		super.clearTexts();
		statusView.setText("");

	}

	@Override
	protected void bindData()
	{
		clearTexts();
		
		Context context = ExtendedApplication.getAppContext();
		titleView.setText(String.format("%s %s", context.getString(R.string.reference_label),item.id));
		subtitleView.setText(context.getString(R.string.deposit));
		timeView.setText(String.format("%s %s", context.getString(R.string.deposit_time_label),item.create_time));
		amountView.setText(String.format("%s %s",item.ccy,item.amount));
		// Produces "<bank label>: <bank code> <account>", with the account passed through
		// FormatUtils.maskAllButLast.
		statusView.setText(String.format("%s: %s %s", 
			context.getString(R.string.bank_label), 
			item.bank_code, 
			FormatUtils.maskAllButLast(item.client_bank_acc_id)));
		
		// Nothing catches here, so a null status throws out of bindData with the earlier views
		// already filled.
		if(item.status.equals("N"))
		{	
			valueView.setText(context.getString(R.string.status_n_text));
		}
		else if(item.status.equals("Y"))
		{
			valueView.setText(context.getString(R.string.status_y_text));
		}
		else
		{
			valueView.setText(context.getString(R.string.status_other_text));
		}
	}

}

/*
 * Specialises the base confirmation dialog for a fund order built from trade details. The action
 * type chooses the title prefix, the OK label and whether cancel is shown, while the
 * buy/sell/switch flag sets the title suffix and header colour. On confirm, submitOrder rebuilds
 * the order from the entries' key/value map. Using the order_action_hidden entry, it sends an
 * update or a cancel through OrderSubmitter, or nothing for action 3. The instance is retained so
 * its fields and entries survive configuration changes.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.adapter.KeyValueInputAdapter;
import hk.com.lanberel.ui.adapter.OrderStatusCell;
import hk.com.lanberel.xml.model.fundtradedetails_enq_response;

import java.util.HashMap;

public final class FundOrderFragment extends BaseConfirmDialog
{
	private fundtradedetails_enq_response tradeDetail = null;
	private String actionType;

	/**
	 * tradeDetail and actionType must be non-null, because they are dereferenced here and later in
	 * getTitle, getOkLabel and onCreateView.
	 */
	public static FundOrderFragment newInstance(fundtradedetails_enq_response tradeDetail, String actionType)
	{
		FundOrderFragment f = new FundOrderFragment();
		f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// Keep the instance across configuration changes so actionType, tradeDetail and the entries survive.
		f.setRetainInstance(true);

		// The app-wide layout flag selects which of the two entry lists the trade detail produces.
		if (ExtendedApplication.usePchkFundLayout)
			f.setEntries(tradeDetail.toKeyValueListPCHK(actionType));
		else
			f.setEntries(tradeDetail.toKeyValueList(actionType));
		f.actionType = actionType;
		f.tradeDetail = tradeDetail;

		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View v = super.onCreateView(inflater, container, savedInstanceState);

		// Action 3 only shows details, so cancel is hidden; getCancelButton returns a button only
		// after the base onCreateView has run.
		if (actionType.equals("3"))
		{
			getCancelButton().setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onDestroyView()
	{
		// A retained dialog must not be dismissed when its view is torn down for a configuration change.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_acinput;
	}

	@Override
	protected void onConfirmed()
	{

	}

	@Override
	protected void onCancelled()
	{

	}

	@Override
	protected void submitOrder()
	{
		// Works from the entries map, not the actionType field. The entries must therefore carry
		// order_action_hidden and, for action 1, bs_flag_hidden.
		HashMap<String, String> orderInfo = this.getKeyValueDataAsHashMap();
		String action = orderInfo.get("order_action_hidden");
		String order_no = null;
		String bs_flag = null;
		String product_id = null;
		String order_amount = null;
		String dividend_class = null;
		String qty = null;
		String switchout_product_id = null;
		String switchout_qty = null;
		String switchin_product_id = null;
		String switchin_dividend_class = null;
		String switchin_order_no = null;
		String switchout_order_no = null;
		if (orderInfo.get("order_action_hidden").equals("3"))
		{// order details only: nothing to submit
		} else
		{
			if (orderInfo.get("order_action_hidden").equals("1"))
			{// FUND_UPDATE_ORDER
				// Buy sends order number, flag, product, order_amount and dividend class, and the
				// other arguments stay null.
				if (orderInfo.get("bs_flag_hidden").equals("B"))
				{
					order_no = orderInfo.get("order_no_hidden");
					bs_flag = orderInfo.get("bs_flag_hidden");
					product_id = orderInfo.get("product_id_hidden");
					order_amount = orderInfo.get("order_amount");
					dividend_class = orderInfo.get("dividend_class_hidden");
				} else
				{
					// Sell sends qty in place of amount and dividend class.
					if (orderInfo.get("bs_flag_hidden").equals("S"))
					{
						order_no = orderInfo.get("order_no_hidden");
						bs_flag = orderInfo.get("bs_flag_hidden");
						product_id = orderInfo.get("product_id_hidden");
						qty = orderInfo.get("qty");
					} else
					{
						// Switch sends both sides: product, qty and order number for switch-out,
						// and product, dividend class and order number for switch-in.
						if (orderInfo.get("bs_flag_hidden").equals("W"))
						{
							order_no = orderInfo.get("order_no_hidden");
							bs_flag = orderInfo.get("bs_flag_hidden");
							product_id = orderInfo.get("product_id_hidden");
							switchout_product_id = orderInfo.get("switchout_product_id_hidden");
							switchout_qty = orderInfo.get("switchout_qty");
							switchin_product_id = orderInfo.get("switchin_product_id_hidden");
							switchin_dividend_class = orderInfo.get("switchin_dividend_class_hidden");
							switchin_order_no = orderInfo.get("switchin_order_no_hidden");
							switchout_order_no = orderInfo.get("switchout_order_no_hidden");
						}

					}
				}
				// All twelve arguments are positional, so their order must match fundOrderUpdate.
				OrderSubmitter.getInstance().fundOrderUpdate(order_no, bs_flag, product_id, order_amount, dividend_class, qty, switchout_product_id, switchout_qty, switchin_product_id, switchin_dividend_class, switchin_order_no, switchout_order_no);
			} else
			{
				// Any action value other than 1, 2 or 3 sends nothing.
				if (orderInfo.get("order_action_hidden").equals("2"))
				{
					// FUND_ORDER_CANCEL
					OrderSubmitter.getInstance().fundOrderCancel(orderInfo.get("order_no_hidden"), orderInfo.get("bs_flag_hidden"));
				}
			}
		}
	}

	@Override
	protected String getTitle()
	{
		final Context context = ExtendedApplication.getAppContext();

		// The base onCreateView calls this, so actionType and tradeDetail are set by then. For
		// example, action 1 with flag S gives "<modify> - <redemption>" and action 0 gives the
		// order type alone. Any unmatched action or flag gives an empty title.
		if (actionType.equals("0"))
		{
			if (tradeDetail.bs_flag.equals("B"))
				return context.getString(R.string.key_FUND_ORDER_PURCHASE);
			else if (tradeDetail.bs_flag.equals("S"))
				return context.getString(R.string.key_FUND_ORDER_REDEMPTION);
			else if (tradeDetail.bs_flag.equals("W"))
				return context.getString(R.string.key_FUND_ORDER_SWITCHING);
		} else if (actionType.equals("1"))
		{
			if (tradeDetail.bs_flag.equals("B"))
				return String.format("%s - %s", context.getString(R.string.key_AC_INPUT_STATUS_MODIFY), context.getString(R.string.key_FUND_ORDER_PURCHASE));
			else if (tradeDetail.bs_flag.equals("S"))
				return String.format("%s - %s", context.getString(R.string.key_AC_INPUT_STATUS_MODIFY), context.getString(R.string.key_FUND_ORDER_REDEMPTION));
			else if (tradeDetail.bs_flag.equals("W"))
				return String.format("%s - %s", context.getString(R.string.key_AC_INPUT_STATUS_MODIFY), context.getString(R.string.key_FUND_ORDER_SWITCHING));
		} else if (actionType.equals("2"))
		{
			if (tradeDetail.bs_flag.equals("B"))
				return String.format("%s - %s", context.getString(R.string.key_AC_INPUT_STATUS_CANCEL), context.getString(R.string.key_FUND_ORDER_PURCHASE));
			else if (tradeDetail.bs_flag.equals("S"))
				return String.format("%s - %s", context.getString(R.string.key_AC_INPUT_STATUS_CANCEL), context.getString(R.string.key_FUND_ORDER_REDEMPTION));
			else if (tradeDetail.bs_flag.equals("W"))
				return String.format("%s - %s", context.getString(R.string.key_AC_INPUT_STATUS_CANCEL), context.getString(R.string.key_FUND_ORDER_SWITCHING));
		} else if (actionType.equals("3"))
		{
			if (tradeDetail.bs_flag.equals("B"))
				return String.format("%s - %s", context.getString(R.string.key_BUTTON_INFOMATION), context.getString(R.string.key_FUND_ORDER_PURCHASE));
			else if (tradeDetail.bs_flag.equals("S"))
				return String.format("%s - %s", context.getString(R.string.key_BUTTON_INFOMATION), context.getString(R.string.key_FUND_ORDER_REDEMPTION));
			else if (tradeDetail.bs_flag.equals("W"))
				return String.format("%s - %s", context.getString(R.string.key_BUTTON_INFOMATION), context.getString(R.string.key_FUND_ORDER_SWITCHING));
		}
		return "";
	}

	@Override
	protected int getOkLabel()
	{
		// Action 3 submits nothing, so its OK button reads Chat when chat is enabled and OK
		// otherwise; every other action reads Submit.
		if (actionType.equals("3"))
			if (ExtendedApplication.isChatEnabled)
				return R.string.key_CHAT;
			else
				return R.string.key_OK;
		return R.string.key_SUBMIT;
	}

	@Override
	protected int getCancelLabel()
	{
		return R.string.key_FUND_DIALOG_CANCEL;
	}

	@Override
	protected int getHeaderColor()
	{
		// Buy and sell get their own colours; a switch, or no trade detail, uses the default
		// header colour.
		if (tradeDetail != null)
		{
			if (tradeDetail.bs_flag.equals("B"))
				return ExtendedApplication.getAppContext().getResources().getColor(R.color.buy_header);
			if (tradeDetail.bs_flag.equals("S"))
				return ExtendedApplication.getAppContext().getResources().getColor(R.color.sell_header);
		}

		return ExtendedApplication.getAppContext().getResources().getColor(R.color.default_header);
	}

	@Override
	public KeyValueInputAdapter createAdapter()
	{
		// The base creates this once per instance and reuses it across view rebuilds.
		return new OrderStatusCell();
	}
}

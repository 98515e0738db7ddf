/*
 * Shows a confirmation dialog for an order, built on BaseConfirmDialog. newInstance turns the
 * order model into key-value rows for the given kind and keeps model and kind in both fields and
 * the arguments bundle, so onCreate can rebuild the rows when the fields are empty. The title
 * joins a kind label with the side word picked by bs_flag, and the header color also follows
 * bs_flag. submitOrder hands the shown rows, as a hash map, to
 * OrderInputOrderModel.handleOrderRetrun.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

public final class  OrderInputFragment
		extends BaseConfirmDialog {	
	
	/**
	 * Stays null until newInstance sets it, and onCreate treats null as the sign that the instance
	 * was rebuilt from its arguments.
	 */
	private OrderInputOrderModel model = null;
	
	private String kind;
	
	public static OrderInputFragment newInstance(OrderInputOrderModel model, String kind) {
		final OrderInputFragment confirmDialog = new OrderInputFragment();
		confirmDialog.setStyle(STYLE_NO_TITLE, 0);
		
		// The rows come from model.toKeyValueList(kind), so the same model can show different rows
		// for different kinds.
		confirmDialog.setEntries(model.toKeyValueList(kind));
		confirmDialog.kind = kind;
		
		confirmDialog.model = model;
		
		final Bundle args = new Bundle();
		// putSerializable needs a Serializable model, because the whole model travels inside the
		// bundle.
		args.putSerializable("model", model);
		args.putString("kind", kind);
		confirmDialog.setArguments(args);
		return confirmDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog recreated by the system (rotation, process restore) takes its model and kind
		// back from its arguments.
		if (model == null) {
			model = (OrderInputOrderModel) getArguments().getSerializable("model");
			kind = getArguments().getString("kind");
			// The rows are rebuilt here because entries set by newInstance do not survive on a
			// recreated instance.
			setEntries(model.toKeyValueList(kind));
		}
	}
	
	@Override
	protected final int getLayoutId() {
		return R.layout.order_input_confirm_dialog;
	}
	
	@Override
	protected final void onConfirmed() {}
	
	@Override
	protected final void onCancelled() {}
	
	@Override
	protected final void submitOrder() {
		// The map is built from the dialog's current key-value rows.
		OrderInputOrderModel.handleOrderRetrun(getKeyValueDataAsHashMap());
	}
	
	/**
	 * kind "0" gives only the side word, and kinds "1", "2", "14" and "3" give "label - side". For
	 * example, kind "2" with bs_flag "S" returns the kind 2 label, " - ", and the sell title. Any
	 * other kind or flag returns "". kind and model must be non-null, or equals throws.
	 */
	@Override
	protected final String getTitle() {
		// Strings are resolved through the current top activity, so an activity must be in front
		// when the title is asked for.
		final Context context = ExtendedApplication.getTopActivity();
		
		if (kind.equals("0")) {
			if(model.bs_flag.equals("B")){
				return context.getString(R.string.title_buy);
			}else if (model.bs_flag.equals("S")){
				return context.getString(R.string.title_sell);
			}else if(model.bs_flag.equals("W")){
				return context.getString(R.string.title_bs_flag_w);
			}
		} else if (kind.equals("1")) {
			if(model.bs_flag.equals("B")){
			return String.format("%s - %s", context.getString(R.string.order_kind_1_label),context.getString(R.string.title_buy));
			} else if(model.bs_flag.equals("S")){
				return String.format("%s - %s", context.getString(R.string.order_kind_1_label),context.getString(R.string.title_sell));
			}else if(model.bs_flag.equals("W")){
				return String.format("%s - %s", context.getString(R.string.order_kind_1_label),context.getString(R.string.title_bs_flag_w));
			}
		} else if (kind.equals("2")) {
			if(model.bs_flag.equals("B")){
				return String.format("%s - %s", context.getString(R.string.order_kind_2_label),context.getString(R.string.title_buy));
				} else if(model.bs_flag.equals("S")){
					return String.format("%s - %s", context.getString(R.string.order_kind_2_label),context.getString(R.string.title_sell));
				}else if(model.bs_flag.equals("W")){
					return String.format("%s - %s", context.getString(R.string.order_kind_2_label),context.getString(R.string.title_bs_flag_w));
				}
		} else if (kind.equals("14")) {
			if(model.bs_flag.equals("B")){
				return String.format("%s - %s", context.getString(R.string.order_kind_14_label),context.getString(R.string.title_buy));
				} else if(model.bs_flag.equals("S")){
					return String.format("%s - %s", context.getString(R.string.order_kind_14_label),context.getString(R.string.title_sell));
				}else if(model.bs_flag.equals("W")){
					return String.format("%s - %s", context.getString(R.string.order_kind_14_label),context.getString(R.string.title_bs_flag_w));
				}
		} else if (kind.equals("3")) {
			if(model.bs_flag.equals("B")){
				return String.format("%s - %s", context.getString(R.string.order_kind_3_label),context.getString(R.string.title_buy));
				} else if(model.bs_flag.equals("S")){
					return String.format("%s - %s", context.getString(R.string.order_kind_3_label),context.getString(R.string.title_sell));
				}else if(model.bs_flag.equals("W")){
					return String.format("%s - %s", context.getString(R.string.order_kind_3_label),context.getString(R.string.title_bs_flag_w));
				}
		}
		return "";
	}
	
	@Override
	protected final int getOkLabel() {
		return R.string.confirm_ok_label;
	}
	
	@Override
	protected final int getCancelLabel() {		
		// Tablet layouts use a separate cancel string.
		return (ExtendedApplication.isTabletLayout) ? 
				R.string.cancel_label_tablet :
				R.string.cancel_label;
	}
	
	@Override
	protected final int getHeaderColor() {
		// "B" picks the buy color and "S" the sell color. A null model or any other flag, "W"
		// included, falls through to the default color.
		if (model!=null){
			if(model.bs_flag.equals("B")){
			return ExtendedApplication.getAppContext().getResources().getColor(R.color.buy_header_color);
			} else if(model.bs_flag.equals("S")){
			return ExtendedApplication.getAppContext().getResources().getColor(R.color.sell_header_color);
			}	
		}
		// Like the branches above, this returns a resolved color value.
		return ExtendedApplication.getAppContext().getResources().getColor(R.color.default_header_color);
	}
}

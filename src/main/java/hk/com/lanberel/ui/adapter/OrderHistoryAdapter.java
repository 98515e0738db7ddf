/*
 * Shows a list of order_response_order records as expandable list cells, one cell per order.
 * getView inflates a new cell or reuses a recycled one, keeps its child views in a ViewHolder, has
 * the holder clear old text and bind() the current order, and then enables, fades and wires the
 * buttons using TradeUtils checks on that order. Clicks on the cell and on its cancel, update and
 * delete buttons go to the shared EventHandler as numeric event codes, together with the position
 * and the order. The expand button only opens or closes the detail view inside the cell. Static
 * ExtendedApplication flags and the current app language choose the text formats and which views
 * are shown or faded.
 */
package hk.com.lanberel.ui.adapter;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.EventHandler;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.util.UiResources;
import hk.com.lanberel.xml.model.order_response_order;

import java.util.ArrayList;

/**
 * Subclasses can change the cell layout and the four icons. A replacement layout must still
 * contain the views that getView uses without a null check, such as the update and delete buttons,
 * the qty/price text and the container.
 */
public class OrderHistoryAdapter extends BaseAdapter {

	/**
	 * Each listener reads this field when the click happens, not when the cell is bound, so
	 * setting a callback later also covers cells already on screen. When it is null, clicks are
	 * ignored.
	 */
	private EventHandler callback;

	static String titleLabel = "Title";
	static String valueLabel = "Value";

	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show up on the
	 * next getView. It may be null.
	 */
	private ArrayList<order_response_order> data;
	/**
	 * Read only while a cell is being bound. When false, that bind adds no whole-cell click
	 * listener.
	 */
	private boolean enableCellEvent = true;
	private Activity activityContext = null;
	/**
	 * Used only when a new cell is inflated; recycled views are reused unchanged. It is protected
	 * so a subclass can supply another layout with the same view ids.
	 */
	protected int cellLayoutResourceId;

	public OrderHistoryAdapter() {
		super();

		this.cellLayoutResourceId = R.layout.cell_order_history;

		// Starts as an empty list so getCount and getView work before setDataObject is called.
		data = new ArrayList<>();
	}

	public void setEnableCellEvent(boolean enable) {
		this.enableCellEvent = enable;
	}

	public boolean getEnableCellEvent() {
		return this.enableCellEvent;
	}

	public void setCallback(EventHandler callback) {
		this.callback = callback;
	}

	public void setActivityContext(Activity activityContext) {
		this.activityContext = activityContext;
	}

	public void setCellLayoutResourceId(int resourceId) {
		this.cellLayoutResourceId = resourceId;
	}

	/**
	 * Null is accepted: getCount then returns 0 and getView returns null.
	 */
	public void setDataObject(ArrayList<order_response_order> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		if (this.data == null) {
			return 0;
		}

		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, there is no null or range check here. Null data throws a
		// NullPointerException, and a bad position throws the list's IndexOutOfBoundsException.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id follows the row and not the order once the list
		// changes.
		return position;
	}

	// Provide a view to represent the model in the adapter
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// When there is no data, or the position is past the end, no view is built and null is
		// returned.
		if (this.data == null) {
			return null;
		}

		if (position >= this.data.size()) {
			return null;
		}

		View view = null;
		ViewHolder holder;

		// recycle existing view if passed as parameter
		// This will save memory and time on Android
		// This only works if the base layout for all classes are exactly the same
		if (convertView == null) {

			LayoutInflater inflater = UiResources.getInstance().getLayoutInflater();
			// The parent is passed so the layout params resolve, but the view is not attached,
			// because the list attaches it itself.
			view = inflater.inflate(this.cellLayoutResourceId, parent, false);

			// cache the view
			holder = new ViewHolder();
			// The holder is stored as the view's tag so that recycling and the whole-cell click
			// listener can get it back.
			view.setTag(holder);

			holder.codeText = (TextView) view.findViewById(R.id.order_code);
			holder.statusText = (TextView) view.findViewById(R.id.order_status);
			holder.subNameText = (TextView) view.findViewById(R.id.order_sub_name);
			holder.qtyPriceText = (TextView) view.findViewById(R.id.order_qty_price);
			holder.nameText = (TextView) view.findViewById(R.id.order_name);
			holder.execQtyText = (TextView) view.findViewById(R.id.order_exec_qty);
			holder.typeText = (TextView) view.findViewById(R.id.order_type);
			holder.validityText = (TextView) view.findViewById(R.id.order_validity);
			holder.orderNoText = (TextView) view.findViewById(R.id.order_no);
			holder.timeText = (TextView) view.findViewById(R.id.order_time);
			holder.holdText = (TextView) view.findViewById(R.id.order_hold_condition);
			holder.t1Text = (TextView) view.findViewById(R.id.order_t1_session);
			holder.outstandQtyText = (TextView) view.findViewById(R.id.order_outstand_qty);
			holder.holdIcon = (ImageView) view.findViewById(R.id.order_hold_icon);
			holder.cancelButton = (ImageButton) view.findViewById(R.id.order_cancel_button);
			holder.updateButton = (ImageButton) view.findViewById(R.id.order_update_button);
			holder.deleteButton = (ImageButton) view.findViewById(R.id.order_delete_button);
			holder.expandButton = (ImageButton) view.findViewById(R.id.order_expand_button);
			holder.detailView = view.findViewById(R.id.order_detail_view);
			holder.container = (ViewGroup) view.findViewById(R.id.order_cell_container);

		} else {
			view = convertView;
			// This assumes every convertView was built by this adapter from the same layout, since
			// the tag is cast to ViewHolder without a check.
			holder = (ViewHolder) convertView.getTag();
		}

		// Icons are fetched from the theme on every bind, so recycled cells pick up the current
		// theme drawables.
		holder.updateButton.setImageDrawable(this.getUpdateIcon());
		holder.deleteButton.setImageDrawable(this.getDeleteIcon());
		if (holder.expandButton != null) {
			holder.expandButton.setImageDrawable(this.getPlusIcon());
		}
		// Only a newly inflated cell has its detail section collapsed here. A recycled cell keeps
		// whatever open or closed state it already had.
		if (convertView == null) {
			if (holder.detailView != null) {
				holder.detailView.setVisibility(View.GONE);
			}

		}

		// Clears text left from a previous order and re-enables the buttons before the new order
		// is bound.
		holder.clear();
		final ViewGroup container = holder.container;
		// The holder keeps the order and position so the whole-cell click listener can read them
		// through the view tag.
		holder.order = data.get(position);
		holder.position = position;

		holder.clear();

		this.bindHolder(holder);

		// for click event

		final TradeUtils tradeUtils = TradeUtils.getInstance();
		// These three checks drive the rest of the method: actionable enables and brightens the
		// update button, live enables and brightens the delete button, and terminal fades the
		// whole container.
		final boolean isOrderActionable = tradeUtils.isOrderActionable(holder.order);
		final boolean isOrderReopenable = tradeUtils.isOrderLive(holder.order);
		final boolean isTerminate = tradeUtils.isOrderTerminal(holder.order);

		holder.updateButton.setEnabled(isOrderActionable);
		holder.deleteButton.setEnabled(isOrderReopenable);

		// Each button stores the order and position in tags, and its listener reads the row from
		// those tags when clicked instead of capturing it.
		holder.updateButton.setTag(R.id.tag_order, holder.order);
		holder.updateButton.setTag(R.id.tag_position, position);

		holder.deleteButton.setTag(R.id.tag_order, holder.order);
		holder.deleteButton.setTag(R.id.tag_position, position);
		
		// Any exception here, for example from a null cancelButton, skips only the cancel wiring;
		// the update and delete setup below still runs.
		try {
			holder.cancelButton.setTag(R.id.tag_order, holder.order);
			holder.cancelButton.setTag(R.id.tag_position, position);

			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View clicked) {

					// Obtain order and position from the view's tags
					final order_response_order order = (order_response_order) clicked.getTag(R.id.tag_order);
					// The position tag was set on this same button just above, so unboxing it does
					// not meet a null.
					final int clickedPosition = (Integer) clicked.getTag(R.id.tag_position);
					if (callback != null) {
						// A cancel click is reported as event code 11, together with the position
						// and the order.
						callback.handleEvent(11, clickedPosition, order);
					}
				}
			});
		}
		catch (Exception e){
			// the cancel button may be missing from the cell layout
		}

		holder.updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View clicked) {

				// Obtain order and position from the view's tags
				final order_response_order order = (order_response_order) clicked.getTag(R.id.tag_order);
				final int clickedPosition = (Integer) clicked.getTag(R.id.tag_position);
				if (callback != null) {
					// An update click is reported as event code 6.
					callback.handleEvent(6, clickedPosition, order);
				}
			}
		});

		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View clicked) {

				// Obtain order and position from the view's tags
				final order_response_order order = (order_response_order) clicked.getTag(R.id.tag_order);
				final int clickedPosition = (Integer) clicked.getTag(R.id.tag_position);
				if (callback != null) {
					// A delete click is reported as event code 7. The button was enabled by the
					// live check, not by the actionable check.
					callback.handleEvent(7, clickedPosition, order);
				}
			}
		});

		// Captured for the expand listener, so each cell's listener toggles that cell's own detail
		// view.
		final View detailView = holder.detailView;

		if (holder.expandButton != null) {
			holder.expandButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View clicked) {

					try {
						// A new LayoutTransition with CHANGE_APPEARING animates the container as
						// it resizes. If setting it up fails, the error is only logged and the
						// toggle below still runs.
						final LayoutTransition transition = new LayoutTransition();
						transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
						container.setLayoutTransition(transition);
					} catch (final Throwable th) {
						th.printStackTrace();
					}

					// VISIBLE switches to GONE and shows the plus icon. Any other state, GONE or
					// INVISIBLE, switches to VISIBLE and shows the minus icon.
					if (detailView.getVisibility() == View.VISIBLE) {
						((ImageButton) clicked).setImageDrawable(OrderHistoryAdapter.this.getPlusIcon());
						detailView.setVisibility(View.GONE);
					} else {
						((ImageButton) clicked).setImageDrawable(OrderHistoryAdapter.this.getMinusIcon());
						detailView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		if (this.enableCellEvent) {

			// The cell listener reads the ViewHolder from the clicked view's tag and reports event
			// code 5 with the position and order the view was last bound to.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View clicked) {
					final ViewHolder clickedHolder = (ViewHolder) clicked.getTag();
					if (callback != null) {
						callback.handleEvent(5, clickedHolder.position, clickedHolder.order);
					}
				}
			});
		}

		// With chat enabled, the update button is hidden, even though it was enabled and wired
		// above.
		if (ExtendedApplication.isChatEnabled) {
			holder.updateButton.setVisibility(View.GONE);
		}
		
		// A bs_flag of B or S takes its side color from the theme; any other value leaves the text
		// color as it is.
		if (ExtendedApplication.isMigrationDone || ExtendedApplication.isRatesEnabled) {
			holder.qtyPriceText.setAlpha(1f);

			if ("B".equals(holder.order.bs_flag)) {
				holder.qtyPriceText.setTextColor(ThemeHelper.getInstance().getColorForSide("B"));
			} else if ("S".equals(holder.order.bs_flag)) {
				holder.qtyPriceText.setTextColor(ThemeHelper.getInstance().getColorForSide("S"));
			}
		}

		// Both branches set the alpha, so a recycled cell does not keep the previous order's fade.
		if (isTerminate) {
			holder.container.setAlpha(0.5f);
		} else {
			holder.container.setAlpha(1f);
		}

		if (isOrderActionable) {
			holder.updateButton.setAlpha(1f);
		} else {
			holder.updateButton.setAlpha(0.5f);
		}
		
		// Runs after the side coloring, so a non-live order in these modes ends with a half-faded
		// qty/price line. The text fields fade along with the delete button only when the package
		// name contains the given identifier or deposits are enabled; otherwise only the button
		// changes.
		if (isOrderReopenable) {
			holder.deleteButton.setAlpha(1f);

			if (view.getContext().getPackageName().toString().contains("hk.com.lanberel.potai.trade")
					|| ExtendedApplication.isDepositEnabled) {
				holder.codeText.setAlpha(1f);
				holder.statusText.setAlpha(1f);
				holder.execQtyText.setAlpha(1f);
				holder.typeText.setAlpha(1f);
				holder.validityText.setAlpha(1f);
				holder.orderNoText.setAlpha(1f);
				holder.timeText.setAlpha(1f);
				holder.holdText.setAlpha(1f);
				holder.t1Text.setAlpha(1f);
				holder.qtyPriceText.setAlpha(1f);
				holder.outstandQtyText.setAlpha(1f);
			}
		} else {
			holder.deleteButton.setAlpha(0.5f);

			if (view.getContext().getPackageName().toString().contains("hk.com.lanberel.potai.trade")
					|| ExtendedApplication.isDepositEnabled) {
				holder.codeText.setAlpha(0.5f);
				holder.statusText.setAlpha(0.5f);
				holder.execQtyText.setAlpha(0.5f);
				holder.typeText.setAlpha(0.5f);
				holder.validityText.setAlpha(0.5f);
				holder.orderNoText.setAlpha(0.5f);
				holder.timeText.setAlpha(0.5f);
				holder.holdText.setAlpha(0.5f);
				holder.t1Text.setAlpha(0.5f);
				holder.qtyPriceText.setAlpha(0.5f);
				holder.outstandQtyText.setAlpha(0.5f);
			}
		}

		return view;
	}

	/**
	 * Each of the four icon getters is a protected hook that fetches a named theme drawable from
	 * ThemeHelper on every call.
	 */
	protected Drawable getUpdateIcon() {
		return ThemeHelper.getInstance().getThemeDrawable("cell_update");
	}

	protected Drawable getDeleteIcon() {
		return ThemeHelper.getInstance().getThemeDrawable("cell_delete");
	}

	protected Drawable getPlusIcon() {
		return ThemeHelper.getInstance().getThemeDrawable("plus");
	}

	protected Drawable getMinusIcon() {
		return ThemeHelper.getInstance().getThemeDrawable("minus");
	}

	/**
	 * Any Throwable from bind is swallowed, so a record that makes bind fail leaves the cell with
	 * only the fields set before the failure. Subclasses can override this to bind differently.
	 */
	protected void bindHolder(ViewHolder holder) {
		try {
			holder.bind();
		} catch (final Throwable th) {

		}
	}

	// Implement the ViewHolder pattern
	// This pattern provide better performance as view finding is expensive
	public static final class ViewHolder {
		/**
		 * The row index, set in getView and read by the whole-cell click listener.
		 */
		public int position = 0;
		public TextView codeText;
		public TextView statusText;
		public TextView subNameText;
		public TextView qtyPriceText;
		public TextView execQtyText;
		public TextView nameText;
		public TextView typeText;
		public TextView validityText;
		public TextView orderNoText;
		public TextView timeText;
		/**
		 * getView does not look up execPriceText or contractSizeText, so both stay null unless set
		 * elsewhere. bind checks each of them for null before use.
		 */
		public TextView execPriceText;
		public TextView holdText;
		public TextView t1Text;
		public TextView outstandQtyText;
		public TextView contractSizeText;
		public ImageView holdIcon;
		public ImageButton cancelButton;
		public ImageButton updateButton;
		public ImageButton deleteButton;
		public ImageButton expandButton;
		public View detailView;
		public ViewGroup container;
		/**
		 * The order being shown. bind needs it non-null and reads bs_flag and order_status without
		 * null checks.
		 */
		public order_response_order order;

		/**
		 * Sets every text view that exists to an empty string and re-enables all three buttons.
		 * Visibility and alpha are left for getView and bind to set.
		 */
		public final void clear() {

			if (codeText != null) {
				codeText.setText("");
			}

			if (statusText != null) {
				statusText.setText("");
			}

			if (nameText != null) {
				nameText.setText("");
			}

			if (subNameText != null) {
				subNameText.setText("");
			}

			if (contractSizeText != null){
				contractSizeText.setText("");
			}
			if (qtyPriceText != null) {
				qtyPriceText.setText("");
			}

			if (execQtyText != null) {
				execQtyText.setText("");
			}

			if (typeText != null) {
				typeText.setText("");
			}

			if (validityText != null) {
				validityText.setText("");
			}

			if (orderNoText != null) {
				orderNoText.setText("");
			}

			if (timeText != null) {
				timeText.setText("");
			}

			if (holdText != null) {
				holdText.setText("");
			}

			if (t1Text != null) {
				t1Text.setText("");
			}

			if (outstandQtyText != null) {
				outstandQtyText.setText("");
			}

			if (execPriceText != execPriceText) {
				execPriceText.setText("");
			}
			
			// getView sets update and delete again straight after from the order's state, while
			// cancel stays enabled.
			if (updateButton != null) {
				updateButton.setEnabled(true);
			}
			if (deleteButton != null) {
				deleteButton.setEnabled(true);
			}
			if (cancelButton != null) {
				cancelButton.setEnabled(true);
			}
		}

		/**
		 * Fills the text fields from order. ExtendedApplication flags choose the formats and
		 * LanguageManager's current language chooses the labels and names.
		 */
		public final void bind() {

			String bsName = "";
			
			// Any bs_flag other than B, including an empty one, is shown with the sell label.
			if (order.bs_flag.equals("B")){
				bsName = LanguageManager.getInstance().getStringById(R.string.label_buy);
			} else {
				bsName = LanguageManager.getInstance().getStringById(R.string.label_sell);
			}
			orderNoText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
					R.string.label_order_no), order.order_no));

			// With the name prefix on, the text is exchange : product when both are present,
			// product alone when only it is present, and otherwise stays blank from clear. In
			// deposit mode it is the product code followed by a product name. Otherwise it is
			// exchange - product, and String.format prints null for a missing part.
			if (ExtendedApplication.isNamePrefixEnabled) {
				if (order.exchange_code != null && order.product_code != null) {
					codeText.setText(String.format("%s : %s", order.exchange_code, order.product_code));
				} else if (order.product_code != null) {
					codeText.setText(order.product_code);
				}
			} else if (ExtendedApplication.isDepositEnabled) {
				String productName = order.product_name;
				// For languages 3 and 2, the product name is kept only if it contains PUT OPTIONS
				// or CALL OPTIONS, with that phrase replaced by the localized label; any other or
				// null name becomes empty. Other languages keep the raw name.
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 3
						|| LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
					if (productName != null) {
						if (productName.contains("PUT OPTIONS")) {
							productName = productName.replace("PUT OPTIONS", ExtendedApplication.getAppContext().getString(R.string.label_put_options));
						}
						else if (productName.contains("CALL OPTIONS")) {
							productName = productName.replace("CALL OPTIONS", ExtendedApplication.getAppContext().getString(R.string.label_call_options));
						} else {
							productName = "";
						}
					} else {
						productName = "";
					}
				}
				codeText.setText(String.format("%s %s", order.product_code, productName));
			} else {
				codeText.setText(String.format("%s - %s", order.exchange_code,
						order.product_code));
			}

			// The three localized names are used only when all of them are present: language 3
			// picks gb_name, 2 picks big5_name, and anything else picks eng_name. Otherwise
			// product_name is used, switching to its gb or big5 variant only when that variant is
			// non-null. The sub name repeats the chosen name after a dash.
			if (order.gb_name != null && order.big5_name != null && order.eng_name != null) {
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 3) {
					nameText.setText(order.gb_name);
					subNameText.setText("- " + order.gb_name);
				} else if ( LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
					nameText.setText(order.big5_name);
					subNameText.setText("- " + order.big5_name);
				} else {
					nameText.setText(order.eng_name);
					subNameText.setText("- " + order.eng_name);
				}

			} else if (order.product_name != null) {
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 3 && order.product_name_gb != null) {
					nameText.setText(order.product_name_gb);
					subNameText.setText("- " + order.product_name_gb);
				} else if (LanguageManager.getInstance().getCurrentAppLangauge() == 2 && order.product_name_big5 != null) {
					nameText.setText(order.product_name_big5);
					subNameText.setText("- " + order.product_name_big5);
				} else {
					nameText.setText(order.product_name);
					subNameText.setText("- " + order.product_name);
				}

			}

			// set price text
			if (!TradeUtils.getInstance().isNotMarketOrder(order.order_type)) {

				if (order.price != null && !order.price.equals("") && !order.price.equals("0")) {
					if (ExtendedApplication.isNamePrefixEnabled) {
						// The parts are joined as side, qty@price. In the non-migrated formats,
						// ccy comes directly before the price, and with the name prefix on,
						// order.name goes in front.
						qtyPriceText.setText(String.format("%s %s %s@%s%s", order.name,
								bsName,
								CommonUtils.formatThreeDecimals(order.qty),
								CommonUtils.formatThreeDecimals(order.ccy),
								CommonUtils.formatWithDigits(order.price, 4)));
					} else if (ExtendedApplication.isMigrationDone){
						qtyPriceText.setText(String.format("%s %s@%s",
								bsName, CommonUtils.formatThreeDecimals(order.qty),
								CommonUtils.formatWithDigits(order.price, 4)));
					} else {
						qtyPriceText.setText(String.format("%s %s@%s%s",
								bsName, CommonUtils.formatThreeDecimals(order.qty), CommonUtils.formatThreeDecimals(order.ccy),
								CommonUtils.formatWithDigits(order.price, 4)));
					}
				} else {
					// With no usable price, only the side and the quantity are shown, plus the
					// name when the prefix is on.
					if (ExtendedApplication.isNamePrefixEnabled) {
						qtyPriceText.setText(String.format("%s %s %s", order.name,
								bsName,
								CommonUtils.formatThreeDecimals(order.qty)));
					} else {
						qtyPriceText.setText(String.format("%s %s",
								bsName, CommonUtils.formatThreeDecimals(order.qty)));
					}
				}

			} else {

				if (order.price != null && !order.price.equals("")) {

					if (ExtendedApplication.isNamePrefixEnabled) {
						qtyPriceText.setText(String.format("%s %s %s@%s%s", order.name,
								bsName,
								CommonUtils.formatThreeDecimals(order.qty),
								CommonUtils.formatThreeDecimals(order.ccy),
								CommonUtils.formatWithDigits(order.price, 4)));
					} else if (ExtendedApplication.isMigrationDone){
	
						qtyPriceText.setText(String.format("%s %s@%s", 
								bsName, CommonUtils.formatThreeDecimals(order.qty),
								CommonUtils.formatWithDigits(order.price, 4)));
					
					} else {
	
						qtyPriceText.setText(String.format("%s %s@%s%s", 
								bsName, CommonUtils.formatThreeDecimals(order.qty),
								CommonUtils.formatThreeDecimals(order.ccy),
								CommonUtils.formatWithDigits(order.price, 4)));
					
					}
					
					
				} else {

					if (ExtendedApplication.isNamePrefixEnabled) {
						qtyPriceText.setText(String.format("%s %s %s", order.name,
								bsName,
								CommonUtils.formatThreeDecimals(order.qty)));
					} else {
						qtyPriceText.setText(String.format("%s %s",
								bsName, CommonUtils.formatThreeDecimals(order.qty)));
					}
				}

			}

			execQtyText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
					R.string.label_exec_qty), CommonUtils.formatThreeDecimals(order.exec_qty)));

			typeText.setText(TradeUtils.getInstance().getOrderTypeTitle(order.order_type));

			// When both validity and expiry date are set, only GTD and GTW get text, shown as
			// label plus date; any other code leaves the field blank. Without an expiry date, GTC,
			// GTD and GTW show their label alone, any other code shows order_expiry_date (null or
			// empty on this path), and a missing validity shows the default label.
			if (order.order_validity != null && !order.order_validity.equals("")
					&& order.order_expiry_date != null && !order.order_expiry_date.equals("")) {

				if (order.order_validity.equals("GTD")) {

					validityText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
							R.string.label_validity_gtd),
							order.order_expiry_date));

				} else if (order.order_validity.equals("GTW")) {

					validityText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
							R.string.label_validity_gtw),
							order.order_expiry_date));
				}

			} else {

				if (order.order_validity != null && !order.order_validity.equals("")) {

					if (order.order_validity.equals("GTC")) {

						validityText.setText(LanguageManager.getInstance().getStringById(R.string.label_validity_gtc));

					} else if (order.order_validity.equals("GTD")) {

						validityText.setText(LanguageManager.getInstance().getStringById(R.string.label_validity_gtd));
					} else if (order.order_validity.equals("GTW")) {

						validityText.setText(LanguageManager.getInstance().getStringById(R.string.label_validity_gtw));

					} else {

						validityText.setText(order.order_expiry_date);
					}

				} else {

					validityText.setText(LanguageManager.getInstance().getStringById(R.string.label_validity_default));
				}
			}

			// This is set first without the hold flag and may be overwritten below if there is a
			// hold condition. In deposit mode with language 1, WA and PEX are replaced by fixed
			// short English forms.
			statusText.setText(TradeUtils.getInstance().getOrderStatusText(order.order_status, false));
			if (ExtendedApplication.isDepositEnabled) {
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
					if (order.order_status.equals("WA")) {
						statusText.setText("W.Approval");
					} else if (order.order_status.equals("PEX")) {
						statusText.setText("P.Filled");
					}
				}
			}
			// Shows two lines, creation time and then update time. Deposit mode replaces this with
			// the update time alone.
			timeText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
					R.string.label_create_time),
					order.create_time)
					+ "\n"
					+ String.format("%s %s", LanguageManager.getInstance().getStringById(
					R.string.label_updated_time), order.updated_time));
			if (ExtendedApplication.isDepositEnabled) {
				timeText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
						R.string.label_updated_time), order.updated_time));
			}
			if (contractSizeText != null){
				// Filled only in deposit mode with a non-null contract size; otherwise the text
				// stays blank from clear.
				if (order.contract_size != null && ExtendedApplication.isDepositEnabled) {
					contractSizeText.setText(String.format("%s %s",
														   LanguageManager.getInstance().getStringById(R.string.label_contract_size),
														   order.contract_size));
				}
			}

			// A non-empty hold condition sets the status text again with the hold flag set to
			// true, applies the same deposit short forms, and shows the condition.
			if (order.hold_release_condition != null && !order.hold_release_condition.equals("")) {

				statusText.setText(TradeUtils.getInstance().getOrderStatusText(order.order_status, true));
				if (ExtendedApplication.isDepositEnabled) {
					if (LanguageManager.getInstance().getCurrentAppLangauge() == 1) {
						if (order.order_status.equals("WA")) {
							statusText.setText("W.Approval");
						} else if (order.order_status.equals("PEX")) {
							statusText.setText("P.Filled");
						}
					}
				}
				holdText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
						R.string.label_hold_release_condition),
						order.hold_release_condition));

				// HOLD with status NEW shows the cancel button. HOLD with any other status hides
				// both the icon and the button. Any other condition shows the hold icon and hides
				// the button.
				if (order.hold_release_condition.equals("HOLD") && order.order_status.equals("NEW")) {

					if (holdIcon != null) {
						holdIcon.setVisibility(View.INVISIBLE);
					}

					if (cancelButton != null) {
						cancelButton.setVisibility(View.VISIBLE);
					}

				} else if (order.hold_release_condition.equals("HOLD")) {

					if (holdIcon != null) {
						holdIcon.setVisibility(View.INVISIBLE);
					}

					if (cancelButton != null) {
						cancelButton.setVisibility(View.INVISIBLE);
					}
				} else {

					if (holdIcon != null) {
						holdIcon.setVisibility(View.VISIBLE);
					}

					if (cancelButton != null) {
						cancelButton.setVisibility(View.INVISIBLE);
					}
				}

			} else {

				// With no hold condition, the icon and cancel button are hidden and only the bare
				// label is shown.
				holdIcon.setVisibility(View.INVISIBLE);

				if (cancelButton != null) {
					cancelButton.setVisibility(View.INVISIBLE);
				}

				holdText.setText(String.format("%s", LanguageManager.getInstance().getStringById(R.string.label_hold_release_condition)));
			}

			if (execPriceText != null) {
				if (order.exec_price != null) {

					// Migrated mode shows the formatted exec price alone; otherwise the formatted
					// ccy is placed directly in front of it.
					if (ExtendedApplication.isMigrationDone){

						execPriceText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
								R.string.label_exec_price),
								CommonUtils.formatThreeDecimals(order.exec_price)));
					
					} else {
						
						execPriceText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
								R.string.label_exec_price),
								CommonUtils.formatThreeDecimals(order.ccy) + 
								CommonUtils.formatThreeDecimals(order.exec_price)));						
					
					}
				}
			}

			// The T1 text is visible only when t1_session is Y. When t1_session is null, its
			// visibility is left as it was.
			if (order.t1_session != null && t1Text != null) {
				t1Text.setVisibility(View.INVISIBLE);
				if (order.t1_session.equals("Y")) {
					t1Text.setVisibility(View.VISIBLE);
				}
			}

			// Shows the outstanding quantity after its label, formatted the same way as the other
			// quantities.
			if (outstandQtyText != null) {
				outstandQtyText.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(
						R.string.label_outstand_qty), CommonUtils.formatThreeDecimals(order.outstand_qty)));
			}
		}
	}
}

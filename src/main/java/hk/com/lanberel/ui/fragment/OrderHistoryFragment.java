/*
 * Shows a list of orders fetched from the server and lets the user sort and filter it on screen.
 * onWillAppear registers this fragment with SessionManager and calls reloadOrders, which sends the
 * OrderSubmitter request matching the current mode. Replies and pushed trade notifications come
 * back through onResponse, which builds or patches the full list in orders.
 * applySortingAndFiltering then pushes the sort and filter fields into orders and hands the
 * resulting filteredOrders to the adapter. onActivityCreated must run before any reload can
 * request anything, because it creates the adapter and assigns listView.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.PriceListener;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.adapter.OrderHistoryAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_history;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.com.lanberel.xml.model.order_trade_notification_response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Of the listener methods, onResponse does the work; onQuotes and onError have empty bodies. The
 * mode should be chosen through setFilter before onActivityCreated runs, because that method reads
 * mode once to decide which buttons to show and wire.
 */
public class OrderHistoryFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener,
PriceListener, ResponseListener{
	/**
	 * Intent extra key built from the app package name. onActivityCreated reads it as a boolean,
	 * defaulting to headerVisibleDefault (true), and hides the header text view when it is false.
	 */
	public static String headerVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".HEADER_VISIBLE";
	private static boolean headerVisibleDefault = true;
	
	private FooterBarFragment footerBarFragment;
	private TextView footerTimeView;
	
	private Button statusFilterButton= null;
	private Button productFilterButton= null;
	protected Button timeSortButton= null;
	private Button statusSortButton= null;
	private Button buySellSortButton= null;
	
	/**
	 * The three mode values are compared with ==. If setFilter is given any other value,
	 * reloadOrders requests nothing and onResponse accepts every order_response type, because none
	 * of its mode checks match.
	 */
	public static int osMode = 10000;
	public static int clientMode = 10001;
	public static int clientOtherMode = 10002;
	public static int defaultMode = osMode;
	/**
	 * Read by reloadOrders, onResponse and onActivityCreated. Changing it after onActivityCreated
	 * changes which list is requested and accepted, but not which buttons were shown or wired.
	 */
	private int mode = defaultMode;

	/**
	 * The sort state is kept as small ints that the buttons cycle through: time and buy/sell
	 * sorting go 0, 1, 2 and back to 0, and status sorting goes 0, 1 and back to 0. Each click
	 * resets the other two to 0, so only the last clicked sort stays on.
	 */
	private int timeSorting = order_history.OrderTimeSorting.None;
	private int statusSorting = order_history.OrderStatusSorting.None;
	private int buySellSorting = order_history.OrderBuySellSorting.None;
	/**
	 * Filter values are string codes matched against FilterOption.value, and both start as ALL.
	 * refreshFilterLabels resets whichever filter is not active back to ALL.
	 */
	private String statusFilter = order_history.OrderFilterType.ALL;
	private String productFilter = order_history.OrderFilterType.ALL;
	
	/**
	 * Empty until setHeaderText is called. Only updateHeader copies it into the view.
	 */
	private String headerText = "";
	
	public String getOrderStatusFilter() {
		return statusFilter;
	}

	/**
	 * Clears all three sorts and sets the status filter, but does not re-apply them or restyle the
	 * sort buttons. The next applySortingAndFiltering call picks up the new values.
	 */
	public void setOrderStatusFilter(String orderStatusFilter) {
		timeSorting = order_history.OrderTimeSorting.None;
		statusSorting = order_history.OrderStatusSorting.None;
		buySellSorting = order_history.OrderBuySellSorting.None;
		statusFilter = orderStatusFilter;
	}

	/**
	 * Chooses which filter is in force. Picking a product in its dialog sets it to true, and
	 * picking a status sets it back to false.
	 */
	private boolean productFilterEnabled = false;

	/**
	 * Overridable source of the status filter choices. The dialog, the label lookup and the
	 * index-to-value mapping all call it, so an override must return the same order on every call.
	 */
	protected FilterOptions getStatusFilterOptions() {
		return FilterOptions.getDefault();
	}

	/**
	 * Builds the product choices from the orders currently loaded, so the list changes as orders
	 * arrive. The first entry is the all-products label with the ALL value. Each distinct
	 * "exchange - product" pair follows in sorted string order.
	 */
	public FilterOptions getProductDefault() {
		FilterOptions options = new FilterOptions();
		String all = ExtendedApplication.getAppContext().getString(R.string.allProductsLabel);

	    options.add(new FilterOption(all, order_history.OrderFilterType.ALL));
		
		// When no list has arrived yet, only the all-products option is offered.
		if(orders == null)
			return options;
		
		// The set drops duplicates, so ten orders for the same exchange and product give a single
		// option. Its elements are the Strings built in collectProductCodes, which is why the next
		// line casts them.
		HashSet exchangeCodes = new HashSet();
		
		
		orders.forEach(order -> collectProductCodes(exchangeCodes, order));
		// Sorting the combined "exchange - product" string orders the options by exchange code
		// first, then by product code within an exchange.
		exchangeCodes.stream().sorted().forEach(p -> addProductOption(options,(String)p));
		
		return options;
	}

	/**
	 * Orders missing either code are skipped, so they never get a product option of their own.
	 */
	private static void collectProductCodes(HashSet exchangeCodes, order_response_order order) {
		if(order.exchange_code == null || order.product_code == null)
			return;
		
		// The " - " separator is what addProductOption later replaces to form both the label and
		// the filter value.
		exchangeCodes.add(String.format("%s - %s", order.exchange_code, order.product_code));
	}

	private static void addProductOption(FilterOptions options, String s) {
		// For the key "X - ABC", the label becomes "X.ABC" and the value becomes "XABC", and that
		// value is what applySortingAndFiltering passes to setProductFilterCode.
		options.add(new FilterOption(s.replace(" - ", "."),s.replace(" - ", "")));
	}

	/**
	 * Keeps the two filter buttons in line with the single active filter. In the product branch,
	 * it re-applies the filters (when alerts are enabled and the product button exists), then
	 * resets the status filter to ALL and relabels its button. In the status branch, it labels the
	 * status button, re-applies, and then resets the product filter to ALL. getLabelForValue gives
	 * an empty string for a value that is not in the options.
	 */
	private void refreshFilterLabels(){
		if (productFilterEnabled){

			if (ExtendedApplication.isAlertsEnabled){
				if (productFilterButton != null) {
					// getProductDefault is rebuilt here, so the label reflects the orders loaded
					// at this moment.
					final String productLabel = FilterOptions.getLabelForValue(getProductDefault(), productFilter);
					productFilterButton.setText(getResources().getString(R.string.filterLabelPrefix) + productLabel);
					this.applySortingAndFiltering();
				}
			}

			if (statusFilterButton != null) {
				statusFilter =order_history.OrderFilterType.ALL;
				final String statusLabel = FilterOptions.getLabelForValue(getStatusFilterOptions(), statusFilter);
				statusFilterButton.setText(getResources().getString(R.string.filterLabelPrefix) + statusLabel);
			}
		}
		else{
			if (statusFilterButton != null) {
				final String statusLabel = FilterOptions.getLabelForValue(getStatusFilterOptions(), statusFilter);
				// With this flag set, the status button shows only the option label, without the
				// filter prefix.
				if (ExtendedApplication.isDepositEnabled){
					statusFilterButton.setText(statusLabel);
				}
				else{
					statusFilterButton.setText(getResources().getString(R.string.filterLabelPrefix) + statusLabel);
				}


				this.applySortingAndFiltering();
			}

			if (ExtendedApplication.isAlertsEnabled) {
				if (productFilterButton != null) {
					productFilter =order_history.OrderFilterType.ALL;

					final String productLabel = FilterOptions.getLabelForValue(getProductDefault(), productFilter);
					productFilterButton.setText(getResources().getString(R.string.filterLabelPrefix) + productLabel);
				}
			}

		}
	}

	/**
	 * Result of the last applySortingAndFiltering call and the adapter's data, recomputed from
	 * orders each time. orders holds the full list built by onResponse.
	 */
	protected order_history filteredOrders = null;

	protected order_history orders = null;
	protected OrderHistoryAdapter adapter = null;
	protected ListView listView = null;

	/**
	 * Pushes the three sorts and the status filter into orders, plus the product code when the
	 * product filter is active, and asks orders for a new list through the product or the plain
	 * method. Any Throwable is caught. When orders or the adapter is still null, for example
	 * before the first reply, the call ends without changing what is shown.
	 */
	protected final void applySortingAndFiltering(){
		try{
		orders.setOrderStatusFilter(statusFilter);
		orders.setOrderTimeSorting(timeSorting);
		orders.setOrderStatusSorting(statusSorting);
		orders.setOrderBuySellSorting(buySellSorting);
		if (productFilterEnabled){
			orders.setProductFilterCode(productFilter);
		
			filteredOrders = orders.applySortingAndFilteringProduct();
		}else{
			filteredOrders = orders.applySortingAndFiltering();
		}

		adapter.setDataObject(filteredOrders);
		adapter.notifyDataSetChanged();

		}catch(Throwable x){
			
		}
	}
	
	protected boolean headerHidden = false;

	/**
	 * Safe to call before the view exists: the flag is set before the view lookup, so even if
	 * getView fails and the catch runs, onActivityCreated later sees headerHidden and calls this
	 * again.
	 */
	public final void hideHeader()
	{
		try{
			this.headerHidden = true;
			View headerView = getView().findViewById(R.id.headerLayout);
			headerView.setVisibility(View.GONE);		
		}
		catch(Throwable x)
		{			
		}
	}
	/**
	 * Sets mode, to one of osMode, clientMode or clientOtherMode.
	 */
	public void setFilter(int orderFilter){
		this.mode = orderFilter;
	}

	/**
	 * Overridable factory. onActivityCreated calls it once and keeps the result in adapter.
	 */
	protected OrderHistoryAdapter createAdapter()
	{
		return new OrderHistoryAdapter();
	}

	/**
	 * Rebinds the adapter and asks the server for the list that matches the current mode. Results
	 * arrive later through onResponse. Nothing is requested while listView is null.
	 */
	public void reloadOrders() {
		if(listView != null){
			if(adapter != null){
				this.listView.setAdapter(this.adapter);
				this.adapter.notifyDataSetChanged();
			}

			// With this flag on, each of the three requests carries the login id and session id
			// taken from SessionManager. Without it, the plain requests take no arguments.
			if (ExtendedApplication.phillipLogicEnabled){
				if(this.mode == osMode){
					OrderSubmitter.getInstance().requestOsOrderBySession(SessionManager.getInstance().get__phillip_login_id(),SessionManager.getInstance().get__phillip_session_id());
				}else if(this.mode == clientMode){
					OrderSubmitter.getInstance().requestClientOrderBySession(SessionManager.getInstance().get__phillip_login_id(),SessionManager.getInstance().get__phillip_session_id());
				}else if(this.mode == clientOtherMode){
					OrderSubmitter.getInstance().requestClientOrderOther(SessionManager.getInstance().get__phillip_login_id(),SessionManager.getInstance().get__phillip_session_id());
				}
			}else if(this.mode == osMode){
				OrderSubmitter.getInstance().requestOsOrder();

			}else if(this.mode == clientMode){
				OrderSubmitter.getInstance().requestClientOrder();

			}
			else if(this.mode == clientOtherMode){
				// The client-other mode sends the same request as the client mode here, and
				// onResponse takes its client_order_response type.
				OrderSubmitter.getInstance().requestClientOrder();

			}
		}
	}

	/**
	 * Only stores the text. updateHeader copies it into the header view.
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	/**
	 * When the header text view is found, its text is replaced with headerText, even when that
	 * text is empty.
	 */
	public void updateHeader() {
		ExtendedActivity marketInfoActivity = ((ExtendedActivity)getActivity());
		TextView headerView = (TextView)getView().findViewById(R.id.headerTextView);
		if(headerView != null && !headerView.equals("")){
			headerView.setText(headerText);
		}
		else{
			headerView.setVisibility(View.GONE);
			if(marketInfoActivity.getFooterBarFragment() != null)
				marketInfoActivity.getFooterBarFragment().setVisible(false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, as the fragment framework attaches the returned view itself.
		// The container is used only for layout parameters.
		View marketInfoFragmentView = inflater.inflate(R.layout.orderHistoryFragment, container, false);
		return marketInfoFragmentView;
	}
	/**
	 * Wires every control once the view exists, in this order: header, cancel buttons, sort
	 * buttons, filter buttons, header text, and finally the adapter and list view. The choices
	 * made here depend on mode as it stands at this call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = this.getActivity();

		// hide menu
		if(((ExtendedActivity)this.getActivity()).getMenuBarFragment() != null)
			((ExtendedActivity)this.getActivity()).getMenuBarFragment().setVisible(false);

		// The extra defaults to visible. An earlier hideHeader call takes priority over the extra.
		boolean headerVisible = activity.getIntent().getBooleanExtra(headerVisibleExtra, headerVisibleDefault);
		TextView headerView = (TextView)this.getView().findViewById(R.id.headerTextView);		
		if(headerHidden){
			this.hideHeader();
		}        	
		else if(headerView != null && !headerVisible){
			headerView.setVisibility(View.GONE);
		}

		ImageButton oscancelButton = (ImageButton)getView().findViewById(R.id.osCancelButton);
		Button clientcancelButton = (Button)getView().findViewById(R.id.clientCancelButton);
		// One package name uses the text cancel button in place of the image button. In osMode,
		// either button opens a confirmation dialog before cancelling, and in clientMode both are
		// hidden.
		if (getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")){
			oscancelButton.setVisibility(View.GONE);
			clientcancelButton.setVisibility(View.VISIBLE);
			if(clientcancelButton != null){
				if(this.mode == osMode){
					clientcancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String m_confirm_deleteall_message = getActivity().getString(R.string.confirmCancelAllMessage);
							AppUtils.getInstance().showConfirmDialog(getActivity(),m_confirm_deleteall_message,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Runs only after the user confirms. Any resulting
											// change to the list reaches this fragment through
											// onResponse.
											OrderSubmitter.getInstance().cancelAllCaccOrders();
										}
									});
						}
					});
				}else if(this.mode == clientMode){
					oscancelButton.setVisibility(View.GONE);
					clientcancelButton.setVisibility(View.GONE);
				}
			}

		}else{
			if(oscancelButton != null){
				if(this.mode == osMode){
					oscancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String m_confirm_deleteall_message = getActivity().getString(R.string.confirmCancelAllMessage);
							AppUtils.getInstance().showConfirmDialog(getActivity(),m_confirm_deleteall_message,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											OrderSubmitter.getInstance().cancelAllCaccOrders();
										}
									});
						}
					});
				}else if(this.mode == clientMode){
					oscancelButton.setVisibility(View.GONE);
					if(clientcancelButton != null) {
						clientcancelButton.setVisibility(View.GONE);
					}
				}else if(this.mode == clientOtherMode){
					oscancelButton.setVisibility(View.GONE);
					if(clientcancelButton != null) {
						clientcancelButton.setVisibility(View.GONE);
					}
				}
			}
		}

		// The time sort has three states: 0 is off, using the off colours and the normal arrow; 1
		// is on with the normal arrow; and 2 is on with the reversed arrow.
		timeSortButton = (Button)getView().findViewById(R.id.timeSortButton);
		if (timeSortButton != null) {
			timeSortButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// From state 2, (2 + 1) % 3 gives 0, so the third click turns the time sort
					// off again.
					timeSorting = (timeSorting + 1) % 3;

					if (timeSorting == 0) {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else if (timeSorting == 1) {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrowReversed, 0);
					}
					refreshFilterLabels();
					// Turning status sorting off here, and buy/sell sorting below, together with
					// restyling their buttons as off, keeps a single sort active.
					statusSorting = 0;
					if (statusSorting == 0) {
						statusSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						statusSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						statusSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					} else {
						statusSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						statusSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						statusSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					}
					refreshFilterLabels();
					buySellSorting = 0;
					if (buySellSorting == 0) {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					} else {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					}
					refreshFilterLabels();
					// The applySortingAndFiltering calls made inside refreshFilterLabels run
					// before every sort value is final. This last call is the one that sees all
					// three updated values.
					applySortingAndFiltering();
				}
			});
		}

		// The status sort has only two states and no reversed arrow. From 1, (1 + 1) % 2 gives 0.
		statusSortButton = (Button)getView().findViewById(R.id.statusSortButton);
		if (statusSortButton != null) {
			statusSortButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					statusSorting = (statusSorting + 1) % 2;

					if (statusSorting == 0) {
						statusSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						statusSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						statusSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					}else{
						statusSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						statusSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						statusSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);

					}
					refreshFilterLabels();
					// Resetting time sorting and buy/sell sorting to 0 leaves only the status sort
					// active.
					timeSorting = 0;
					if (timeSorting == 0) {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else if (timeSorting == 1) {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrowReversed, 0);
					}
					refreshFilterLabels();
					buySellSorting = 0;
					if (buySellSorting == 0) {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					} else {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					}
					refreshFilterLabels();
					applySortingAndFiltering();
				}
			});
		}

		// Buy/sell sorting cycles through the same three states as time sorting, with state 2
		// showing the reversed arrow.
		buySellSortButton = (Button)getView().findViewById(R.id.buySellSortButton);
		if (buySellSortButton != null) {
			buySellSortButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buySellSorting = (buySellSorting + 1) % 3;

					if (buySellSorting == 0) {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					} else if (buySellSorting == 1) {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrow,0);
					} else {
						buySellSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						buySellSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						buySellSortButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.sortArrowReversed,0);
					}
					refreshFilterLabels();
					// Resetting the other two sorts here keeps a single sort active, in the same
					// way as the other two sort buttons.
					statusSorting = 0;
					if (statusSorting == 0) {
						statusSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						statusSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						statusSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else {
						statusSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						statusSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						statusSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					}
					refreshFilterLabels();
					timeSorting = 0;
					if (timeSorting == 0) {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOffBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOffText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else if (timeSorting == 1) {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrow, 0);
					} else {
						timeSortButton.setBackgroundColor(getResources().getColor(R.color.sortOnBackground));
						timeSortButton.setTextColor(getResources().getColor(R.color.sortOnText));
						timeSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sortArrowReversed, 0);
					}
					refreshFilterLabels();
					applySortingAndFiltering();
				}
			});
		}

		// The product filter button is looked up only when alerts are enabled, and it is shown
		// only in clientMode. In every other mode it is hidden.
		if (ExtendedApplication.isAlertsEnabled){
			productFilterButton = (Button) getView().findViewById(R.id.productFilterButton);
			if (productFilterButton != null) {
				if (this.mode == clientMode){
					productFilterButton.setVisibility(View.VISIBLE);
					productFilterButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The labels come from a freshly built product list, and the picked
							// index is mapped back through another fresh build, so both rely on
							// orders keeping the same content between the two calls.
							final String[] options = FilterOptions.getLabels(getProductDefault());
							AppUtils.getInstance().showListDialog(getActivity(), options, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int index) {
									// Enabled before the refresh, so refreshFilterLabels resets
									// the status filter to ALL and applies the product filter.
									productFilterEnabled = true;
									productFilter = getProductDefault().get(index).value;
									refreshFilterLabels();
								}
							});
						}
					});
				}else {
					productFilterButton.setVisibility(View.GONE);
				}
			}

		}



		// The status filter button is shown and wired in both client modes and hidden in osMode.
		statusFilterButton = (Button)getView().findViewById(R.id.statusFilterButton);
		if (statusFilterButton != null) {
			if (this.mode == clientMode || this.mode == clientOtherMode){
				statusFilterButton.setVisibility(View.VISIBLE);

				statusFilterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final String[] options = FilterOptions.getLabels(getStatusFilterOptions());
						AppUtils.getInstance().showListDialog(getActivity(), options, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int index) {
								// Turning the product filter off makes refreshFilterLabels apply
								// the status filter and reset the product filter to ALL.
								productFilterEnabled = false;
								statusFilter = getStatusFilterOptions().get(index).value;
								refreshFilterLabels();
							}
						});
					}
				});
				// Sets the initial label. The adapter is not created until later in this method,
				// so any apply inside this call does not update the list.
				this.refreshFilterLabels();
			}else if (this.mode == osMode){
				statusFilterButton.setVisibility(View.GONE);

			}
		}

		updateHeader();
		// Created after the filter wiring above but before listView is assigned, so reloadOrders
		// always finds an adapter to bind once listView is set.
		adapter = createAdapter();

		this.listView = (ListView)getView().findViewById(R.id.orderHistoryListView);
		if(listView != null){
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{

					try
					{
						// The cast can throw if the adapter returns another type, and the catch
						// only prints the stack trace.
						order_response_order item = (order_response_order)parent.getAdapter().getItem(position);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

				}
			});
		}
		// With this flag on, both cancel buttons and the status filter are hidden, whatever the
		// mode.
		if (ExtendedApplication.phillipLogicEnabled){
			oscancelButton.setVisibility(View.GONE);
			clientcancelButton.setVisibility(View.GONE);
			statusFilterButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		getArguments();

	}



	/**
	 * Registers this fragment as the SessionManager callback and UI context, then requests data.
	 * onWillHidden undoes the registration, so the two must stay paired.
	 */
	@Override
	public final void onWillAppear() {
		// While a logout is pending, the footer bar is shown with fixed right-hand text and the
		// menu bar is hidden.
		if(ExtendedApplication.getInstance().isLogoutPending){
			footerBarFragment = ((ExtendedActivity)getActivity()).getFooterBarFragment();
			footerBarFragment.setVisible(true);
			footerTimeView = footerBarFragment.getRightFooterBarTimeTextView();
			footerTimeView.setText(R.string.footerRightText);
			if(((ExtendedActivity)getActivity()).getMenuBarFragment() != null)
				((ExtendedActivity)this.getActivity()).getMenuBarFragment().setVisible(false);
		}
		// Makes SessionManager deliver replies and pushes to onResponse. The order matters: the
		// callback is registered before reloadOrders sends its request.
		SessionManager.getInstance().setSecondCallback(this);
		SessionManager.getInstance().setUIContext((ExtendedActivity)this.getActivity());
		this.reloadOrders();
	}

	@Override
	public final void onWillHidden() {
		SessionManager.getInstance().setSecondCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes nothing of its own to outState, so the sort, filter and mode fields are not saved
		// here.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Replaces the header background with a BorderDrawable filled with the theme's main colour,
	 * but only when the current background is a ColorDrawable. The view is looked up through the
	 * activity, not through this fragment's view.
	 */
	@Override
	public void applyTheme(){
		TextView headerView = (TextView)getActivity().findViewById(R.id.headerTextView);
		if(headerView != null){
			Drawable headerTextViewBg = headerView.getBackground();
			if(headerTextViewBg instanceof ColorDrawable){
				BorderDrawable headerTextViewBgDrawable = new BorderDrawable();
				headerTextViewBgDrawable.setFillColor(ThemeHelper.getInstance().getMainColor());
				headerTextViewBgDrawable.setBorders(true, true, false, false);
				headerView.setBackgroundDrawable(headerTextViewBgDrawable);
			}
		}
	}

	/**
	 * Applies one pushed message to the list. A trade notification patches a single order in
	 * place; a full order_response replaces the whole list. In the phillip branch, any other
	 * message triggers a fresh request through reloadOrders.
	 */
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage messageReceviedForRequest, int messageIdReceviedForRequest) {
		if(messageReceviedForRequest != null && messageReceviedForRequest instanceof order_trade_notification_response){
			// with this flag on, only notifications from input channel "I" are handled
			if(ExtendedApplication.internetOrderHistoryUpdatesOnly && !"I".equals(((order_trade_notification_response) messageReceviedForRequest).input_channel)){
				return;
			}


			// Starting with an empty list lets a notification that arrives before the first full
			// reply still appear as a row.
			if (orders == null){
				orders=new order_history();
			}

			boolean found = false;

			if(orders != null) {
				// Scans the list in order and stops at the first hit. In osMode, a CAN
				// notification whose order_no matches an entry removes that entry. Otherwise, the
				// entry's merge decides whether the notification belongs to it, and a true result
				// means it was updated in place.
				for (int i = 0; i < orders.size(); i++) {

					if (mode == osMode && orders.get(i).order_no.equals(((order_trade_notification_response) messageReceviedForRequest).order_no) && "CAN".equals(((order_trade_notification_response) messageReceviedForRequest).order_status)){

						orders.remove(i);
						found = true;
						break;
					}else{
						if (orders.get(i).merge((order_trade_notification_response) messageReceviedForRequest)) {
							found = true;
							break;
						}
					}
				}
				// A notification that matched nothing is inserted at the top as a new order,
				// except a CAN notification in osMode. For example, in osMode a CAN for an order
				// that is not listed adds nothing, while in clientMode the same notification adds
				// a row.
				if (!found && (mode != osMode || !"CAN".equals(((order_trade_notification_response) messageReceviedForRequest).order_status)) ){

					orders.add(0, order_response_order.initWithNotificationData((order_trade_notification_response)messageReceviedForRequest));
				}


				applySortingAndFiltering();

				// The footer's last-updated time changes only when the message carries a value.
				if (messageReceviedForRequest.getLastUpdated() != null) {
					((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(messageReceviedForRequest.getLastUpdated());
				}

			}
		}
		else if(messageReceviedForRequest != null && messageReceviedForRequest instanceof order_response){
			// The full list is accepted only when its type matches the current mode. In
			// clientOtherMode the expected type depends on the flag: without it, the client order
			// request is sent and its response type is taken.
			if(this.mode == osMode){
				if(!((order_response) messageReceviedForRequest).type.equals("os_order_response")){
					return;
				}
			}else if(this.mode == clientMode){
				if(!((order_response) messageReceviedForRequest).type.equals("client_order_response")){
					return;
				}

			}else if(this.mode == clientOtherMode){
				if(!((order_response) messageReceviedForRequest).type.equals(ExtendedApplication.phillipLogicEnabled ? "client_order_other_response" : "client_order_response")){
					return;
				}
			}
			order_response order_response = (order_response)messageReceviedForRequest;
			// Replaces the whole list, so entries added or patched by earlier notifications are
			// dropped in favour of the server's list.
			orders = order_history.orderHistoryFrom_order_response_order(order_response.order);

			applySortingAndFiltering();

			if (messageReceviedForRequest.getLastUpdated() != null) {
				((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(messageReceviedForRequest.getLastUpdated());
			}
		}
		else if (ExtendedApplication.phillipLogicEnabled){
			reloadOrders();
		}
	}

	@Override
	public final void onQuotes(HashMap<Integer, String> quotes) {

	}

	@Override
	public final void onError() {

	}

	/**
	 * Ordered list of choices. getLabels keeps list order, so the index the dialog returns is the
	 * index into the same options list.
	 */
	public static final class FilterOptions extends ArrayList<FilterOption> {

		/**
		 * Returns one of two fixed sets, depending on ExtendedApplication.isBackgroundPolling: 19
		 * options when it is set, and 9 when it is not. Both sets start with ALL, so the initial
		 * ALL filter always has a label.
		 */
		public static FilterOptions getDefault() {
			FilterOptions options = new FilterOptions();
			if(ExtendedApplication.isBackgroundPolling){
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterAll), order_history.OrderFilterType.ALL));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType0), order_history.OrderFilterHSType.Type_0));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType1), order_history.OrderFilterHSType.Type_1));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType2), order_history.OrderFilterHSType.Type_2));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType3), order_history.OrderFilterHSType.Type_3));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType4), order_history.OrderFilterHSType.Type_4));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType5), order_history.OrderFilterHSType.Type_5));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType6), order_history.OrderFilterHSType.Type_6));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType7), order_history.OrderFilterHSType.Type_7));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType8), order_history.OrderFilterHSType.Type_8));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsType9), order_history.OrderFilterHSType.Type_9));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeA), order_history.OrderFilterHSType.Type_A));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeC), order_history.OrderFilterHSType.Type_C));		
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeE), order_history.OrderFilterHSType.Type_E));		
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeF), order_history.OrderFilterHSType.Type_F));		
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeG), order_history.OrderFilterHSType.Type_G));		
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeH), order_history.OrderFilterHSType.Type_H));		
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeJ), order_history.OrderFilterHSType.Type_J));		
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterHsTypeW), order_history.OrderFilterHSType.Type_W));		
			}else{


				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterAll), order_history.OrderFilterType.ALL));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterNew), order_history.OrderFilterType.NEW));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterWa), order_history.OrderFilterType.WA));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterPro), order_history.OrderFilterType.PRO));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterQ), order_history.OrderFilterType.Q));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterPex), order_history.OrderFilterType.PEX));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterFex), order_history.OrderFilterType.FEX));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterCan), order_history.OrderFilterType.CAN));
				options.add(new FilterOption(ExtendedApplication.getAppContext().getString(R.string.filterRej), order_history.OrderFilterType.REJ));
			}

			return options;
		}

		/**
		 * Copies the labels in list order, giving an empty array for an empty list.
		 */
		public static String[] getLabels(FilterOptions options) {
			ArrayList<String> array = new ArrayList<String>();

			for (int i = 0; i < options.size(); i++) {
				array.add(options.get(i).label);
			}

			return array.toArray(new String[array.size()]);
		}

		/**
		 * Linear search that returns the label of the first option whose value equals the given
		 * one, or an empty string when none matches.
		 */
		public static String getLabelForValue(FilterOptions options, String value) {
			for (int i = 0; i < options.size(); i++) {
				FilterOption o = options.get(i);
				if (o.value.equals(value)) {
					return o.label;
				}
			}

			return "";
		}

	}

	/**
	 * Pairs the text shown in dialogs and on buttons with the code passed to order_history. The
	 * constructor is package-private, so only code in this package creates options.
	 */
	public static final class FilterOption {

		public String label;
		public String value;

		FilterOption(String label, String value) {
			this.label = label;
			this.value = value;
		}

	}


}

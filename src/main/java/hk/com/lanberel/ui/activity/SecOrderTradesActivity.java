/*
 * Shows the details and trades of one order passed in the launching intent. The order's fields are
 * bound through an OrderHistoryAdapter.ViewHolder built from this layout's views. The modify and
 * cancel buttons open OrderInputFragment with this activity as its callback, and onConfirm closes
 * the screen. After migration the trades are requested from the server and onResponse fills the
 * list; before migration the trades already held in the model are shown.
 */
package hk.com.lanberel.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.BorderDrawable;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.OrderHistoryAdapter;
import hk.com.lanberel.ui.adapter.OrderInputTradeAdapter;
import hk.com.lanberel.ui.fragment.dialog.BaseConfirmDialog;
import hk.com.lanberel.ui.fragment.dialog.OrderInputFragment;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_history.OrderFilterType;
import hk.com.lanberel.xml.model.order_trades_enq_response;

public class SecOrderTradesActivity extends ExtendedActivity implements ResponseListener, BaseConfirmDialog.ConfirmCallback {
	/**
	 * The launching intent must put the order under this key. It is the package name plus a fixed
	 * suffix.
	 */
	public static String orderInputModelKey = ExtendedApplication.getAppContext().getPackageName()+ ".ORDER_INPUT_MODEL";
	/**
	 * Read from the intent extras in onCreate. onResponse later replaces its trades list with the
	 * server's list.
	 */
	private OrderInputOrderModel orderInputModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Registered during creation, so the response to the trades request made later in onCreate
		// is delivered to onResponse.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext(this);		
		

		
		closeButton=(Button) this.findViewById(R.id.close_button);
		// This uses a substring match on the package name, not equality. Matching builds show a
		// close button that finishes the screen, and all other builds hide it. The null checks
		// allow layouts that have no such button.
		if(this.getPackageName().toString().contains("hk.com.lanberel.kdf.trade.de"))
		{
			if(closeButton!=null)
			{
				closeButton.setVisibility(View.VISIBLE);
				closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						finish();
						
					}
				});
			}
		}
		else {
			if(closeButton!=null)
			{
				closeButton.setVisibility(View.GONE);
			}
		}
		
		// If the intent has no extras, bundle is null and this line throws.
		Bundle bundle = getIntent().getExtras();
		orderInputModel = (OrderInputOrderModel) bundle.get(orderInputModelKey);
		
		Button modifyOrderButton = (Button)findViewById(R.id.modify_order_button);
		modifyOrderButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The modify button passes "1" and the cancel button passes "2" as the
					// fragment's second argument. Both use this activity as the callback, so a
					// confirm in the fragment reaches onConfirm.
					OrderInputFragment newFragment = OrderInputFragment.newInstance(SecOrderTradesActivity.this.orderInputModel, "1");
					newFragment.setCallback(SecOrderTradesActivity.this);
					newFragment.show(getFragmentManager(), "");
			}
		});
		
		Button cancelOrderButton = (Button)findViewById(R.id.cancel_order_button);
		cancelOrderButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					OrderInputFragment newFragment = OrderInputFragment.newInstance(orderInputModel, "2");
					newFragment.setCallback(SecOrderTradesActivity.this);
					newFragment.show(getFragmentManager(), "");
			}
		});
		
		// The holder is filled by hand from this layout's views, then clear and bind draw the
		// order into them.
		OrderHistoryAdapter.ViewHolder holder = new OrderHistoryAdapter.ViewHolder();
		holder.order = orderInputModel;
		holder.codeText = (TextView) findViewById(R.id.order_code_text);
		holder.statusText = (TextView) findViewById(R.id.order_status_text);
		holder.subNameText = (TextView) findViewById(R.id.order_sub_name_text);
		holder.contractSizeText = (TextView) findViewById(R.id.order_contract_size_text);
		holder.qtyPriceText = (TextView) findViewById(R.id.order_qty_price_text);
		holder.nameText = (TextView) findViewById(R.id.order_name_text);
		holder.execQtyText = (TextView) findViewById(R.id.order_exec_qty_text);
		holder.typeText = (TextView) findViewById(R.id.order_type_text);
		holder.validityText = (TextView) findViewById(R.id.order_validity_text);
		holder.orderNoText = (TextView) findViewById(R.id.order_no_text);
		holder.timeText = (TextView) findViewById(R.id.order_time_text);
		holder.holdText = (TextView) findViewById(R.id.order_hold_text);
		holder.t1Text = (TextView) findViewById(R.id.order_t1_text);
		holder.execPriceText = (TextView) findViewById(R.id.order_exec_price_text);
		holder.outstandQtyText = (TextView) findViewById(R.id.order_outstand_qty_text);
		holder.holdIcon = (ImageView) findViewById(R.id.order_hold_icon);
		holder.detailView = findViewById(R.id.order_detail_view);
		holder.container = (ViewGroup) findViewById(R.id.order_container);		
		
		// These are the same two buttons looked up above for their click listeners.
		Button modifyButton = (Button)findViewById(R.id.modify_order_button);
		Button cancelButton = (Button)findViewById(R.id.cancel_order_button);		
		
		holder.clear();
		holder.bind();	

		// Modify depends on isOrderActionable and cancel on isOrderLive. A disabled button is
		// drawn at 0.5 alpha and an enabled one at 1.0.
		boolean modifyOrderBtnEnabled = TradeUtils.getInstance().isOrderActionable(holder.order);
		boolean cancelOrderBtnEnabled = TradeUtils.getInstance().isOrderLive(holder.order);
		
		modifyButton.setEnabled(modifyOrderBtnEnabled);
		if (modifyOrderBtnEnabled) modifyButton.setAlpha(1.0f); else  modifyButton.setAlpha(0.5f);
		
		cancelButton.setEnabled(cancelOrderBtnEnabled);
		if (cancelOrderBtnEnabled) cancelButton.setAlpha(1.0f); else  cancelButton.setAlpha(0.5f);
  
		// Only a plain ColorDrawable background is replaced: a BorderDrawable keeps the same fill
		// colour and adds borders on all four sides. Any other background is left unchanged.
		Drawable modifyBtnBackground = modifyButton.getBackground();
	    if (modifyBtnBackground instanceof ColorDrawable) 
	    {
	        int color = ((ColorDrawable)modifyBtnBackground).getColor();
	        BorderDrawable newBackgroundDrawable = new BorderDrawable();
	        newBackgroundDrawable.setFillColor(color);
	        newBackgroundDrawable.setBorders(true, true, true, true);
	        modifyButton.setBackgroundDrawable(newBackgroundDrawable);
	    }
	    
	    Drawable cancelBtnBackground = cancelButton.getBackground();
	    if (cancelBtnBackground instanceof ColorDrawable) 
	    {
	        int color = ((ColorDrawable)cancelBtnBackground).getColor();
	        BorderDrawable newBackgroundDrawable = new BorderDrawable();
	        newBackgroundDrawable.setFillColor(color);
	        newBackgroundDrawable.setBorders(true, true, true, true);
	        cancelButton.setBackgroundDrawable(newBackgroundDrawable);
	    }

		  ListView listView = (ListView)findViewById(R.id.trades_list_view);
		  // Created before choosing the data source so that onResponse can fill this same adapter
		  // later.
		  tradesAdapter = new OrderInputTradeAdapter();		  

		  // Request the latest trades of this order.
		  if (ExtendedApplication.isMigrationDone) {
			  // After migration the trades come from the server and fill the list in onResponse;
			  // before migration the trades already in the model are shown directly.
			  OrderSubmitter.getInstance().requestOrderTrades(orderInputModel.order_no);
		  } else {
			  tradesAdapter.setDataObject(orderInputModel);
		  }

		  listView.setAdapter(tradesAdapter);
		  tradesAdapter.notifyDataSetChanged();

		  // Colours apply only if statements or deposit support is enabled. The status is compared
		  // in order, and a status that matches none of these keeps the colour set by bind.
		  if (ExtendedApplication.isStatementsEnabled || ExtendedApplication.isDepositEnabled) {
		 	if(orderInputModel.order_status.equals(OrderFilterType.NEW)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_new));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.WA)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_wa));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.PRO)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_pro));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.Q)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_q));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.PEX)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_pex));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.FEX)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_fex));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.CAN)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_can));
         	} else if(orderInputModel.order_status.equals(OrderFilterType.REJ)) {
         		holder.statusText.setTextColor(getResources().getColor(R.color.order_status_rej));
         	}
		 }

		 // With deposit support enabled, an order in status CAN or FEX has both action buttons
		 // removed, whatever the enabled state set earlier.
		 if (ExtendedApplication.isDepositEnabled) {
                if(orderInputModel.order_status.equals(OrderFilterType.CAN) ||	orderInputModel.order_status.equals(OrderFilterType.FEX)) {
					modifyButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                }
         }
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_sec_order_trades;
	}
	/**
	 * Used only for the close button logic in onCreate.
	 */
	Button closeButton;
	
	/**
	 * Shared between onCreate, which attaches it to the list, and onResponse, which reloads it
	 * with the fetched trades.
	 */
	OrderInputTradeAdapter tradesAdapter;

	@Override
	public boolean handleEvent(int action, int param, Object data) {
		return false;
	}

	@Override
	public void setupViews() 
	{
	}
	
	@Override
	public void onError() 
	{
	}
	
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage response,
			int index) {
		// Only trades responses are handled, and only after migration. Every other response, or a
		// null one, is ignored.
		if(response != null)
		{			
			if (ExtendedApplication.isMigrationDone) {
				if (response instanceof order_trades_enq_response) {
					// Update the trades of the order.
					order_trades_enq_response trades_enq_response = (order_trades_enq_response) response;

					// The server's list replaces the model's trades, and the adapter is then given
					// the updated model.
					orderInputModel.trades = trades_enq_response.trades;
					ListView listView = (ListView)findViewById(R.id.trades_list_view);

			  		TextView noTradesText = (TextView)findViewById(R.id.no_trades_text);

			  		// With statements enabled, a null trades list shows the no-trades text and
			  		// hides the list. A non-null but empty list still shows the list view.
			  		// Visibility changes only if the no-trades view exists in the layout.
			  		if (ExtendedApplication.isStatementsEnabled) {

						  if (orderInputModel.trades != null) {
							  if(noTradesText != null) {
								  noTradesText.setVisibility(View.GONE);
								  listView.setVisibility(View.VISIBLE);
							  }
						  } else {
							  if(noTradesText != null) {
								  noTradesText.setVisibility(View.VISIBLE);
								  listView.setVisibility(View.GONE);
							  }
						  }
					  }

					  tradesAdapter.setDataObject(orderInputModel);
					  tradesAdapter.notifyDataSetChanged();

					// The footer bar is optional, so its last-updated time is set only when one is
					// present.
					if(getFooterBarFragment() != null)	getFooterBarFragment().setLastUpdated(response.getLastUpdated());

				}
			}
		}			
	}

	/**
	 * Called from the order input fragment on confirmation, and returns the user to the previous
	 * screen.
	 */
	@Override
	public void onConfirm() {
		finish();
	}
}

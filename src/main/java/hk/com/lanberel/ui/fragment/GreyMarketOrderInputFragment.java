/*
 * Builds and runs a two-panel order-entry screen for grey-market products. The top panel holds
 * product, price, quantity, validity, order type, expiry and buy/sell controls; the condition
 * panel holds trigger and stop prices, and only one panel is visible at a time. Every widget reads
 * from and writes to one lazily created OrderInputOrderModel: updatePriceAndQty pulls typed text
 * into the model, and refreshUi pushes the whole model back into the widgets and recomputes which
 * controls are enabled. applyProductModel loads a product, buy or sell checks the expiry and hands
 * the model to an OrderInputFragment dialog, and a session response carrying an order number
 * resets the model.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.CommonUtils;
import hk.com.lanberel.DecimalInputFilter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.TradeUtils.ConditionalOrderType;
import hk.com.lanberel.TradeUtils.TimeInForceType;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.dialog.OrderInputFragment;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;
import hk.lanberel.ketradepro.marketinfo.util.ViewUtils;
import hk.com.lanberel.xml.model.GrayMarketWebOrderModel;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.response;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click, focus, editor-action and session-response listener, so every widget and
 * the SessionManager route events into this one instance, and onClick tells widgets apart by
 * comparing view references.
 */
public class GreyMarketOrderInputFragment extends ExtendedFragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, ResponseListener {
   /**
    * Shared order state, null until first needed. Most paths go through getOrCreateOrderModel, but
    * refreshUi checks this field directly, so with a null model it skips every field update and
    * only sets the buy/sell and price-step buttons.
    */
   protected OrderInputOrderModel orderModel = null; 
   
   /**
    * Creates the default model on first use and then keeps returning that same instance until
    * resetOrderAndAttachSession or applyProductModel assigns the field.
    */
   private OrderInputOrderModel getOrCreateOrderModel(){
      if( orderModel == null ){   
         orderModel = createDefaultOrderModel();
      }
      return orderModel;
   }
   
   
   /**
    * Filter passed to ListFilter.filterArray before the order-type picker lists the exchange
    * master's order types for the current exchange.
    */
   public ListFilter.ListFilterInterface getExchangeOrderTypeFilter(){
    	return ListFilter.getDefault();
   }
   /**
    * The condition-type picker uses this filter; shouldFilter returns true exactly when the
    * entry's code is empty.
    */
   public ListFilter.ListFilterInterface getConditionOrderTypeFilter(){
   	return new ListFilter.ListFilterInterface() {
   	 	 public boolean shouldFilter(Object o) {
   	    		 return !isConditionOrderTypeValid(o);
   	 	  }	  
   	};
   }
   /**
    * The cast assumes the filtered list holds only ConditionalOrderType. Any other element throws
    * ClassCastException, and a null code throws NullPointerException.
    */
   private static boolean isConditionOrderTypeValid(Object o){
	   ConditionalOrderType conditionType = (ConditionalOrderType) o;
   		return !conditionType.code.equals("");
   }
   /**
    * Same rule as the condition filter, applied to the validity picker: shouldFilter returns true
    * for TimeInForceType entries whose code is empty.
    */
   public ListFilter.ListFilterInterface getOrderValidityFilter(){
		return new ListFilter.ListFilterInterface() {
			public boolean shouldFilter(Object o) {
				return !isOrderValidityValid(o);
			}
		};
	}
	private static boolean isOrderValidityValid(Object o){
		TimeInForceType orderValidity = (TimeInForceType)o; 
		return !orderValidity.code.equals("");
	}
   /**
    * Source list for the validity picker; onClick filters it with getOrderValidityFilter before
    * showing it.
    */
   public TimeInForceType[] getDefaultOrderValidity(){
		return TimeInForceType.getDefault();
	}
   /**
    * Inflate the layout for this fragment
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Pan mode shifts the window so the focused edit stays visible above the keyboard without
      // resizing the form.
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      // Registering here lets onResponse receive the result of orders submitted from this screen.
      SessionManager.getInstance().setCallback(this);   
      // Views are built only once. Later onCreateView calls return the cached rootLayout and only
      // reset focus, so listeners and filters are never attached twice.
      if( rootLayout == null ){
         // Takes the context from the container when one is given, otherwise from the activity
         // resolved through ExtendedApplication.
         if( container != null  ){
            rootLayout = new LinearLayout(container.getContext());
         }else{
            rootLayout = new LinearLayout(ExtendedApplication.getActivityOf(this));
         }
         rootLayout.setBackgroundColor(Color.TRANSPARENT);
         rootLayout.setOrientation(LinearLayout.VERTICAL);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
         // A 40dp bottom margin keeps space below the form.
         params.bottomMargin = ViewUtils.dpToPx(40.0f);
         rootLayout.setLayoutParams(params);      
         
   	if( topPanel == null ){   
   		// Inflated with attachToRoot false because the panel is added to rootLayout by hand
   		// further down.
   		topPanel = inflater.inflate(R.layout.LL_GREY_ORDERS_INPUT_TOP, container, false);
   		qtyUpButton = (ImageButton)topPanel.findViewById(R.id.QTYUP);
   		qtyDownButton = (ImageButton)topPanel.findViewById(R.id.QTYDOWN);
   		priceUpButton = (ImageButton)topPanel.findViewById(R.id.PRICEUP);
   		priceDownButton = (ImageButton)topPanel.findViewById(R.id.PRICEDOWN);   		
   		helpButton = (ImageButton)topPanel.findViewById(R.id.HELPIMAGEBUTTON);
   		exchangeButton = (Button)topPanel.findViewById(R.id.EXCHANGEBUTTON);
   		currencyButton = (Button)topPanel.findViewById(R.id.CURRENCYBUTTON);
   		validityButton = (Button)topPanel.findViewById(R.id.VALIDITYBUTTON);
   		orderTypeButton = (Button)topPanel.findViewById(R.id.ORDERTYPEBUTTON);   		
   		expiryDateButton = (Button)topPanel.findViewById(R.id.EXPIRE);
   		buyButton = (Button)topPanel.findViewById(R.id.BUYBUTTON);
   		sellButton = (Button)topPanel.findViewById(R.id.SELLBUTTON);
   		conditionButton = (Button)topPanel.findViewById(R.id.CONDITIONBUTTON);
   		conditionIcon = (ImageView)topPanel.findViewById(R.id.CONDITIONICON);
      
   		
   		qtyUpButton.setOnClickListener(this);
   		qtyDownButton.setOnClickListener(this);
   		priceUpButton.setOnClickListener(this);
   		priceDownButton.setOnClickListener(this);
   		exchangeButton.setOnClickListener(this);   
   		// These four start disabled. refreshUi later enables expiry for GTD or GTW validity and,
   		// in some packages, the validity button. The exchange button never gets re-enabled here,
   		// and its click branch does nothing anyway.
   		exchangeButton.setEnabled(false);
   		validityButton.setEnabled(false);
   		orderTypeButton.setEnabled(false);
   		expiryDateButton.setEnabled(false);
   		if( currencyButton != null ){
   			currencyButton.setOnClickListener(this);
   		}
   		// The validity and order-type pickers are wired only when deposit mode is off; in deposit
   		// mode, tapping them has no effect.
   		if (!ExtendedApplication.isDepositEnabled ) {
   			validityButton.setOnClickListener(this);
   			orderTypeButton.setOnClickListener(this);
   		}
   		helpButton.setOnClickListener(this);
   		
   		expiryDateButton.setOnClickListener(this);
   		conditionButton.setOnClickListener(this);   		
   		buyButton.setOnClickListener(this);
   		sellButton.setOnClickListener(this);
   		productCodeText = (TextView)topPanel.findViewById(R.id.PRODUCTENTRY);
   		priceEdit = (EditText)topPanel.findViewById(R.id.PRICEEDIT);
   		qtyEdit = (EditText)topPanel.findViewById(R.id.QTYEDIT);
   		priceEdit.setOnFocusChangeListener(this);
   		qtyEdit.setOnFocusChangeListener(this);
   		priceEdit.setOnEditorActionListener(this);
   		qtyEdit.setOnEditorActionListener(this);
   		// In derivatives mode, price accepts up to 9 decimals. The watcher strips letters and
   		// truncates, and the updating flag stops the setText inside afterTextChanged from
   		// re-entering itself. For example, typed text "1.2a" becomes "1.2". The cursor is moved to
   		// the end because setText resets the selection.
   		if (SessionManager.getInstance().getUserSetting().isDerivativesMode() ) {
   			priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(9)});
   			priceEdit.addTextChangedListener(new TextWatcher() {
   			
                boolean updating = false;

                public final void afterTextChanged(Editable editable) {
                   if (!updating) {
                      updating = true;
                      priceEdit.setText(CommonUtils.truncateDecimals(priceEdit.getText().toString().replaceAll("[a-zA-Z]", "").trim(), 9));
                      priceEdit.setSelection(priceEdit.getText().length());
                      updating = false;
                   }
                }

                public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

                }

                public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

             });
   		}
         // All packages except one reformat quantity through CommonUtils.formatFloor6 on every
         // change, with the same re-entry guard and cursor move as the price watcher.
         if( !getActivity().getPackageName().equals("hk.com.lanberel.posang.trade")){
       	  qtyEdit.addTextChangedListener(new TextWatcher() {
				boolean updating = false;
				@Override
				public final void afterTextChanged(Editable editable) {
					if (!updating) {
						updating= true;
						qtyEdit.setText(CommonUtils.formatFloor6(editable.toString()));
						qtyEdit.setSelection(qtyEdit.getText().length());
						updating = false;
					}
				}

				@Override
				public final void beforeTextChanged(CharSequence charsequence,int i, int j, int k) {

				}

				@Override
				public final void onTextChanged(CharSequence charsequence, int i,int j, int k) {
				}
         });
         }
   		
   		// The total field is bound only when the user setting asks for it; otherwise
   		// totalAmountText stays null and refreshUi skips the total. Throwable is caught so a
   		// failing setting lookup or view lookup does not abort view creation.
   		try{
   			if( SessionManager.getInstance().getUserSetting().SecOrderInputShowTotalAmount() ){
   				totalAmountText = (TextView)topPanel.findViewById(R.id.TOTALAMOUNTEDIT);
   				topPanel.findViewById(R.id.TOTALAMOUNTLABEL).setVisibility(View.VISIBLE);					
   			}
   		}catch( Throwable th ){
   			th.printStackTrace();
   		}
   		productNameText = (TextView)topPanel.findViewById(R.id.PRODUCTNAMETEXT);
   		productInfoText = (TextView)topPanel.findViewById(R.id.PRODUCTINFOTEXT);
   		
   	}   	
     	// Condition panel with trigger and stop price fields; its save and restore buttons commit
     	// or roll back the model's condition settings.
     	if( conditionPanel == null ){   
   		conditionPanel = inflater.inflate(R.layout.LL_GREY_ORDERS_INPUT_CONDITION, container, false);
   		conditionRestoreButton = (Button)conditionPanel.findViewById(R.id.CANCELCONDITIONBUTTON);
   		conditionSaveButton = (Button)conditionPanel.findViewById(R.id.SAVECONDITIONBUTTON);
   		conditionHelpButton = (ImageButton)conditionPanel.findViewById(R.id.CONDITIONHELPIMAGEBUTTON);
   		conditionInfoButton = (ImageButton)conditionPanel.findViewById(R.id.CONDITIONINFOIMAGEBUTTON);
   		stopPriceHelpButton = (ImageButton)conditionPanel.findViewById(R.id.STOPPRICEHELPIMAGEBUTTON);
   		conditionTypeButton = (Button)conditionPanel.findViewById(R.id.CONDITIONTYPEBUTTON);
   		
   		conditionRestoreButton.setOnClickListener(this);
   		conditionSaveButton.setOnClickListener(this);
   		conditionHelpButton.setOnClickListener(this);
   		conditionInfoButton.setOnClickListener(this);   		
   		stopPriceHelpButton.setOnClickListener(this);   		
   		conditionTypeButton.setOnClickListener(this);
   		triggerPriceEdit = (EditText)conditionPanel.findViewById(R.id.TRIGGERPRICEEDIT);
   		stopPriceEdit = (EditText)conditionPanel.findViewById(R.id.STOPPRICEEDIT);
   		triggerPriceEdit.setOnFocusChangeListener(this);
   		stopPriceEdit.setOnFocusChangeListener(this);
   		triggerPriceEdit.setOnEditorActionListener(this);
   		stopPriceEdit.setOnEditorActionListener(this);
   		
   		conditionHeaderText = (TextView)conditionPanel.findViewById(R.id.CONDITIONTITLE);
   		triggerPriceLabel = (TextView)conditionPanel.findViewById(R.id.TRIGGERPRICEENTRY);
   		stopPriceLabel = (TextView)conditionPanel.findViewById(R.id.STOPPRICEENTRY);
   	}
     	// Both panels go into the vertical root, and the condition panel is then hidden so the
     	// screen opens on the order form.
     	rootLayout.setVisibility(View.VISIBLE);
   
  		rootLayout.addView(topPanel);
   	rootLayout.addView(conditionPanel);
   	showConditionPanel(false);
      }
		// A focusable root takes focus so neither edit is focused on open. That keeps
		// onFocusChange from clearing their text and makes isUserEditingOrder return false.
		rootLayout.setFocusableInTouchMode(true);
      priceEdit.clearFocus();
      qtyEdit.clearFocus();
      rootLayout.requestFocus();
   
      return rootLayout;
   }
   
   /**
    * Replaces the model with a fresh default and re-registers the callback and UI context.
    * refreshUi runs before resetPending is cleared, so a pending price blank still applies to this
    * one refresh.
    */
   public final void resetOrderAndAttachSession() {
      SessionManager.getInstance().setCallback(this);
      SessionManager.getInstance().setUIContext((ExtendedActivity)getActivity());
      this.orderModel = createDefaultOrderModel();
      this.refreshUi();  
      this.resetPending = false;
   }
   /**
    * Static, so it clears the session callback and UI context no matter which instance registered
    * them.
    */
   public static void detachSession() {
      SessionManager.getInstance().setCallback(null);
      SessionManager.getInstance().setUIContext(null);   
   }
   /**
    * Exactly one panel is visible: GONE on the other removes it from layout rather than leaving
    * blank space.
    */
   private void showConditionPanel( boolean show ){
   	if( show ){
   		topPanel.setVisibility(View.GONE);
   		conditionPanel.setVisibility(View.VISIBLE);
   	}else{
   		topPanel.setVisibility(View.VISIBLE);
   		conditionPanel.setVisibility(View.GONE);
   	}
   }
   /**
    * True while the price or quantity edit has focus, that is, while typed text may not yet be in
    * the model.
    */
   public boolean isUserEditingOrder(){
   	return this.priceEdit.isFocused() || this.qtyEdit.isFocused(); 
   }
   
   /**
    * Copies trimmed edit text into the model, then calls the model's update methods with argument
    * 2. An exception is logged and leaves whatever fields were already assigned.
    */
   private void updatePriceAndQty(){
   	try{
   		OrderInputOrderModel orderModel = getOrCreateOrderModel();
   		Log.i(logTag, "tryToUpdatePriceAndQty before: "+orderModel.qty+"<<>>"+orderModel.price);   	
   		
   		orderModel.price = priceEdit.getText().toString().trim();
   		orderModel.qty = qtyEdit.getText().toString().trim();
   		orderModel.updatePrice(2);
   		orderModel.updateQty(2);
   		
   		Log.i(logTag, "tryToUpdatePriceAndQty after: "+orderModel.qty+"<<>>"+orderModel.price);
   	}catch(Exception e){
   		e.printStackTrace();
   	}

   }
   /**
    * Blocks submission when validity is GTD or GTW and no expiry date is set, showing the matching
    * message; any other validity, including empty, passes. A Throwable thrown inside is logged and
    * validation returns true.
    */
   private boolean validateExpiryDate(){
	 	  try {
	  		 if( "GTD".equals(orderModel.order_validity) ){
	   		 if( orderModel.order_expiry_date == null || orderModel.order_expiry_date.isEmpty() ){
	   	    		 AppUtils.getInstance().showMessageRes(getActivity(), R.string.GTDREQUIRED);
	   	    		 return false;
	   		 }
	  		 }else if( "GTW".equals(orderModel.order_validity) ){
	   		 if( orderModel.order_expiry_date == null || orderModel.order_expiry_date.isEmpty() ){
	   	    		 AppUtils.getInstance().showMessageRes(getActivity(), R.string.GTWREQUIRED);
	   	    		 return false;
	   		 }
	  		 }
			} catch (Throwable th) {
				th.printStackTrace();
			}
	  		  return true;
   }    
   /**
    * Pushes the model into every widget and recomputes enabled states; validInput runs first so
    * the displayed values come from the model's checked state.
    */
   private void refreshUi(){
    	
       if ( orderModel != null) {
           
           orderModel.validInput();
           this.exchangeButton.setText(orderModel.exchange_code);    
           AppUtils.getInstance().setViewEnabled(priceEdit, TradeUtils.getInstance().isNotMarketOrder(orderModel.order_type));              
           Log.i(logTag,   "productSelectEditText : start : " +orderModel.price);
           String emptyString="";
           // For AO, the current price is saved once as backup_price and the field shows 0. On
           // switching back with a product set, the backup is restored and cleared. Example: price
           // 5.0, switch to AO gives backup "5.0" and field "0"; switch to L gives field "5.0" and
           // backup null.
           if( orderModel.order_type.equals("AO") ){
              if( orderModel.backup_price == null ){
                 orderModel.backup_price = orderModel.price;
              }
              priceEdit.setText("0");              
           }else{
      		 // After a successful order with recents cleared, the price field is blanked once,
      		 // unless a price was just tapped on the quote page.
      		 if( resetPending && !ExtendedApplication.priceTappedOnQuote) {
      			 priceEdit.setText(emptyString);
      		 }else if( orderModel.backup_price != null && !orderModel.product_code.isEmpty()){
      			 priceEdit.setText(orderModel.backup_price);
      			 orderModel.backup_price = null;
      		 }else {
      			 priceEdit.setText(orderModel.price);
      		 }
           }
           this.productCodeText.setText(orderModel.product_code);
           qtyEdit.setText(orderModel.qty);
          Log.i(logTag,   "productSelectEditText : end 1 : " +orderModel.price);
           Log.i(logTag,   "productSelectEditText : end 2 : " +orderModel.exchange_code);
          // Runs after the branch above and overrides it. With no backup, it stores the price as
          // backup and shows it; with a backup, it blanks the field. So under AO with recents
          // cleared, the backup set above makes this show an empty price instead of "0".
          if (ExtendedApplication.isRecentsCleared) {
        	  if(orderModel.backup_price==null) {
        		  orderModel.backup_price = orderModel.price;
        		  priceEdit.setText(orderModel.price);
        	  }
        	  else {
        		  priceEdit.setText(emptyString);
        	  }    
          }
          Log.i(logTag,   "productSelectEditText : end 3 : " +orderModel.exchange_code);
          if( this.currencyButton != null ){
             this.currencyButton.setText(orderModel.ccy);
          }
          // Total is qty times price after removing commas. For example, "1,000" and "2.5" give
          // 2500.0 before formatting. A parse failure, such as an empty quantity, lands in the
          // catch and clears the total.
          try{
	          if( this.totalAmountText != null ){
	       	   String qtyStr = orderModel.qty.replace(",", "");
	       	   String priceStr = orderModel.price.replace(",", "");
	       	   String totalStr = CommonUtils.formatThreeDecimals(FormatUtils.formatThreeDecimalsOrEmpty(Double.parseDouble(qtyStr)*Double.parseDouble(priceStr)));
	       	   if(totalStr != null){
	       		   this.totalAmountText.setText(totalStr);
	       	   }else {
	       		   this.totalAmountText.setText(emptyString);
	       	   }
	           }
          }catch(Throwable e){
           	if( this.totalAmountText != null ){
           		this.totalAmountText.setText(emptyString);
           	}           	
          }
          Log.i(logTag,   "productSelectEditText : end 5 : " +orderModel.exchange_code);
          Log.i(logTag,   "GreyMarketOrderInputFragment_updateui productSelectEditText : end : 1 " +orderModel.product_name);
           this.productNameText.setText(orderModel.getProductNameInCurrentLanguage());
        	// In deposit mode, this replaces the localized name set just above with the raw
        	// product_name, which is then rewritten only for the two languages checked below.
        	if(ExtendedApplication.isDepositEnabled ) {           	
            String productName = orderModel.product_name;
            // app languages 3 and 2 show translated option names
            if (LanguageManager.getInstance().getCurrentAppLangauge() == 3
					|| LanguageManager.getInstance().getCurrentAppLangauge() == 2) {
				if (productName != null) {
					if (productName.contains("PUT OPTIONS")) {
						productName = productName.replace("PUT OPTIONS", getString(R.string.PUT_OPTIONS_Zh));
					} else if (productName.contains("CALL OPTIONS")) {
						productName = productName.replace("CALL OPTIONS", getString(R.string.CALL_OPTIONS_Zh));
					} else {
						productName = emptyString;
					}
				} else {
					productName = emptyString;
				}
			}
            this.productNameText.setText(productName);
        	}    
           this.validityButton.setText(TimeInForceType.getTitleForCode(orderModel.order_validity));
           
           // The expiry picker is usable only for GTD and GTW, matching the two cases
           // validateExpiryDate enforces.
           if( "GTD".equals(orderModel.order_validity)){
              AppUtils.getInstance().setViewEnabled(this.expiryDateButton, true);
           } else if("GTW".equals(orderModel.order_validity) ){
              AppUtils.getInstance().setViewEnabled(this.expiryDateButton, true);
           } else {
              AppUtils.getInstance().setViewEnabled(this.expiryDateButton, false);
           }
           
   	// Package-specific overrides: one package enables validity and the condition button, another
   	// disables validity. The condition-button checks further down can undo the first, which is why
   	// it is forced again after the model block.
   	if( getActivity().getPackageName().equals("hk.com.lanberel.posang.trade") ){
   		AppUtils.getInstance().setViewEnabled(validityButton, true);
   		AppUtils.getInstance().setViewEnabled(this.conditionButton, true);
   		conditionButton.setVisibility(View.VISIBLE);
   	}else if( getActivity().getPackageName().equals("hk.com.lanberel.jasia.trade") ){
   		AppUtils.getInstance().setViewEnabled(validityButton, false);
   	}           
          this.expiryDateButton.setText(orderModel.order_expiry_date);
                    
          this.orderTypeButton.setText(TradeUtils.getInstance().getOrderTypeTitle(orderModel.order_type));
          // The default model has lot_size 0, so the quantity step buttons stay disabled until a
          // product with a lot size is applied.
          if( orderModel.lot_size == 0 ){
            	AppUtils.getInstance().setViewEnabled(this.qtyDownButton, false);
            	AppUtils.getInstance().setViewEnabled(this.qtyUpButton, false);
          }else{
            	AppUtils.getInstance().setViewEnabled(this.qtyDownButton, true);
            	AppUtils.getInstance().setViewEnabled(this.qtyUpButton, true);
          }
          
      	// When exchange-level condition orders are on, the condition button follows the
      	// per-exchange setting for the current exchange code. Otherwise it is shown only when the
      	// app setting equals conditionTradeCode20.
      	if( SessionManager.getInstance().getUserSetting().ExchangeConditionOrderEnabled() ){
      		if( SessionManager.getInstance().getUserSetting().ConditionOrderEnabledForExchange(orderModel.exchange_code) ){
      			AppUtils.getInstance().setViewEnabled(this.conditionButton, true);
      			conditionButton.setVisibility(View.VISIBLE);
      		}else{
      			AppUtils.getInstance().setViewEnabled(this.conditionButton, false);
      			conditionButton.setVisibility(View.GONE);
      		}
      	}else{
      		if( AppSettings.getInstance().getConditionTradeSetting() == AppSettings.conditionTradeCode20 ){
      			AppUtils.getInstance().setViewEnabled(this.conditionButton, true);
      			conditionButton.setVisibility(View.VISIBLE);
      		}else{
      			AppUtils.getInstance().setViewEnabled(this.conditionButton, false);
      			conditionButton.setVisibility(View.GONE);
      		}          		
      	}
      	// OCO enables both trigger and stop fields; any other active condition enables trigger
      	// only; with no condition, all four views are disabled and the icon hidden.
      	if( orderModel.isConditionEnabled() ){
      		conditionIcon.setVisibility(View.VISIBLE);
      		if( "OCO".equals(orderModel.condition_code) ){
      			AppUtils.getInstance().setViewEnabled(this.triggerPriceLabel, true);
      			AppUtils.getInstance().setViewEnabled(this.triggerPriceEdit, true);
      			AppUtils.getInstance().setViewEnabled(this.stopPriceLabel, true);
      			AppUtils.getInstance().setViewEnabled(this.stopPriceEdit, true);
      		}else{
      			AppUtils.getInstance().setViewEnabled(this.triggerPriceLabel, true);
      			AppUtils.getInstance().setViewEnabled(this.triggerPriceEdit, true);
      			AppUtils.getInstance().setViewEnabled(this.stopPriceLabel, false);
      			AppUtils.getInstance().setViewEnabled(this.stopPriceEdit, false);
      		}
      	}else{
      		conditionIcon.setVisibility(View.GONE);
      		AppUtils.getInstance().setViewEnabled(this.triggerPriceLabel, false);
      		AppUtils.getInstance().setViewEnabled(this.triggerPriceEdit, false);
      		AppUtils.getInstance().setViewEnabled(this.stopPriceLabel, false);
      		AppUtils.getInstance().setViewEnabled(this.stopPriceEdit, false);      		
      	}
          this.conditionTypeButton.setText(TradeUtils.ConditionalOrderType.getTitleForCode(orderModel.condition_code));
          this.triggerPriceEdit.setText(orderModel.trigger_price);
          this.stopPriceEdit.setText(orderModel.stop_price);
          // INVISIBLE rather than GONE keeps the stop-price row's space, so the condition panel
          // layout does not shift.
          if( SessionManager.getInstance().getUserSetting().ConditionSLVisible() ) {
          	if( stopPriceLabel != null ){
          		stopPriceLabel.setVisibility(View.VISIBLE);
          	}
          	if( stopPriceEdit != null ){
          		stopPriceEdit.setVisibility(View.VISIBLE);
          	}
          	if( stopPriceHelpButton != null ){
          		stopPriceHelpButton.setVisibility(View.VISIBLE);
          	}
          }else {
          	if( stopPriceLabel != null ){
          		stopPriceLabel.setVisibility(View.INVISIBLE);
          	}
          	if( stopPriceEdit != null ){
          		stopPriceEdit.setVisibility(View.INVISIBLE);
          	}
          	if( stopPriceHelpButton != null ){
          		stopPriceHelpButton.setVisibility(View.INVISIBLE);
          	}          	
          }
       }
       // Sits outside the null-model check and after the exchange checks, so this package always
       // ends with the condition button shown and enabled.
       if( getActivity().getPackageName().equals("hk.com.lanberel.posang.trade") ){
   		AppUtils.getInstance().setViewEnabled(this.conditionButton, true);
   		conditionButton.setVisibility(View.VISIBLE);
   	}
       
       // Unlike the block above, this calls getOrCreateOrderModel, so a null model is created here
       // and then treated as having no product.
       Log.i(logTag, "reloadUIFromModel:gogoogogo "+getOrCreateOrderModel().product_code);
       // With no product, buy, sell and price steps are disabled; the quantity steps were already
       // governed by lot_size.
       if (getOrCreateOrderModel().product_code.isEmpty()) {
      		AppUtils.getInstance().setViewEnabled(buyButton, false);
      		AppUtils.getInstance().setViewEnabled(sellButton, false); 		
      		AppUtils.getInstance().setViewEnabled(priceDownButton, false);
      		AppUtils.getInstance().setViewEnabled(priceUpButton, false);
       } else {          
           // Traced through the two flags: "10" enables buy only, "11" enables sell only, and any
           // other value, such as the default "12", enables both. Price steps are enabled only for
           // non-market order types.
           boolean isbuy = "10".equals(orderModel.enabled_order_action);
           boolean issell = "11".equals(orderModel.enabled_order_action);
           boolean isnotmarketorder = TradeUtils.getInstance().isNotMarketOrder(orderModel.order_type);
           AppUtils.getInstance().setViewEnabled(buyButton, isbuy || !issell);
           AppUtils.getInstance().setViewEnabled(sellButton, issell || !isbuy);                
           AppUtils.getInstance().setViewEnabled(priceDownButton, isnotmarketorder);
           AppUtils.getInstance().setViewEnabled(priceUpButton, isnotmarketorder);              
       }	   
       // priceTappedOnQuote is consumed here so it affects only one refresh.
       ExtendedApplication.priceTappedOnQuote = false;
   }
   /**
    * Copies the chosen product into the existing model while keeping exchange, validity, order
    * type and condition. bsFlag "B" maps to "10" and "A" to "11"; other values pass through
    * unchanged, so they enable both sides. A null bsFlag throws NullPointerException from the
    * string switch.
    */
   public final void applyProductModel(GrayMarketWebOrderModel productModel) {       
       OrderInputOrderModel olmodel = getOrCreateOrderModel();
       olmodel.product_code = productModel.productCode;
       olmodel.product_name = productModel.name;
       olmodel.lot_size = productModel.lotSize;
       olmodel.price = productModel.price;
       switch (productModel.bsFlag) {
       case "B":
           olmodel.enabled_order_action = "10";
           break;
       case "A":
           olmodel.enabled_order_action = "11";
           break;
       default:
           olmodel.enabled_order_action = productModel.bsFlag;
           break;
       }
       
       orderModel = olmodel;
       this.refreshUi();
   }

   @Override
   public void onClick(View v) {
   	updatePriceAndQty();
   	Log.i(logTag, ""+ViewUtils.getViewResourceName(v)+" onClicked");
      // Each step button changes the model, then refreshUi rewrites the edits from the model.
      if( v == qtyUpButton ){
      	getOrCreateOrderModel().updateQty(OrderInputOrderModel.STEP_UP);
         refreshUi();
         return;
      }
      
      if( v == qtyDownButton ){
      	getOrCreateOrderModel().updateQty(OrderInputOrderModel.STEP_DOWN);
         refreshUi();
      return;
      }
      
      if( v == priceUpButton ){
      	getOrCreateOrderModel().updatePrice(OrderInputOrderModel.STEP_UP);
      	refreshUi();   
      return;
      }
      
      if( v == priceDownButton ){
      	getOrCreateOrderModel().updatePrice(OrderInputOrderModel.STEP_DOWN);
      	refreshUi();
      return;
      }

  		// Consumes exchange clicks without any action.
  		if( v == exchangeButton ){
  			return;
  		}
  		
      // Titles and codes are built as parallel lists, so the dialog's selected index `which` picks
      // the matching code in setOrderValidity.
      if( v == validityButton ){
      
         ArrayList<TimeInForceType> orderValidity = ListFilter.filterArray(getDefaultOrderValidity(), getOrderValidityFilter() );
      
          ArrayList<String> orderValidityTitle = new ArrayList<String>();
          ArrayList<String> orderValidityCode = new ArrayList<String>();      

          for (TimeInForceType validity : orderValidity) {
              orderValidityCode.add(validity.code);
              orderValidityTitle.add(validity.title);      	  
          }          
          String[] codes = orderValidityTitle.toArray(new String[orderValidityTitle.size()]);
          final String[] ids = orderValidityCode.toArray(new String[orderValidityCode.size()]);
          AppUtils.getInstance().showListDialog(getActivity(), codes, (dialog, which) -> setOrderValidity(ids, dialog, which));
      return;
      }

      // Offers only the order types the exchange master lists for the model's current exchange
      // code, titled through TradeUtils.
      if( v == orderTypeButton ){
      
         ArrayList<exchange_master_response_exchange_order_type> exchangeOrderTypes = ListFilter.filterArray(SessionManager.getInstance().getExchangeMaster().getExchangeOrderType(getOrCreateOrderModel().exchange_code), getExchangeOrderTypeFilter() );
      
          ArrayList<String> orderTypeTitle = new ArrayList<String>();
          ArrayList<String> orderTypeCode = new ArrayList<String>();      

          for (exchange_master_response_exchange_order_type otype : exchangeOrderTypes) {
              orderTypeCode.add(otype.ordertype);
              orderTypeTitle.add(TradeUtils.getInstance().getOrderTypeTitle(otype.ordertype));      	  
          }          
          String[] codes = orderTypeTitle.toArray(new String[orderTypeTitle.size()]);
          final String[] ids = orderTypeCode.toArray(new String[orderTypeCode.size()]);
          AppUtils.getInstance().showListDialog(getActivity(), codes, (dialog, which) -> setOrderType(ids, dialog, which));
      return;
      }
      
      if( v == expiryDateButton ){
      
          // The latest selectable day defaults to a user-setting offset. With holiday inclusion
          // on, it becomes holiday count plus day offset minus 1; for example, 2 and 5 give 6.
          // Non-numeric strings there throw NumberFormatException out of onClick.
          int daysoffset = SessionManager.getInstance().getUserSetting().OrderExpiryDateOffset();
          if( SessionManager.getInstance().getUserSetting().OrderExpiryDateOffsetIncHoliday() > 0 ){
             String holiday_count_str = SessionManager.getInstance().getExchangeHolidayCount().getExchangeHolidayCount(getOrCreateOrderModel().exchange_code);
             String day_offset_str = SessionManager.getInstance().getExchangeHolidayCount().getDay_offset();
             daysoffset = Integer.parseInt(holiday_count_str)+Integer.parseInt(day_offset_str)-1;
          }
          
          int minDays = 0;
          // For GTW, the upper bound becomes the Friday offset. The lower bound is the Monday
          // offset only when that is below the Friday offset; otherwise it stays 0.
          if( "GTW".equals(orderModel.order_validity) ){
          	// a good-this-week order may only expire between Monday and Friday
          	int mondayOffset = AppUtils.getInstance().getDayOfWeekOffset(Calendar.MONDAY);
          	int fridayOffset = AppUtils.getInstance().getDayOfWeekOffset(Calendar.FRIDAY);
          	daysoffset = fridayOffset;
          	if( mondayOffset < fridayOffset ){
          		minDays = mondayOffset; 
          	}
          }
          
          // Legacy mode uses the alternative picker; both callbacks store the date in the same
          // format.
          if( ExtendedApplication.isLegacyMode ){
        	  AppUtils.getInstance().showDatePickerAlt(getActivity(), (view, year, month, day) -> onExpiryDateSetAlt(view, year, month, day), minDays, daysoffset);       
          }else{
              AppUtils.getInstance().showDatePicker(getActivity(), (view, year, month, day) -> onExpiryDateSet(view, year, month, day), minDays, daysoffset);       
          }

          return;
      }

   	
   	// Snapshots the condition settings before opening the panel, so the restore button can roll
   	// back anything changed there.
   	if( v == conditionButton ){
   		getOrCreateOrderModel().backupConditionOrderSetting();
   		showConditionPanel(true);
   		return;
   	}
      
   //next page 
      if( v == buyButton ){
      	// Blocks a buy with a missing GTD or GTW expiry. It then re-registers the callback so the
      	// submission's response reaches onResponse, and opens the order dialog with this same
      	// model instance.
      	if( !validateExpiryDate() ){
      		return;
      	}
         OrderInputOrderModel ordermodel = getOrCreateOrderModel();
         SessionManager.getInstance().setCallback(this);
         ordermodel.bs_flag = "B";
         ordermodel.validInput();
         OrderInputFragment portfolioInput = OrderInputFragment.newInstance(orderModel,"0");
         portfolioInput.show(getFragmentManager(),"");      
         return;   
      }
      //next page 
      if( v == sellButton ){
      	// Same flow as buy with bs_flag "S"; the callback is registered before the model is
      	// fetched, which does not change the result.
      	if (!validateExpiryDate() ) {
      		return;
      	}
         SessionManager.getInstance().setCallback(this);
         OrderInputOrderModel ordermodel = getOrCreateOrderModel();
         ordermodel.bs_flag ="S";
         ordermodel.validInput();
         OrderInputFragment portfolioInput = OrderInputFragment.newInstance(orderModel,"0");
         portfolioInput.show(getFragmentManager(),"");
         return;
      }
      
   	// Cancel hides the panel and restores the snapshot taken when the condition button was
   	// pressed.
   	if( v == conditionRestoreButton ){
   		showConditionPanel(false);
   		getOrCreateOrderModel().restoreConditionOrderSetting();
   		refreshUi();
   		return;
   	}
      
   	// Save commits the current condition code with the trigger and stop text exactly as typed;
   	// these two fields reach the model only through this button.
   	if( v == conditionSaveButton ){
   		showConditionPanel(false);
   		getOrCreateOrderModel().saveConditionOrderSetting(getOrCreateOrderModel().condition_code, triggerPriceEdit.getText().toString(), stopPriceEdit.getText().toString());
   		refreshUi();
   		return;
   	}
      
      // Each help button opens the same web view with back buttons shown and the drawer button
      // hidden, differing only in the content URL passed.
      if( v == helpButton ){
         
   		Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
      	intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
      	intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
      	intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
  		intent.putExtra(SecWebViewActivity.contentUrlKey, ExtendedApplication.ordertypeUrl);
  		getActivity().startActivity(intent);
         return;
      }
      
      if( v == conditionHelpButton ){
         
  		Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
     	intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
     	intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
     	intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
 		intent.putExtra(SecWebViewActivity.contentUrlKey, ExtendedApplication.conditionUrl);
 		getActivity().startActivity(intent);
         return;
      }
      
      if( v == conditionInfoButton ){
         
  		Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
     	intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
     	intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
     	intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
 		intent.putExtra(SecWebViewActivity.contentUrlKey, ExtendedApplication.conditionUrlBroken);
 		getActivity().startActivity(intent);
         return;
      }
      
      if( v == stopPriceHelpButton ){
         
  		Intent intent = new Intent(getActivity(), SecWebViewActivity.class);
     	intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
     	intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
     	intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
 		intent.putExtra(SecWebViewActivity.contentUrlKey, ExtendedApplication.conditionUrlAlt);
 		getActivity().startActivity(intent);
         return;
      }
      
      // Lists only condition types with a non-empty code; the chosen index maps back to a code in
      // setConditionCode.
      if( v == conditionTypeButton ){
        
        ArrayList<ConditionalOrderType> orderTypes = ListFilter.filterArray(ConditionalOrderType.getDefault(), getConditionOrderTypeFilter());
 
        ArrayList<String> orderTypeTitle = new ArrayList<String>();
        ArrayList<String> orderTypeCode = new ArrayList<String>();      

        for (ConditionalOrderType otype : orderTypes) {
            orderTypeCode.add(otype.code);
            orderTypeTitle.add(otype.title);      	  
        }          
        
        String[] codes = orderTypeTitle.toArray(new String[orderTypeTitle.size()]);
        final String[] ids = orderTypeCode.toArray(new String[orderTypeCode.size()]);
        AppUtils.getInstance().showListDialog(getActivity(), codes, (dialog, which) -> setConditionCode(ids, dialog, which));
        return;
     }      
   }
   /**
    * The dialog argument is unused; `which` indexes the code array built in parallel with the
    * titles shown.
    */
   private void setOrderValidity(String[] codes, DialogInterface dialog, int which){
      String code = codes[which];
      getOrCreateOrderModel().order_validity = code;
      refreshUi();      
   }
   private void setOrderType(String[] codes, DialogInterface dialog, int which){
      OrderInputOrderModel ordermodel = getOrCreateOrderModel();
      ordermodel.order_type = codes[which];
      Log.i(logTag, "orderModel.order_type = "+ordermodel.order_type);
   	refreshUi();
   	
   }
   /**
    * Each part is zero-padded into yyyy-MM-dd, so month index 2 and day 7 become "03" and "07".
    */
   private void onExpiryDateSetAlt(DatePicker view,int year, int month, int day){
	      // month is zero-based
	      String dateStr = String.format("%04d-%02d-%02d",year,month+1,day);
	      getOrCreateOrderModel().order_expiry_date = dateStr;
	      refreshUi();
   }
   private void onExpiryDateSet(DatePicker view,int year, int month, int day){
      // month is zero-based
      String dateStr = String.format("%04d-%02d-%02d",year,month+1,day);
      getOrCreateOrderModel().order_expiry_date = dateStr;
      refreshUi();
   }
   
   /**
    * Picking the condition already set changes nothing. Picking a different one clears trigger and
    * stop prices so values meant for another condition type are not kept.
    */
   private void setConditionCode(String[] codes, DialogInterface dialog, int which){
      String code = codes[which];
      if( !code.equals(getOrCreateOrderModel().condition_code) ){
      	OrderInputOrderModel ordermodel = getOrCreateOrderModel();
      	ordermodel.condition_code = code;
      	ordermodel.trigger_price = "";
      	ordermodel.stop_price = "";
      	refreshUi();      
      }
   }      
   
   //~ChangeType Handlers
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
   	// On focus gain, price or quantity text is cleared unless the model is in hit-ticks mode, so
   	// leaving without typing stores empty strings. On focus loss, an enabled price or quantity
   	// edit is pushed into the model; disabled views are ignored.
   	Log.i(logTag,""+ViewUtils.getViewResourceName(v)+" focusChanged: "+hasFocus);
      if( hasFocus ){
      	if( v == priceEdit || v == qtyEdit ){
      		if(!getOrCreateOrderModel().useHitTicksMode) {
      		  ((EditText)v).setText("");
      		}
      	}
      }else{
      	if(!v.isEnabled()) {
      		return;
      	}      	
      	if( v == priceEdit || v == qtyEdit ){
      		updatePriceAndQty();
      	}
      }
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles search, done or an Enter key on the four edits. A blank value returns false so
		// default handling continues; otherwise only price and quantity are pushed to the model,
		// and true consumes the action.
		if( (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ){
      	if( (v == priceEdit || v == qtyEdit ||v == triggerPriceEdit || v == stopPriceEdit) ){
      		ViewUtils.hideKeyboard((EditText) v);
      		String actionValue = v.getText().toString();
      		if(StockCodeUtils.isBlank(actionValue)){
      			return false;
      		}
	      	Log.i(logTag, ""+ViewUtils.getViewResourceName(v)+" onEditorAction: "+actionValue);
	      	if( v == priceEdit || v == qtyEdit ){
	      		updatePriceAndQty();
	      	}
			return true;
      	}
		}
		return false;
	}   

	//~UI Members
	Button conditionTypeButton;
   TextView conditionHeaderText;
   TextView triggerPriceLabel;
	TextView stopPriceLabel;
	ImageButton conditionHelpButton;
	ImageButton conditionInfoButton;
	ImageButton stopPriceHelpButton;	
	/**
	 * Read only when the condition save button is pressed; refreshUi overwrites it from the
	 * model's trigger_price.
	 */
	EditText triggerPriceEdit;
	EditText stopPriceEdit;

   
   ImageButton helpButton;
   ImageButton qtyUpButton;
   ImageButton qtyDownButton;
   ImageButton priceUpButton;
   ImageButton priceDownButton;
   
   Button exchangeButton;
   Button currencyButton;
   EditText priceEdit;
   EditText qtyEdit;
   
   TextView productCodeText;
   TextView productNameText;
   TextView productInfoText;
   /**
    * Null unless the total-amount setting was on when the view was built; refreshUi checks for
    * null before use.
    */
   TextView totalAmountText;

   Button validityButton;
   Button orderTypeButton;
   Button expiryDateButton;
   	
   Button conditionButton;
   ImageView conditionIcon;
   
   /**
    * Public, so code holding this fragment can reach the buy and sell buttons; refreshUi sets
    * their enabled state from enabled_order_action.
    */
   public Button buyButton;
   public Button sellButton;

  	Button conditionRestoreButton;
  	Button conditionSaveButton; 
	/**
	 * Set in onResponse after a successful order when recents are cleared, and read by refreshUi
	 * to blank the price. Only resetOrderAndAttachSession clears it.
	 */
	private boolean resetPending = false;
	@Override
	public final void onResponse(XmlRequest xmlRequest ,XMLApiResponseMessage msg, int requestId) {
	  	if( msg!= null ){
         if( msg instanceof response ) {
           if (msg.information != null && msg.information.length() > 0&& msg.information.indexOf("order_no=") != -1) {
                  if( SessionManager.getInstance().getUserSetting().isSecuritiesMode() ){
                     //clear after a successful order
                     getOrCreateOrderModel().resetOrder();
                  }
                  if( ExtendedApplication.isRecentsCleared) {
                	  resetPending = true;
                  }
                  refreshUi();
           }
         }
  		}
	}
	
	/**
	 * Starting state: HKEX exchange, action "12" so both sides enable once a product is set, no
	 * product, lot size 0 which disables quantity steps, empty validity, and order type "L".
	 */
	private static OrderInputOrderModel createDefaultOrderModel(){
        OrderInputOrderModel ol = new OrderInputOrderModel();
        ol.exchange_code = "HKEX";
        ol.enabled_order_action = "12";
        ol.product_code = "";
        ol.lot_size = 0;
		ol.order_validity = "";
		ol.order_type = "L";
		return ol;		
	}	
	
	/**
	 * Both overrides are empty; theme changes and session errors cause no UI change here.
	 */
	@Override
	public final void applyTheme(){}
	@Override
	public final void onError(){}	
	private final String logTag = "GreyMOrderInputFrag";


	/**
	 * Built once in onCreateView and returned again on later calls, together with the two panels
	 * it contains.
	 */
	LinearLayout rootLayout = null;
	View topPanel = null; 
	View conditionPanel = null; 
}

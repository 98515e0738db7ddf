/*
 * Runs a full-screen product search dialog that can be limited to one exchange. Each edit of the
 * search box sets the searching status and restarts a one-shot timer. The timer's task posts to
 * the UI thread and sends the box's text and exchange code as a product enquiry through
 * OrderSubmitter. As SessionManager's second callback, onResponse takes a product_lite_response,
 * keeps its products in tableDataResult, updates the status line and rebuilds the list through
 * ExchangeListAdapter. A row tap either dismisses and hands the product to the
 * ProductSelectListener, or, with no listener, adds it to the watchlist and leaves the dialog
 * open.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.ExchangeListAdapter;
import hk.com.lanberel.ui.view.PressedEffectImageButton;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_lite_response;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class ProductSearchDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, ResponseListener{
	
	/**
	 * The product from the last row tap, set in onItemClick.
	 */
	private product_lite_response_product selectedProduct;
	/**
	 * Raw list of product_lite_response_product entries, in the same order as the list rows. Null
	 * gives an empty list.
	 */
	private ArrayList tableDataResult;
	private String initialSearchText;
	private Timer searchTimer = null;
	/**
	 * An empty value means no exchange filter. The scheduled search turns it into a null exchange
	 * code.
	 */
	private String exchangeString;
	String clientAccString;


	private PressedEffectImageButton clearButton;
	private SharedPreferences preferences;
	
	public interface ProductSelectListener {
		public void onProductSelected(product_lite_response_product data);			
	}		
	
	ProductSelectListener callback;
	
	public void setCallback(ProductSelectListener callback){
		this.callback = callback;
	}
	
	public ProductSelectListener getCallback(){
		return this.callback;
	}	
	

	public ArrayList getTableDataResult() {
		return tableDataResult;
	}

	public void setTableDataResult(ArrayList tableDataResult) {
		this.tableDataResult = tableDataResult;
	}

	View rootView;
	
	public ProductSearchDialogFragment() {
	}
	
	/**
	 * Both strings go into the arguments bundle that onCreateDialog dereferences, so the fragment
	 * should be built here. Absent keys read back as empty strings.
	 */
	public static ProductSearchDialogFragment newInstance(String selectedExchangeString, String selectedClientAccString) {
		ProductSearchDialogFragment f = new ProductSearchDialogFragment();
		Bundle args = new Bundle();
		args.putString("selectedExchangeString", selectedExchangeString);
		args.putString("selectedClientAccString", selectedClientAccString);
		f.setArguments(args);
		return f;
	}
	
    /** The system calls this only when creating the layout in a dialog. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog dialog= new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    	
        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView = inflater.inflate(R.layout.productSearchDialog, null);
	  
        // Registering here routes search responses to onResponse. The cancel button clears it
        // again, but other ways of closing the dialog leave it set.
        SessionManager.getInstance().setSecondCallback(this);
	    SessionManager.getInstance().setUIContext((ExtendedActivity)this.getActivity());
        
	    Bundle b = this.getArguments();
	    
	    preferences = (hk.com.lanberel.ExtendedApplication.getAppContext()).getSharedPreferences(hk.com.lanberel.ExtendedApplication.getAppContext().getPackageName(), Context.MODE_PRIVATE);
	    
	    exchangeString = b.getString("selectedExchangeString", "");
	    clientAccString = b.getString("selectedClientAccString", "");
        
	    ColorDrawable colorDrawable = new ColorDrawable(0x000000);
	    colorDrawable.setAlpha(130);
	    
	    dialog.getWindow().setBackgroundDrawable(colorDrawable);
	    dialog.getWindow().setContentView(rootView);
	    
	    DisplayMetrics displaymetrics = new DisplayMetrics();

	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);    
	    
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height =WindowManager.LayoutParams.MATCH_PARENT;
	    
	    params.gravity = Gravity.TOP;
	    
	    // Outside touches cannot close the dialog, so the cancel button or a row tap is needed to
	    // leave it.
	    dialog.setCanceledOnTouchOutside(false);
	    
	    EditText edittext= (EditText) rootView.findViewById(R.id.searchEditText);
	    edittext.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				if(callback != null){
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// count is the number of characters just inserted. A paste of "700" gives 3, which
				// sets searching. A deletion gives 0, which resets the status, but every change
				// still restarts the timer.
				if (count>0){
					statusId = 1;					
				}
				else
					statusId = 0;
				
				lastInputTime = System.currentTimeMillis();
				updateStatusView();
				scheduleAutoComplete();			
			}
	    	
	    });
	   
	    // populateList assigns searchBox, which must happen before setSerachBox and
	    // setFocusableInTouchMode below.
	    populateList();
	    
	    ImageButton cancel = (ImageButton) rootView.findViewById(R.id.cancelButton);
	    cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {			
				SessionManager.getInstance().setSecondCallback(null);
				SessionManager.getInstance().setUIContext(null);
				// The match is a substring test on the activity's class string. Only activities
				// whose names contain either text get the "reloadFromSearch" broadcast before the
				// dialog closes.
				if (getActivity().getClass().toString().contains("CNeditWatchlistActivity") || (getActivity().getClass().toString().contains("AfterLoginMainTabbarActivity"))){
					AppUtils.getGlobalContext().sendBroadcast(AppUtils.newIntent("reloadFromSearch"));					
				}
				dismiss();
			}
	    });	   
	    
	    
	    updateStatusView();
	    
	    
	    // Setting the text fires onTextChanged with count equal to its length. A non-empty initial
	    // text therefore shows the searching status and schedules a search at once.
	    if(initialSearchText!=null){
	    	setSerachBox(initialSearchText);
	    }
	    
	    searchBox.setFocusableInTouchMode(true);
	    
	    clearButton = (PressedEffectImageButton) rootView.findViewById(R.id.clearButton);
	    
	    // Clearing the box fires onTextChanged with count 0. The status returns to default, but a
	    // search for the empty text is still scheduled.
	    clearButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				if(searchBox!=null){
					searchBox.setText("");
				}
			}	    	
	    });
	    
	    return dialog;
    }

    
    EditText searchBox;
    /**
     * Each call builds a new adapter from the current tableDataResult and replaces the list's
     * adapter, so earlier rows vanish. A null result gives an empty list.
     */
    private void populateList(){
        ArrayList<MarketRow> prods = new ArrayList<MarketRow>();
        ExchangeListAdapter ProdsArrayAdapter = new ExchangeListAdapter(this.getActivity(), prods);
        
	    searchBox = (EditText) rootView.findViewById(R.id.searchEditText);
	    ListView listview= (ListView) rootView.findViewById(R.id.resultListView);		
	    
	    listview.setAdapter(ProdsArrayAdapter);
	    listview.setOnItemClickListener(this);
	    
        for(int i = 0; ((this.getTableDataResult() != null) && i<this.getTableDataResult().size()); ++i){
			
			String nameEngS =((product_lite_response_product)this.getTableDataResult().get(i)).name;
			MarketRow tempMarketRow;

			String codeS = (((product_lite_response_product)this.getTableDataResult().get(i)).product_code);
			String exchangeS =(((product_lite_response_product)this.getTableDataResult().get(i)).exchange_code);
			tempMarketRow = new MarketRow (codeS, nameEngS, exchangeS);
			ProdsArrayAdapter.add(tempMarketRow);
		}
        ProdsArrayAdapter.notifyDataSetChanged();
    }
    
    int statusId;
    public void setStatusId(int statusId){
    	this.statusId=statusId;
    }
    /**
     * The view is reset to the default "Previous Result" text with the progress bar hidden before
     * statusId picks searching (1) or results found (2).
     */
    public void updateStatusView(){
    TextView statusView =  (TextView) rootView.findViewById(R.id.statusTextView);
    ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.searchProgressBar);
    statusView.setText("Previous Result");
    progress.setVisibility(View.GONE);
    if(statusId==1){
    	progress.setVisibility(View.VISIBLE);
    	statusView.setText(R.string.searching);
    }else if(statusId==2){
    	statusView.setText(R.string.resultsFound);
    }
    }
    
    long lastInputTime;
    
    /**
     * Only the latest edit within MarketInfoManager's waiting time sends a request, because each
     * call cancels the pending timer. With a 500 ms wait, edits 200 ms apart send one request 500
     * ms after the last one.
     */
    public void scheduleAutoComplete() {
    	// The Handler binds to the UI thread that calls this. The task runs on the Timer's thread
    	// and posts through it so the view lookup and request happen on the UI thread.
    	final Handler handler = new Handler();
    	if(searchTimer!=null){
    		searchTimer.cancel();
    		searchTimer.purge();
    		searchTimer = null;
    	}
    	searchTimer = new Timer();
		TimerTask searchTask = new TimerTask(){

			@Override
			public void run() {	
				handler.post(new Runnable(){
					public void run(){
						try{
							String exchangeCode = null;
							// An empty exchangeString is sent as a null exchange code. Otherwise
							// the stored code is passed with the query.
							if(!exchangeString.equals("")) exchangeCode = exchangeString;
							ProductSearchDialogFragment.this.lastInputTime = System.currentTimeMillis();
							EditText searchBox = (EditText)rootView.findViewById(R.id.searchEditText);
							
							// The text is read when the timer fires, so the request carries
							// whatever the box holds at that moment.
							OrderSubmitter.getInstance().requestProductEnq(searchBox.getText().toString(),exchangeCode);
						}
						catch(Exception e){
							
						}
					}
				});
							}			
		};
		
		searchTimer.schedule(searchTask, MarketInfoManager.getInstance().getAutoCompleteWaitingTime());
			
    }
    
	/**
	 * position indexes tableDataResult directly, relying on populateList's row order. With a
	 * listener the dialog is dismissed before the callback runs.
	 */
	public void onItemClick(AdapterView<?> parent, View viewClicked,
			int position, long id) {
		selectedProduct = (product_lite_response_product)tableDataResult.get(position);
		if(callback != null){			
			this.dismiss();
			callback.onProductSelected(selectedProduct);
		}else {
			// With no listener the product goes to the watchlist by exchange and product code. The
			// dialog stays open for further picks.
			WrapperHolder.getWrapperInstance().addToWatchlist(selectedProduct.exchange_code, selectedProduct.product_code, null, null);
		}
	}

	/**
	 * Does nothing until populateList has assigned searchBox. The cursor is placed after the last
	 * character.
	 */
	public void setSerachBox(String sendSearchString) {
		if (searchBox != null) {
			searchBox.setText(sendSearchString);
			searchBox.setSelection(sendSearchString.length());
		}
	}
	

	
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message,int messageReceviedForRequest) {
			if (message != null) {
				
				GsonHelper.toJson(message);
				
				if (message instanceof product_lite_response) {
					
					product_lite_response product_lite_response = (product_lite_response) message;
					if(product_lite_response.products != null && product_lite_response.products.size()>0){
						
						GsonHelper.toJson(product_lite_response.products);
						
							this.tableDataResult = product_lite_response.products;
							statusId=2;
					}
					else {
						this.tableDataResult = null;
						statusId=0;

					}
					// Both branches refresh the status and rebuild the list, so an empty reply
					// also clears the previous rows.
					updateStatusView();
					populateList();
					// The timer has already fired when a reply arrives, so the next edit has
					// nothing to cancel.
					searchTimer = null;
				}
			}
		}
	
		@Override
		public void onError() {
			
		}
    
};

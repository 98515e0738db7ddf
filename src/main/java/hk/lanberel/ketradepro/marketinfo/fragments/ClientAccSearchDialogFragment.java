/*
 * Runs a full-screen search dialog for managed client accounts. Each edit of the search box sets
 * the searching status and restarts a one-shot timer. The timer's task posts back to the thread
 * that scheduled it and sends the box's current text as a client account enquiry through
 * OrderSubmitter. While open, the fragment is SessionManager's second callback. onResponse keeps
 * the accounts from a managed_client_acc_enq_response in tableDataResult and rebuilds the list.
 * tableDataResult, statusId and searchTimer are shared by the text watcher, the timer task and
 * onResponse. A row tap hands the account to the ClientAccSelectListener, then unregisters and
 * dismisses.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.managed_client_acc_enq_response;
import hk.com.lanberel.xml.model.managed_client_acc_enq_response_cacc;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class ClientAccSearchDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, ResponseListener{
	
	/**
	 * Raw list of managed_client_acc_enq_response_cacc entries. populateList adds one row per
	 * entry in the same order, which lets onItemClick index it by row position. Null means no
	 * results and gives an empty list.
	 */
	private ArrayList tableDataResult;
	/**
	 * The pending search timer. Each keystroke replaces it, and onResponse sets it to null once a
	 * reply arrives.
	 */
	private Timer searchTimer = null;
	String clientAccString;
	
	public interface ClientAccSelectListener {
		public void onClientAccSelected(managed_client_acc_enq_response_cacc data);			
	}		
	
	ClientAccSelectListener callback;
	
	public void setCallback(ClientAccSelectListener callback){
		this.callback = callback;
	}
	
	public ClientAccSelectListener getCallback(){
		return this.callback;
	}	
	

	public ArrayList getTableDataResult() {
		return tableDataResult;
	}

	/**
	 * Results set here before the dialog is created become its initial list, because
	 * onCreateDialog calls populateList.
	 */
	public void setTableDataResult(ArrayList tableDataResult) {
		this.tableDataResult = tableDataResult;
	}

	View rootView;
	
	public ClientAccSearchDialogFragment() {
	}
	
	/**
	 * The account string goes into the arguments bundle, which onCreateDialog reads back. Building
	 * the fragment this way guarantees getArguments is non-null there.
	 */
	public static ClientAccSearchDialogFragment newInstance(String selectedClientAccString) {
		ClientAccSearchDialogFragment f = new ClientAccSearchDialogFragment();
		Bundle args = new Bundle();
		args.putString("selectedClientAccString", selectedClientAccString);
		f.setArguments(args);
		return f;
	}
	
    /** The system calls this only when creating the layout in a dialog. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog dialog= new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    	
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // rootView must be set before populateList and updateStatusView run, since both look up
        // their views inside it.
        rootView = inflater.inflate(R.layout.clientAccSearchDialog, null);
		
		 Bundle b = this.getArguments();
		 
	    // The bundle is dereferenced directly, so the fragment needs arguments (as newInstance
	    // gives) before it is shown. A missing key yields an empty string.
	    clientAccString = b.getString("selectedClientAccString", "");
        
	    ColorDrawable colorDrawable = new ColorDrawable(0xffffff);
	    colorDrawable.setAlpha(130);
	    dialog.getWindow().setBackgroundDrawable(colorDrawable);
	    dialog.getWindow().setContentView(rootView);
	    dialog.getWindow(). addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height =WindowManager.LayoutParams.MATCH_PARENT;
	    params.gravity = Gravity.TOP;
	    // Outside touches cannot close the dialog. The close button and a row tap are the paths
	    // that also clear the SessionManager registration.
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
				// count is the number of characters just inserted. Typing "A" gives count 1 and
				// status 1 (searching). A backspace gives count 0 and the default status, yet a
				// search is still scheduled below.
				if (count>0)
					statusId = 1;
				else
					statusId = 0;
				
				lastInputTime = System.currentTimeMillis();
				updateStatusView();
				scheduleAutoComplete();			
			}
	    	
	    });
	   
	    // Besides building the list from the current tableDataResult, this assigns searchBox,
	    // which the next lines dereference.
	    populateList();
	    
	    // Registered after the views are built; the close button and item selection clear it again.
	    SessionManager.getInstance().setSecondCallback(this);
	    SessionManager.getInstance().setUIContext((ExtendedActivity)this.getActivity());
	    
	    searchBox.setFocusableInTouchMode(true);
	    
	    updateStatusView();
	    
	    Button closeButton = (Button) rootView.findViewById(R.id.closeButton);
	    
	    closeButton.setOnClickListener(new View.OnClickListener(){
	    	
	    	public void onClick(View v) {
	    		SessionManager.getInstance().setSecondCallback(null);
	    		SessionManager.getInstance().setUIContext(null);
	    		dismiss();
	    	}
	    });
	    return dialog;
    }
    
    EditText searchBox;
    /**
     * Each call makes a fresh adapter and sets it on the list, so rows from earlier results are
     * dropped. The loop condition rechecks for null on every pass, so a null result leaves the
     * list empty.
     */
    private void populateList(){
        ArrayList<ClientAccItem> prods = new ArrayList<ClientAccItem>();
        
        ClientAccAdapter ProdsArrayAdapter = new ClientAccAdapter(this.getActivity(), prods);
        
	    searchBox = (EditText) rootView.findViewById(R.id.searchEditText);
	    ListView listview= (ListView) rootView.findViewById(R.id.resultListView);		
	    
	    listview.setAdapter(ProdsArrayAdapter);
	    listview.setOnItemClickListener(this);
	    
        for(int i = 0; ((this.getTableDataResult() != null) && i<this.getTableDataResult().size()); ++i){
			
			String nameEngS =((managed_client_acc_enq_response_cacc)this.getTableDataResult().get(i)).name_eng;
			
			String nameEngS1 =((managed_client_acc_enq_response_cacc)this.getTableDataResult().get(i)).name_big5;
			String nameEngS2 =((managed_client_acc_enq_response_cacc)this.getTableDataResult().get(i)).name_gb;
			ClientAccItem tempMarketRow;
			String codeS = (((managed_client_acc_enq_response_cacc)this.getTableDataResult().get(i)).client_acc_code);
			tempMarketRow = new ClientAccItem (codeS, nameEngS, nameEngS1, nameEngS2);
			// ClientAccAdapter later chooses which of the three names to show from
			// MarketInfoManager's encoding name.
			ProdsArrayAdapter.add(tempMarketRow);
		}
        ProdsArrayAdapter.notifyDataSetChanged();
    }
    /**
     * 0 is the default status, 1 is searching with the progress bar shown, and 2 is results found.
     * Any other value shows the default.
     */
    int statusId;
    public void setStatusId(int statusId){
    	this.statusId=statusId;
    }
    /**
     * The view is first reset to the default text with the progress bar hidden, so each call
     * reflects only the current statusId.
     */
    public void updateStatusView(){
    TextView statusView =  (TextView) rootView.findViewById(R.id.statusTextView);
    ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.searchProgressBar);
    statusView.setText(R.string.defaultStatus);
    progress.setVisibility(View.GONE);
    if(statusId==1){
    	progress.setVisibility(View.VISIBLE);
    	statusView.setText(R.string.searching);
    }else if(statusId==2){
    	statusView.setText(R.string.resultsFound);
    }

    }

    
    long lastInputTime;
    
    public void scheduleAutoComplete() {
    	// The Handler binds to the calling thread's Looper, here the UI thread from the text
    	// watcher. The TimerTask runs on the Timer's own thread and posts through this Handler so
    	// the view lookup and request happen on the UI thread.
    	final Handler handler = new Handler();
    	// Cancelling the previous timer means only the last edit within the waiting time sends a
    	// request. With a 500 ms wait, typing "A" then "B" 200 ms apart sends one request for
    	// "AB", 500 ms after "B".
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
							if(clientAccString.equals("")){
								
							}
							
							ClientAccSearchDialogFragment.this.lastInputTime = System.currentTimeMillis();
							EditText searchBox = (EditText)rootView.findViewById(R.id.searchEditText);
							// The text is read when the task fires, not when it was scheduled.
							OrderSubmitter.getInstance().requestManagedClientAcc(searchBox.getText().toString());
						}
						catch(Exception e){
							
						}
					}
				});
							}			
		};
		
		searchTimer.schedule(searchTask, MarketInfoManager.getInstance().getAutoCompleteWaitingTime());
    }
    
	@Override	
	public void onItemClick(AdapterView<?> parent, View viewClicked,
			int position, long id) {
		
		// The tapped position indexes tableDataResult directly, which relies on the row order
		// matching populateList.
		if(callback != null){
			managed_client_acc_enq_response_cacc temp=   (managed_client_acc_enq_response_cacc)tableDataResult.get(position);	
			String tempS = temp.client_acc_code;
			String tempEng = temp.name_eng;
			String tempB5 = temp.name_big5;
			String tempGB = temp.name_gb;

			this.callback.onClientAccSelected(temp);
		}
		// Dismisses even with no listener, and clears the session callback the way the
		// close button does.
		SessionManager.getInstance().setSecondCallback(null);
		SessionManager.getInstance().setUIContext(null);
		dismiss();
	}

	
	
	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage message,int messageReceviedForRequest) {
			if (message != null) {
				
				if (message instanceof managed_client_acc_enq_response) {
					managed_client_acc_enq_response product_lite_response = (managed_client_acc_enq_response) message;
					
					if (product_lite_response.client_accs != null && product_lite_response.client_accs.size()>0) {
						
							this.tableDataResult = product_lite_response.client_accs;
							statusId=2;
							updateStatusView();
							populateList();

					}
					else {
						// A missing or empty account list clears the results and returns the
						// status to default.
						this.tableDataResult = null;
						statusId=0;
						updateStatusView();
						populateList();
					}
					// The timer has already fired by the time a reply arrives, so the next
					// keystroke has nothing to cancel.
					searchTimer = null;
				}
			}
		}
	
		@Override
		public void onError() {
			
		}

};

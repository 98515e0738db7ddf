/*
 * Shows a full-screen dialog where the user searches managed client accounts by typing, and hands
 * the chosen account back through SelectionCallback. Each edit goes through
 * SearchClientAccTextWatcher, which sets statusId, redraws the status row and restarts a one-shot
 * timer. When the timer fires, the current text is sent through OrderSubmitter. The fragment
 * registers itself as the session's second callback, so replies reach onResponse. A matching reply
 * replaces tableData and rebuilds the list, and a row tap or the close button clears that
 * registration and dismisses the dialog.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.id_value_response;
import hk.com.lanberel.xml.model.id_value_response_item;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class SearchClientAccFragment extends DialogFragment implements OnItemClickListener, ResponseListener {

	/**
	 * Only id_value_response replies whose type equals this string update the list, and
	 * setTableView fills rows only when passed this same value.
	 */
	private static String responseType = "managed_client_acc_enq_response";
	/**
	 * Items of the last matching reply, or null. Row positions in the list equal indices here,
	 * which onItemClick relies on.
	 */
	private ArrayList tableData;
	EditText searchField;
	/**
	 * Pending one-shot request timer, replaced on every edit so that only the last edit within the
	 * waiting time sends a request.
	 */
	private Timer timer = null;
	/**
	 * Milliseconds of the last edit, or of the last request sent.
	 */
	long lastInputTime;
	View dialogView;
	public interface SelectionCallback {
		void onItemSelected(id_value_response_item item);
	}
	
	/**
	 * May be null, in which case a row tap only closes the dialog.
	 */
	SelectionCallback callback;
	/**
	 * Exchange passed to newInstance, or "" when none was stored.
	 */
	String selectedExchange;
	// getter/setter/init
	public void setCallback(SelectionCallback callback) {
		this.callback = callback;
	}
	public SelectionCallback getCallback() {
		return callback;
	}

	public ArrayList getTableDataResult() {
		return tableData;
	}
	public void setTableDataResult(ArrayList tableDataResult) {
		this.tableData = tableDataResult;
	}

	/**
	 * The exchange is kept in the arguments bundle, which stays with the fragment if the framework
	 * recreates it, and onCreateDialog reads it back.
	 */
	public static SearchClientAccFragment newInstance(String selectedExchangeString) {
		SearchClientAccFragment f = new SearchClientAccFragment();

		Bundle args = new Bundle();
		args.putString("selectedExchangeString", selectedExchangeString);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog alertDialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		dialogView = inflater.inflate(R.layout.search_stock_layout, null);

		// With a default given, this returns "" rather than null, so later equals calls on it do
		// not throw.
		selectedExchange = getArguments().getString("selectedExchangeString", "");

		ColorDrawable cd = new ColorDrawable(0xFFFFFF);
		cd.setAlpha(130);
		alertDialog.getWindow().setBackgroundDrawable(cd);
		alertDialog.getWindow().setContentView(dialogView);
		alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Asks for a window that fills the screen and is anchored at the top.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;

		// Outside touches do not close the dialog, leaving the close button and row taps as the
		// closing paths set up here.
		alertDialog.setCanceledOnTouchOutside(false);

		((EditText) dialogView.findViewById(R.id.search_edit_text)).addTextChangedListener(new SearchClientAccTextWatcher(this));

		// Set up adapter
		setTableView("");

		// Registers this fragment as the second response listener; onResponse only fires while
		// this registration stands.
		SessionManager.getInstance().setSecondCallback(this);
		// The host activity must be an ExtendedActivity, or this cast throws.
		SessionManager.getInstance().setUIContext((ExtendedActivity) this.getActivity());

		// searchField is only assigned inside setTableView, so this must come after that call.
		searchField.setFocusableInTouchMode(true);

		// statusId starts at 0, so the first draw shows the idle text with the progress bar
		// hidden.
		this.refreshStatus();

		Button button_ar = (Button) dialogView.findViewById(R.id.close_button);
		// close button detaches this dialog from the session callbacks
		OnClickListener button_ar_lis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both session references are cleared so later replies no longer reach this
				// dismissed dialog.
				SessionManager.getInstance().setSecondCallback(null);
				SessionManager.getInstance().setUIContext(null);
				dismiss();
			}
		};
		button_ar.setOnClickListener(button_ar_lis);

		return alertDialog;
	}

	/**
	 * Builds a new adapter on every call and attaches it to the list, finding searchField again as
	 * it does so. Rows are added only when type equals responseType. For example, the "" passed
	 * during creation yields an empty list, while onResponse passes the reply type so the rows
	 * appear.
	 */
	public void setTableView(String type) {
		ArrayList<IndexItem> items = new ArrayList<IndexItem>();

		final ItemLabelAdapter adapter = new ItemLabelAdapter(this.getActivity(), items);

		// Link adapter to view
		searchField = (EditText) dialogView.findViewById(R.id.search_edit_text);
		AppUtils.setEditTextFilterDigitAndLetter(searchField);
		ListView listView = (ListView) dialogView.findViewById(R.id.search_list_view);
		listView.setAdapter(adapter);

		// Attach listener to list
		listView.setOnItemClickListener(this);

		int counter = 0;
		if (type.equals(this.responseType)) {
			// A null tableData skips the loop. Each item becomes an IndexItem(id, title, value),
			// in list order.
			while ((this.tableData != null) && (counter < this.tableData.size())) {

				id_value_response_item iv = (id_value_response_item) this.tableData.get(counter);
				final String id_value_id = iv.id;
				final String id_value_title = iv.title;
				final String id_value_value = iv.value;

				adapter.add(new IndexItem(id_value_id, id_value_title, id_value_value));

				counter++;
			}

		}
		adapter.notifyDataSetChanged();
	}
	// 0 = idle, 1 = searching, 2 = results shown
	int statusId;

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	/**
	 * Resets to the idle text with the bar hidden, then overrides for 1 (bar shown, searching
	 * text) and 2 (done text). Any other value stays idle.
	 */
	public void refreshStatus() {
		ProgressBar statusProgressBar = (ProgressBar) dialogView.findViewById(R.id.status_progress_bar);
		TextView statusTextView = (TextView) dialogView.findViewById(R.id.status_text_view);
		statusTextView.setText(R.string.search_status_idle);
		statusProgressBar.setVisibility(View.GONE);
		if (statusId == 0) {
			// Do nothing
		} else if (statusId == 1) {
			statusProgressBar.setVisibility(View.VISIBLE);
			statusTextView.setText(R.string.search_status_searching);
		} else if (statusId == 2) {
			statusTextView.setText(R.string.search_status_done);
		}
	}

	/**
	 * Debounces requests by cancelling any pending timer before scheduling a new one. For example,
	 * with a 500 ms wait, edits at 0 ms and 300 ms send a single request at about 800 ms.
	 */
	public void scheduleAutoComplete() {
		// The Handler is bound to the calling thread, which is the UI thread when called from the
		// text watcher. Posting to it keeps view access and the request off the Timer thread.
		final Handler handler = new Handler();
		if (timer != null) {
			this.timer.cancel();
			// Removes the cancelled task from the timer's queue before the reference is dropped.
			this.timer.purge();
			this.timer = null;
		}
		this.timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {

				handler.post(new Runnable() {
					public void run() {
						// Any exception from reading the field or sending the request is caught
						// and ignored, so the status row keeps whatever it showed.
						try {
							String exchangeName = null;
							if (!selectedExchange.equals("")) {
								exchangeName = selectedExchange;
							}
							lastInputTime = System.currentTimeMillis();
							EditText initialTextField = (EditText) dialogView.findViewById(R.id.search_edit_text);
							// Sends the field's text as it is when the timer fires, not when the
							// edit happened.
							OrderSubmitter.getInstance().requestManagedClientAcc(initialTextField.getText().toString());

						} catch (Exception e) {
						}
					}
				});
			}
		};
		// Runs once after the waiting time taken from MarketInfoManager.
		timer.schedule(doAsynchronousTask, MarketInfoManager.getInstance().getAutoCompleteWaitingTime());
	}

	/**
	 * Uses position directly as an index into tableData, matching the order in which setTableView
	 * added rows. Whether or not a callback is set, it then clears the session references and
	 * dismisses.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (callback != null) {

			id_value_response_item iv = (id_value_response_item) this.tableData.get(position);
			final String id_value_id = iv.id;
			final String id_value_title = iv.title;
			final String id_value_value = iv.value;

			StringBuilder sb = new StringBuilder();
			sb.append("tableDataResult : ").append(id_value_id).append(id_value_title).append(id_value_value);

			callback.onItemSelected(iv);
		}
		SessionManager.getInstance().setSecondCallback(null);
		SessionManager.getInstance().setUIContext(null);
		this.dismiss();
	}

	/**
	 * Ignores null messages, other message classes and other reply types. A non-empty item list is
	 * stored with status 2, and an empty or null one clears tableData with status 0. Either way,
	 * the status row is redrawn and the list is rebuilt.
	 */
	@Override
	public void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage messageReceviedForRequest, int resultCode) {
		StringBuilder testMsg = new StringBuilder();
		testMsg.append("SearchClientAccFragment : onClick messageReceviedForRequest : ").append(messageReceviedForRequest);
		if (messageReceviedForRequest != null)
		{
			StringBuilder testMsg1 = new StringBuilder();
			testMsg1.append("response not nil1").append(messageReceviedForRequest);
			if (messageReceviedForRequest instanceof id_value_response) {
				id_value_response aboutVersionResponse = (id_value_response) messageReceviedForRequest;
				if (aboutVersionResponse.type.equals(responseType)){
					if (aboutVersionResponse.items != null && aboutVersionResponse.items.size() > 0) {
						this.tableData = aboutVersionResponse.items;
						this.statusId = 2;
					}
					else
					{
						this.tableData = null;
						this.statusId = 0;
					}
					this.refreshStatus();
					// The type here equals responseType, so setTableView fills the rows.
					this.setTableView(aboutVersionResponse.type);					
				}																
			}
		}
	}


	/**
	 * Errors cause no change, so the status row keeps its last state.
	 */
	@Override
	public void onError() {

	}
}

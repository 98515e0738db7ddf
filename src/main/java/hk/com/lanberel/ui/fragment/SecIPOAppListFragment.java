/*
 * Shows two lists, the IPOs on offer and the client's own IPO applications, and keeps them filled
 * from server replies. onCreateView inflates one root view and reuses it, and onActivityCreated
 * binds each ListView to a long-lived adapter with an empty view. onWillAppear makes this fragment
 * the session callback and sends both enquiries. onResponse then routes each reply by its runtime
 * type: master data fills the IPO list, client enquiry data fills the application list, and a
 * plain response with status "0" re-requests both after one second. handleEvent either opens the
 * application screen for an IPO or confirms cancelling an application.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.utils.HandlerUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.IPOAppActivity;
import hk.com.lanberel.ui.adapter.IpoEnquiryAdapter;
import hk.com.lanberel.ui.adapter.IpoListAdapter;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_ipo_enq_response;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;
import hk.com.lanberel.xml.model.response;

import java.util.ArrayList;

public class SecIPOAppListFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {
	/**
	 * Last master enquiry reply. handleEvent passes it whole to the application screen, so it is
	 * null until that reply has arrived.
	 */
	protected ipo_master_enq_response ipoMasterData = null;

	/**
	 * Rows of the IPO list. Each master reply replaces them.
	 */
	protected ArrayList<ipo_master_enq_response_ipo> ipoList = null;
	protected IpoListAdapter ipoAdapter = null;
	protected ListView ipoListView = null;
	
	/**
	 * Rows of the application list. Each client enquiry reply replaces them.
	 */
	protected ArrayList<client_ipo_enq_response_application> applicationList = null;
	protected IpoEnquiryAdapter applicationAdapter = null;
	protected ListView applicationListView= null;

	/**
	 * Kept across onCreateView calls so the same view tree is reused instead of being inflated
	 * again.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		{
			// A cached root may still be attached to its previous parent. A view can have only one
			// parent, so it is detached before being returned again.
			if (rootView != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				if (parent != null)
					parent.removeView(rootView);
			} else {
				// The themed layout has its own last-update bar, which shows a placeholder until
				// onResponse writes a time into it.
				if(ExtendedApplication.themedLayout){
					rootView = inflater.inflate(R.layout.frag_sec_ipo_app_list_themed,
							container, false);
					((TextView)rootView.findViewById(R.id.last_update_bar).findViewById(R.id.tv_last_update)).setText(R.string.last_update_placeholder);
				}else{
					rootView = inflater.inflate(R.layout.frag_sec_ipo_app_list,
							container, false);
				}

			}
			return rootView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		Activity activity = getActivity();
		
		// Either list may be absent from the inflated layout, so each block runs only when its
		// ListView is found.
		ipoListView = (ListView)getView().findViewById(R.id.lv_ipo_list);
		if (ipoListView != null) {
			// The empty view is added to the list's own parent so that setEmptyView can show it in
			// place of the list while the adapter has no rows.
			View emptyLayoutView = activity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
			((ViewGroup)ipoListView.getParent()).addView(emptyLayoutView);
			ipoListView.setEmptyView(emptyLayoutView);
			// Adapters are created once and kept, so a recreated view gets the same adapter with
			// its existing rows.
			if (ipoAdapter == null) {
				ipoAdapter = new IpoListAdapter();
			}
			ipoListView.setAdapter(ipoAdapter);
			ipoAdapter.setCallback(this);
		}
		
		applicationListView = (ListView)getView().findViewById(R.id.lv_ipo_applied);
		if (applicationListView != null) {
			View emptyLayoutView = activity.getLayoutInflater().inflate(R.layout.list_empty_view, null);
			((ViewGroup)applicationListView.getParent()).addView(emptyLayoutView);
			applicationListView.setEmptyView(emptyLayoutView);
			if (applicationAdapter == null) {
				applicationAdapter= new IpoEnquiryAdapter();
			}
			applicationListView.setAdapter(applicationAdapter);
			applicationAdapter.setCallback(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		getArguments();
	}

	/**
	 * Registers this fragment as the session callback before sending both enquiries, so the
	 * replies reach onResponse.
	 */
	@Override
	public final void onWillAppear() {
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext(((ExtendedActivity)getActivity()));
		
		OrderSubmitter.getInstance().requestIpoMaster();
		OrderSubmitter.getInstance().requestIpoEnq();
	}

	@Override
	public final void onWillHidden() {
		
		// Clearing the callback and UI context stops replies from reaching this fragment while it
		// is hidden.
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onResponse(final XmlRequest sender, XMLApiResponseMessage response, int responseType) {
		// A null reply falls through every branch and is ignored, and so does any other type or a
		// plain response whose status is not "0".
		if (response != null && (response instanceof ipo_master_enq_response)) {
			ipoMasterData = (ipo_master_enq_response)(response);
			ipoList = ipoMasterData.getEIPO();
			// The adapter is updated only when the list view is bound. Otherwise the rows are only
			// stored in ipoList.
			if (ipoListView != null && ipoAdapter != null && ipoList != null) {
				ipoAdapter.setDataObject(ipoList);
				ipoAdapter.notifyDataSetChanged();
			}
			// A master reply's time always goes to the footer bar, in both layouts.
			if (response.getLastUpdated() != null)
				((ExtendedActivity)getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());
			
		} else if (response != null && (response instanceof client_ipo_enq_response)) {
			applicationList = (ArrayList<client_ipo_enq_response_application>) ((client_ipo_enq_response)(response)).getApplication();
			if (applicationListView != null && applicationAdapter != null && applicationList != null) {
				applicationAdapter.setDataObject(applicationList);
				applicationAdapter.notifyDataSetChanged();
			}
			// A client enquiry reply's time goes to the footer bar in the plain layout. In the
			// themed layout it goes to the fragment's own last-update bar, after a prefix string.
			if (response.getLastUpdated() != null && !ExtendedApplication.themedLayout)
				((ExtendedActivity)getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());
			else if (response.getLastUpdated() != null && rootView != null){
				((TextView)rootView.findViewById(R.id.last_update_bar).findViewById(R.id.tv_last_update)).setText(getResources().getString(R.string.last_update_prefix) + response.getLastUpdated());
			}

		} else if (response != null && (response instanceof response) && "0".equals((response).status)) {
			// refresh both lists shortly after a successful request
			HandlerUtils.postDelayed(new Runnable() {
				public void run() {
					OrderSubmitter.getInstance().requestIpoMaster();
					OrderSubmitter.getInstance().requestIpoEnq();
				}
			}, 1000);
		} 
	}

	@Override
	public final boolean handleEvent(int eventId, int position, Object eventTag) {
		// Event 4 carries an IPO row as its tag and opens the application screen for that IPO.
		if (eventId == 4) {
			Intent intent = new Intent(getActivity(), IPOAppActivity.class);
			intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			// The disclaimer URL from the user settings is passed as the screen's content URL
			// extra.
			intent.putExtra(IPOAppActivity.contentUrlExtraKey, SessionManager.getInstance().getUserSetting().getMobileIPODisclaimerURL());

			// SecIPOApplicationFragment reads both of these extras in onActivityCreated, so the
			// master data must travel together with the chosen IPO.
			intent.putExtra(SecIPOApplicationFragment.IPO_APP_EXTRA, (ipo_master_enq_response_ipo)eventTag);
			intent.putExtra(SecIPOApplicationFragment.IPO_EXTRA, ipoMasterData);
			getActivity().startActivity(intent);
		} else if (eventId == 10) {
			final client_ipo_enq_response_application application = (client_ipo_enq_response_application)eventTag;

			Context context = ExtendedApplication.getAppContext();
			// Product code and name joined by a space fill the single placeholder of the localized
			// confirmation text.
			String titleString = String.format("%s %s", application.product_code, application.name);
			String confirmMsg = String.format(context.getString(R.string.confirm_cancel_ipo_application),
					titleString);
			AppUtils.getInstance().showConfirmDialog(getActivity(), confirmMsg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OrderSubmitter.getInstance().requestIpoCancel(application.exchange_code, application.product_code);
				}
				});
			}

		// Every event is reported as handled, including ids this method does not act on.
		return true;
	}
	
	@Override
	public final void onError() {
	}

	@Override
	public final void applyTheme() {
	}


}

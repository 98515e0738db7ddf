/*
 * Builds the signed-in drawer for securities mode: it inflates the layout, labels the mode switch
 * button, wires the logout row and fills in the "logged in as" line. When there are several
 * managed client accounts, tapping the account code opens a list dialog. Choosing a different code
 * updates SessionManager and sends a "ForceReloadCN" broadcast, and the inner receiver handles it
 * by rewriting the code label. The receiver lives from onActivityCreated to onDestroyView, and the
 * fragment acts as the session logout callback only between onResume and onPause.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import java.util.ArrayList;

public class SecLeftDrawerAfterLoginFragment extends
		LeftDrawerBeforeLoginFragment implements ResponseListener {

	/**
	 * Stays null unless the managed-client branch of onActivityCreated registered a receiver, so
	 * onDestroyView unregisters only what was registered.
	 */
	private BroadcastReceiver reloadReceiver;

	private final class ForceReloadReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			try {
				// The label is read again from SessionManager, so it shows whatever code the
				// dialog just stored. If the view is already gone, the exception is caught and
				// printed.
				if (intent.getAction().equals("ForceReloadCN")) {
					TextView cn = (TextView)getView().findViewById(R.id.leftDrawerClientAccCode);
					cn.setText(SessionManager.getInstance().getClientAccCode());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.sec_left_drawer_after_login, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This lookup sits outside the try, so the layout must contain leftDrawerLogout for the
		// listener wiring below to work.
		final RelativeLayout logoutView = (RelativeLayout) getView()
				.findViewById(R.id.leftDrawerLogout);
		try {
			Button switchSEC = (Button) getView().findViewById(R.id.leftDrawerSwitchMode);
			// The label follows the user setting at the time the view is built and is not
			// refreshed later.
			if( SessionManager.getInstance().getUserSetting().isSecuritiesMode())
			{
				switchSEC.setText(getResources().getString(R.string.switch_mode_securities));
			}
			else
			{
				switchSEC.setText(getResources().getString(R.string.switch_mode_other));
			}
			
			if (switchSEC != null) {
				// The switch button is shown only with apiServerSwitchEnabled and hidden otherwise.
				if (ExtendedApplication.getInstance().apiServerSwitchEnabled) {
					switchSEC.setVisibility(View.VISIBLE);
					switchSEC
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public final void onClick(View arg0) {
									ExtendedApplication.getInstance();
									SecLeftDrawerAfterLoginFragment.this.getActivity();
								}
							});
				} else {
					switchSEC.setVisibility(View.GONE);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		logoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The server logout request goes out only when both o2o logic and chat are off;
				// the local logout on the next line runs in every case.
				if (!ExtendedApplication.o2oLogicEnabled && !ExtendedApplication.isChatEnabled) {
					OrderSubmitter.getInstance()
							.requestClientLogout();
				}
				ExtendedApplication.getInstance().logout((String) null);
			}
		});

		TextView title = (TextView) getView().findViewById(
				R.id.leftDrawerLoginInfo);
		if (title != null) {
			String text = null;
			// The suffix is chosen in priority order: the client code when chat is on, else a
			// non-empty client name, else a non-empty account name, else no suffix. For example,
			// with chat off, an empty client name and account name "A1", the text becomes "<label>
			// - A1".
			if (ExtendedApplication.getInstance().isChatEnabled) {
				text = String.format(
						"%s - %s",
						LanguageManager
								.getInstance()
								.getStringById(R.string.misc_label_logged_in_as),
						(SessionManager.getInstance().getClientAccCode()));
			} else if (SessionManager.getInstance().getClientAccName() != null
					&& !SessionManager.getInstance().getClientAccName()
							.equals("")) {
				text = String.format(
						"%s - %s",
						LanguageManager
								.getInstance()
								.getStringById(R.string.misc_label_logged_in_as),
						(SessionManager.getInstance().getClientAccName()));
			} else if(SessionManager.getInstance().getAccountName() != null
			&&!SessionManager.getInstance().getAccountName().equals("")){
				text = String.format(
						"%s - %s",
						LanguageManager
								.getInstance()
								.getStringById(R.string.misc_label_logged_in_as),
						(SessionManager.getInstance().getAccountName()));
			}
			else {
				text = LanguageManager.getInstance().getStringById(
						R.string.misc_label_logged_in_as);
			}
			title.setText(text);
		}
		
		// Lets a user with several managed client accounts switch between them
		if( ExtendedApplication.isLoginRequired && ExtendedApplication.managedClientsEnabled
				&& SessionManager.getInstance().getClientAuthResponse().managed_client_names().length > 1 )
		{
			// Only users with at least two managed names get the receiver and the tap-to-switch
			// listener.
			IntentFilter filter = new IntentFilter();
	        filter.addAction("ForceReloadCN");
	        reloadReceiver = new ForceReloadReceiver();
	        // Registered on the global context and unregistered again in onDestroyView.
	        hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().registerReceiver(reloadReceiver, filter);
			try
			{
				TextView cn = (TextView)getView().findViewById(R.id.leftDrawerClientAccCode);
				cn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View arg0)
					{
						ArrayList<String> list = new ArrayList<String>();
						final String[] names = SessionManager.getInstance().getClientAuthResponse().managed_client_names();
						final String[] codes = SessionManager.getInstance().getClientAuthResponse().managed_client_codes();
						// Entries pair codes[i] with names[i], so names must be at least as long
						// as codes. The list keeps the order of codes, so the dialog index "which"
						// maps straight back into codes.
						for( int i=0; i<codes.length; i++ )
						{
							list.add(codes[i]+" - "+names[i]);
						}
						String[] items = list.toArray(new String[list.size()]);
						AppUtils.getInstance().showListDialog(getActivity(), items, new DialogInterface.OnClickListener(){
							@Override
							public final void onClick(DialogInterface dialog, final int which)
							{
								try
								{
									String accCode = codes[which];
									// Picking the account that is already active changes nothing
									// and sends no broadcast.
									if( !SessionManager.getInstance().getClientAccCode().equals(accCode) )
									{
										SessionManager.getInstance().setClientAccCode(accCode);
										// Goes out through the global context, where the receiver
										// registered above picks it up and updates the visible
										// code.
										hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().sendBroadcast(hk.lanberel.ketradepro.marketinfo.util.AppUtils.newIntent("ForceReloadCN"));
									}
								}
								catch(Throwable th) {}
							}
						});
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting to null afterwards means a second onDestroyView does not try to unregister the
		// same receiver again.
		if (reloadReceiver != null) {
			hk.lanberel.ketradepro.marketinfo.util.AppUtils.getGlobalContext().unregisterReceiver(reloadReceiver);
			reloadReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the resumed drawer is the session's logout callback, and onPause clears it again.
		SessionManager.getInstance().setLogoutCallback(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SessionManager.getInstance().setLogoutCallback(null);
	}

	@Override
	public final void onResponse(XmlRequest ignored,
			final XMLApiResponseMessage responseMsg, int errCode) {
	}

	@Override
	public final void onError() {
	}
}

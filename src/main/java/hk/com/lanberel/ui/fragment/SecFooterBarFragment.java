/*
 * Supplies the footer bar in its alternate or standard layout and keeps its disclaimer text in
 * step with "AYUpdateDisclaimerAction" broadcasts. The receiver is registered on the global
 * context in onCreateView and unregistered in onDestroyView. openDisclaimer shows the disclaimer
 * in SecWebViewActivity when deposits are enabled, and in a web page otherwise.
 */
package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;

public class SecFooterBarFragment extends FooterBarFragment {

	/**
	 * Puts the string extra "AYUpdateDisclaimerActionKey" into the disclaimer_text view. A null
	 * intent, another action or a missing extra is ignored. A failure to set the text is dropped
	 * silently; other failures, such as a null action, are printed.
	 */
	private final class DisclaimerReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null)
			{
				return;
			}

			try{
				if(!intent.getAction().equals("AYUpdateDisclaimerAction"))
					return;
	                    	
							String found = (String) intent.getSerializableExtra("AYUpdateDisclaimerActionKey");
	                    	
							if(found==null)
								return;
							
							try{
							((TextView)getView().findViewById(R.id.disclaimer_text)).setText(found);
							}catch(Throwable t){}
							
	                    	
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
	
	private DisclaimerReceiver disclaimerReceiver;

	@Override
	public void onDestroyView() {
		// The field is cleared after unregistering, so a second call does not unregister the same
		// receiver again.
		if (disclaimerReceiver != null) {
			MarketInfoUtils.getGlobalContext().unregisterReceiver(disclaimerReceiver);
			disclaimerReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		IntentFilter filter = new IntentFilter();
				filter.addAction("AYUpdateDisclaimerAction");
				// A new receiver is registered on the global context each time the view is
				// created, and it is unregistered when the view is destroyed.
				disclaimerReceiver = new DisclaimerReceiver();
				MarketInfoUtils.getGlobalContext().registerReceiver(disclaimerReceiver , filter);

		if(ExtendedApplication.useAlternateLayout){
			return inflater.inflate(
					R.layout.sec_footer_bar_alternate,
					container, false);
		}else {
			return inflater.inflate(
					R.layout.sec_footer_bar,
					container, false);
		}

	}

	@Override
	protected final void openDisclaimer() {

		// The disclaimer page is chosen by the web-service locale "eng", "big5" or "gb". For any
		// other locale no page address is assigned before the activity starts.
		if( ExtendedApplication.getInstance().isDepositEnabled){
			String url = "";
			if(LanguageManager.getInstance().getWebserviceLocale().equals("eng")){
				url = "https://vendor.example/client/broker/disclaimer_en.html";
			}else if(LanguageManager.getInstance().getWebserviceLocale().equals("big5")){
				url = "https://vendor.example/client/broker/disclaimer_big5.html";
			}else if(LanguageManager.getInstance().getWebserviceLocale().equals("gb")){
				url = "https://vendor.example/client/broker/disclaimer_gb.html";
			}

			// The web view opens with both back-button extras on and the left drawer button off.
			Intent i = new Intent(getActivity(), SecWebViewActivity.class);
			i.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
			i.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
			i.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
			i.putExtra(SecWebViewActivity.contentUrlKey, url);

			startActivity( i );
		}else {

			// Otherwise a redirection address is built from the language key, package name, device
			// id and device model, then opened through AppUtils.openWebPage.
			String url = "https://ws.vendor.example:9443/r/rd?platform=Android&id=9999&lang="
					+ LanguageManager.getInstance()
					.getXMLMessageLanguageKeyForRedirection();

			url += "&app_id=" + getActivity().getPackageName().toString()
					+ "&device_id=" + DeviceInfo.getUniqueId()
					+ "&model=" + DeviceInfo.getDeviceModel();

			AppUtils.openWebPage((Context) getActivity(), url);
		}
	}

	/**
	 * Left empty and final, so no theme is applied here and subclasses cannot change that.
	 */
	@Override
	public final void applyTheme() {

	}

}

/*
 * Reuses Change2ndPasswordActivity with its own layout. setupViews does nothing, and handleEvent
 * returns false for every event, so all behaviour comes from the parent class apart from which
 * layout is inflated.
 */
package hk.com.lanberel.ui.activity;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.ResponseListener;

public class SecChange2ndPasswordActivity extends Change2ndPasswordActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {	
		
	/**
	 * The key is the package name plus a fixed suffix, built once when the class loads.
	 */
	public static String bottomButtonHiddenKey = ExtendedApplication.getAppContext().getPackageName()+ ".BOTTOM_BUTTON_HIDDEN";
	private static boolean bottomButtonHidden = false;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_sec_change_2nd_password;
	}

	@Override
	public void setupViews() {
	}

	@Override
	public boolean handleEvent(int action, int param, Object data) 
	{
		return false;
	}
	
}

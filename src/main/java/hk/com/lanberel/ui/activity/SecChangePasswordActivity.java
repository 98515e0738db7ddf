/*
 * Reuses ChangePasswordActivity but chooses between two layouts. setupViews is empty, and
 * handleEvent returns false for every action, so the parent class supplies all other behaviour.
 */
package hk.com.lanberel.ui.activity;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.ResponseListener;

public class SecChangePasswordActivity extends ChangePasswordActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {	
		
	public static String bottomButtonHiddenKey = ExtendedApplication.getAppContext().getPackageName()+ ".BOTTOM_BUTTON_HIDDEN";
	private static boolean bottomButtonHidden = false;

	@Override
	public int getLayoutResourceId() {
		// The flag is read each time the layout id is requested, so its value at that moment
		// decides which layout is inflated.
		if (ExtendedApplication.useAlternateChangePasswordLayout) {
			return R.layout.activity_change_password_alt;
		} else {
			return R.layout.activity_sec_change_password;
		}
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

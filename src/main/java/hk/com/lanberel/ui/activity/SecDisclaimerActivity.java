/*
 * Shows the disclaimer screen of DisclaimerActivity. The alternate layout, with the agree button
 * on the right, is used only when the user setting's LoginDisclaimerAgreeButtonRight is exactly
 * "Y".
 */
package hk.com.lanberel.ui.activity;

import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;

public class SecDisclaimerActivity extends DisclaimerActivity {
	@Override
	public int getLayoutResourceId() {

		// Any throwable raised while reading the user setting is swallowed, and the default layout
		// below is used instead.
		try {
			if(SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null 
					&& SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y")) {
				return R.layout.activity_sec_disclaimer_agree_right;
			}
		}
		catch(Throwable t)
		{
		}

		return R.layout.activity_sec_disclaimer;
	}

	@Override
	public void setupViews() {
		
	}
	
}

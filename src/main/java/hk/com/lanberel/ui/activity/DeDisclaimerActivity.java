/*
 * Disclaimer screen variant that uses the agree-on-the-right layout when the user setting
 * LoginDisclaimerAgreeButtonRight is exactly "Y". Any other value, or any Throwable while reading
 * it, gives the default layout. setupViews does nothing.
 */
package hk.com.lanberel.ui.activity;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;

public class DeDisclaimerActivity extends DisclaimerActivity{
    @Override
    public int getLayoutResourceId() {
        try {
            if (SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight != null && SessionManager.getInstance().getUserSetting().LoginDisclaimerAgreeButtonRight.equals("Y")) {
                return R.layout.activity_de_disclaimer_agree_right;
            }
        } catch (Throwable th) {
        }
        return R.layout.activity_de_disclaimer;
    }
    @Override
    public final void setupViews() {
    }
}

/*
 * Overrides startActivity to ask AppContext for a listener first; because getStartActivityListener
 * returns null, every start passes straight to PreferenceActivity.
 */
package hk.com.lanberel.LanberelAuthenticator.testability;

import android.content.Intent;
import android.preference.PreferenceActivity;

/**
 * A preference screen whose activity starts go through the StartActivityListener.
 */
public class TestablePreferenceActivity extends PreferenceActivity {
	@Override
	public void startActivity(Intent intent) {
		StartActivityListener listener = AppContext.getStartActivityListener();
		if (listener != null && listener.interceptStart()) {
			return;
		}
		super.startActivity(intent);
	}
}

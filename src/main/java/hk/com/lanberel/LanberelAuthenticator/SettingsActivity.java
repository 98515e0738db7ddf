/*
 * Preferences screen built entirely from the preferences XML resource through the older
 * PreferenceActivity loading call.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.os.Bundle;

import hk.com.lanberel.LanberelAuthenticator.testability.TestablePreferenceActivity;

public class SettingsActivity extends TestablePreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

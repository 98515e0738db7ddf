/*
 * Hosts the settings fragment and passes the activity's visibility on to it. Each resume and pause
 * posts a task through AppConfig that runs about 100 ms later on the main thread. That task finds
 * the fragment by its layout id and calls its appear or hide hook. The activity has no views or
 * events of its own.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.res.R;

/**
 * The Activity for displaying Settings screen. It contains a
 * {@link hk.com.lanberel.ui.fragment.SettingFragment}.
 */
public class SettingActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{

    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_setting;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The lookup is deferred, so the appear hook runs after onResume has already returned.
		AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {

			@Override
			public void run() {
				SettingFragment fragment = (SettingFragment) getFragmentManager().findFragmentById(R.id.setting_fragment);
                fragment.onWillAppear();
			}
			
		}, 100);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The hide hook is also posted with a delay, so it fires after onPause has returned, when
		// the activity may no longer be in front.
		AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {

			@Override
			public void run() {
				SettingFragment fragment = (SettingFragment) getFragmentManager().findFragmentById(R.id.setting_fragment);
	            fragment.onWillHidden();
			}
			
		}, 100);
	}

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final boolean handleEvent(int targetViewId, int event, Object params) {
		return false;
	}

}

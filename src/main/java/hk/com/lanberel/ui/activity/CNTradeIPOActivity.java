/*
 * Shows SecIPOAppListFragment as the only content of the screen. onCreate creates the fragment,
 * calls setFragmentLiveCycle(true) on it and commits a transaction that replaces
 * fragmentContainer's contents with it. setupViews is empty, onResume and onPause only call the
 * superclass, and handleEvent returns false for every event.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.SecIPOAppListFragment;

/**
 * a activity to show SecIPOAppListFragment
 */

public class CNTradeIPOActivity extends ExtendedActivity implements
        MarketInfoFragment.OnFragmentViewCreatedListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExtendedFragment f = null;
		try {
			f = new SecIPOAppListFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
		f.setFragmentLiveCycle(true);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragmentContainer, f);
		ft.commit();
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activityLayout;
	}

	@Override
	public final void setupViews() {

	}
	

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final boolean handleEvent(int method, int param, Object value) {
		return false;
	}

}

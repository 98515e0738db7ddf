/*
 * Shows GreyMarketFragment as the whole screen. onCreate hides the header view, then flags the
 * fragment with setFragmentLiveCycle(true) and puts it into fragmentContainer. setupViews does
 * nothing and handleEvent reports every event as unhandled.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.GreyMarketFragment;

/**
 * a activity to show GreyMarketFragment
 */

public class CNTradeGreyMarketActivity extends ExtendedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// headerView is looked up right after super.onCreate, so it must already be in the current
		// layout at that point.
		findViewById(R.id.headerView).setVisibility(View.GONE);

		ExtendedFragment f = null;
		try {
			f = new GreyMarketFragment();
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
	public final boolean handleEvent(int method, int param, Object value) {
		return false;
	}

}

/*
 * Shows a fragment whose class is chosen at runtime: the "ClassName" intent extra names an
 * ExtendedFragment subclass, which onCreate creates by reflection. It then flags it with
 * setFragmentLiveCycle(true) and puts it into fragmentContainer.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;

/**
 * a activity to show specific fragment
 */
public class CNTradeHomeActivity extends ExtendedActivity implements
		MarketInfoFragment.OnFragmentViewCreatedListener 

{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExtendedFragment f = null;
		try {
			// forName uses this class's loader and does not run the class's static initialiser
			// yet. asSubclass throws ClassCastException for a class that is not an
			// ExtendedFragment. newInstance needs an accessible no-argument constructor. Each of
			// these failures is caught and printed below.
			f = Class
					.forName(getIntent().getStringExtra("ClassName"), false,
							CNTradeHomeActivity.class.getClassLoader())
					.asSubclass(ExtendedFragment.class)
					.newInstance();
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

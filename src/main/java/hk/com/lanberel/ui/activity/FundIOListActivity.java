/*
 * Hosts one fund in/out fragment inside a container, using the list fragment by default and
 * switching to CashIoFragment when the intent asks for EDDA_DEPOSIT. The layout is chosen by CN
 * mode. On resume, onWillAppear is forwarded to the fragment, but only while the user is
 * authenticated.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.fragment.CashIoFragment;
import hk.com.lanberel.ui.fragment.FundIOListFragment;
import hk.com.lanberel.xml.model.cash_io_enq_response;

public class FundIOListActivity extends ExtendedActivity implements hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment.OnFragmentViewCreatedListener {

	ExtendedFragment fragment = new FundIOListFragment();
	
	@Override
	public final boolean handleEvent(int what, int arg1, Object obj) {
		return false;
	}


	@Override
	public int getLayoutResourceId() {
        if (ExtendedApplication.isCNMode)
            return R.layout.activity_fund_io_list_cn;
        else
            return R.layout.activity_fund_io_list;
	}

	@Override
	public final void setupViews() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try		
		{			
			// Missing extras or a value of another type throw and are logged, which leaves the
			// default list fragment in place.
			cash_io_enq_response.FundIOType fundIOType = (cash_io_enq_response.FundIOType)(getIntent().getExtras().get(FundIOListFragment.fundIoTypeKey));
			if (fundIOType == cash_io_enq_response.FundIOType.EDDA_DEPOSIT)
			{									
				fragment = new CashIoFragment();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace rather than add, so only one fragment occupies the container.
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		fragmentTransaction.commit();	
	}
	
	@Override  
	public void onResume() {
		super.onResume();
		
		try {
			// Any failure reading the auth response is ignored, so resume always finishes.
			if (SessionManager.getInstance().getClientAuthResponse().isUserAuth()) {
				fragment.onWillAppear();
			}
		} catch (Throwable t) {}
    }

	@Override	
	public void onPause() {
		super.onPause();
	}
}

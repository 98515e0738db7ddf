/*
 * Shows an ad screen built on the account-selection fragment. onCreateView lets the parent run its
 * own view setup, then inflates a separate ads layout and returns that view. It collapses the ad
 * view when the app package name contains a given marker.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.view.AdsView;

public final class AdsFragment extends AccountSelectFragment implements ResponseListener
{

	@Override
	protected final void openDisclaimer()
	{
		super.openDisclaimer();
	}

	public AdsFragment()
	{
		super();
	}

	public AdsFragment(String titleLabelText, String iconPath)
	{
		super(titleLabelText, iconPath);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view the parent returns is discarded; the call is kept only for whatever setup the
		// parent performs.
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.adsLayout, container, false);
		AdsView adsView = (AdsView) rootView.findViewById(R.id.adsView);
		
		// Hide the ads in the itrade build
		if (getContext().getPackageName().contains("itrade"))
		{
			// INVISIBLE alone still reserves layout space, so the height is also forced to zero
			// and the ad takes up no room.
			adsView.setVisibility(View.INVISIBLE);
			adsView.getLayoutParams().height = 0;
		}
		
		return rootView;
	}

	/**
	 * Empty: this screen applies no theme of its own.
	 */
	@Override
	public final void applyTheme()
	{
	}
}

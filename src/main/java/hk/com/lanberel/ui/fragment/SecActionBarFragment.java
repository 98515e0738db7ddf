/*
 * Supplies the action bar view: the alternate layout when ExtendedApplication.useAlternateLayout
 * is set, and the standard one otherwise.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;

public class SecActionBarFragment extends ActionBarFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		if(ExtendedApplication.useAlternateLayout){
			return inflater.inflate(
					R.layout.sec_action_bar_alternate,
					container, false);
		}else {
			return inflater.inflate(
					R.layout.sec_action_bar,
					container, false);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume, only the alternate layout gets the theme's action_bar_background colour.
		// Any failure, such as a null view, is printed and ignored.
		if(ExtendedApplication.useAlternateLayout){
			try {
				getView().setBackgroundColor(AppUtils.getThemeColor(getContext(), R.attr.action_bar_background));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Supplies the securities-mode drawer shown before login: it inflates its own layout and inherits
 * every other behaviour from LeftDrawerBeforeLoginFragment.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.resources.R;

public class SecLeftDrawerBeforeLoginFragment extends LeftDrawerBeforeLoginFragment {
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sec_left_drawer_before_login, container, false);
		return view;
	}
}

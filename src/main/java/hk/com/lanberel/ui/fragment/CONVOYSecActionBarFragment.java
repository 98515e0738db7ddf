/*
 * Header bar that inflates its own view_sec_actionbar layout and picks the header logo by app
 * language: code 3 and code 2 each get their own drawable, and any other code gets the default
 * logo.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hk.com.lanberel.convoy.trade1.R;

public class CONVOYSecActionBarFragment extends ActionBarFragment {
	ImageView logoImageView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_sec_actionbar, container,
				false);
		// The logo is found in this fragment's own inflated view, so it is available before the
		// activity is created.
		logoImageView = (ImageView) view.findViewById(R.id.headerLogoImageView);
		if (hk.com.lanberel.util.LanguageManager.getInstance().getCurrentAppLangauge()==3) {
			logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_header_logo_sc));
		} else
		if (hk.com.lanberel.util.LanguageManager.getInstance().getCurrentAppLangauge()==2) {
			logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_header_logo_tc));
		} else {
			logoImageView.setImageDrawable(getResources().getDrawable(R.drawable.nav_header_logo));
		}

		return view;
	}
}

/*
 * Builds the landing view once and writes the logged-in client's account code, followed by a space
 * and the name when SessionManager has one.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;

/**
 * First page after login: greets the client by account code and name until a tab is chosen.
 */
public class LandingFragment extends ExtendedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_landing, container, false);
		// With a null name only the account code is shown, never the text "null".
		String name = SessionManager.getInstance().getClientAccName();
		((TextView) view.findViewById(R.id.landing_account_text)).setText(
				SessionManager.getInstance().getClientAccCode() + (name == null ? "" : " " + name));
		return view;
	}

	@Override
	public void applyTheme() {
	}
}

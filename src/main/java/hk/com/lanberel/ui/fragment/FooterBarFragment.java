/*
 * Footer bar with a disclaimer button on the left and a text label on the right. onActivityCreated
 * finds both in the host activity and wires the button to openDisclaimer, which starts
 * DisclaimerActivity with extras that set up its header and hide its bottom buttons. The setText
 * and setLastUpdated methods write into the right-hand label, looking it up again through the
 * activity on each call, so they work only while the fragment is attached to an activity whose
 * layout has that view.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.util.LanguageManager;

public class FooterBarFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener {

	public static String footerVisibleExtra = ExtendedApplication.getAppContext().getPackageName() + ".FOOTER_VISIBLE";

	private String disclaimerUrl = null;
	public void setDisclaimerURL(String url) {
		disclaimerUrl = url;
	}

	private TextView rightFooterBarTimeTextView = null;
	private Button leftFooterBarDisclaimerButton = null;

	public TextView getRightFooterBarTimeTextView() {
		return rightFooterBarTimeTextView;
	}

	public TextView getLeftFooterBarDisclaimerButton() {
		return leftFooterBarDisclaimerButton;
	}

	public int getLayoutResourceId() {
		return R.layout.footerBar;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();

		boolean footerVisible = activity.getIntent().getBooleanExtra(footerVisibleExtra, false);

		leftFooterBarDisclaimerButton = (Button) activity.findViewById(R.id.leftFooterBarDisclaimerButton);
		rightFooterBarTimeTextView = (TextView) activity.findViewById(R.id.rightFooterBarTimeTextView);

		// The button is not null-checked, so the host layout must contain
		// leftFooterBarDisclaimerButton, or this throws.
		leftFooterBarDisclaimerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDisclaimer();
			}
		});
	}

	/**
	 * Resolves the string resource first; an unknown id throws from getString.
	 */
	public void setText(int resourceId) {
		TextView rightFooterBarTimeTextView = (TextView) getActivity().findViewById(R.id.rightFooterBarTimeTextView);
		rightFooterBarTimeTextView.setText(getString(resourceId));
	}

	public void setText(String text) {
		TextView rightFooterBarTimeTextView = (TextView) getActivity().findViewById(R.id.rightFooterBarTimeTextView);
		rightFooterBarTimeTextView.setText(text);
	}

	/**
	 * Shows the last-updated label followed by the given time.
	 * @param lastUpdated last updated time
	 */
	public void setLastUpdated(String lastUpdated) {
		TextView rightFooterBarTimeTextView = (TextView) getActivity().findViewById(R.id.rightFooterBarTimeTextView);
		// Joins the localized label and the time with one space; a label L and "10:30" give "L
		// 10:30".
		rightFooterBarTimeTextView.setText(String.format("%s %s", LanguageManager.getInstance().getStringById(R.string.lastUpdatedLabel), lastUpdated));
	}

	@Override
	public void applyTheme() {
		View view = getView();
		
	}

	@Override
	public void onWillAppear() {}
	
	@Override
	public void onWillHidden() {}
	
	/**
	 * Uses ActionBarFragment's extra keys, so the disclaimer screen shows both back buttons, hides
	 * the left drawer button and hides its bottom buttons.
	 */
	protected void openDisclaimer() {

		Intent i = new Intent(getActivity(), DisclaimerActivity.class);

		i.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
		i.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
		i.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
		i.putExtra(DisclaimerActivity.bottomButtonHiddenExtra, true);
		
		startActivity(i);
	}


}

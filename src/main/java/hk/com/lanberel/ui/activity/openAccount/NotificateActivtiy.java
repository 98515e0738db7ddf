/*
 * Shows activity_notificate, whose done_button finishes the activity and so returns to the screen
 * underneath. setupViews does nothing, and handleEvent returns false for every event.
 */
package hk.com.lanberel.ui.activity.openAccount;

import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Tells the applicant that the online account application has been submitted and will be
 * reviewed; Done closes it.
 */
public class NotificateActivtiy extends ExtendedActivity {

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_notificate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setupViews() {
	}

	@Override
	public boolean handleEvent(int what, int arg1, Object obj) {
		return false;
	}
}

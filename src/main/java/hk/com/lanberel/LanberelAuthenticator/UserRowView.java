/*
 * List row that builds its own accessibility announcement from the code and account name it shows.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UserRowView extends LinearLayout {

	public UserRowView(Context context) {
		super(context);
	}

	public UserRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		Context context = getContext();
		CharSequence code = ((TextView) findViewById(R.id.otp_value)).getText();
		StringBuilder contentDescription = new StringBuilder();
		// The placeholder for a missing code is announced as a description instead of being
		// spelled out.
		if (context.getString(R.string.empty_otp_value).equals(code)) {
			contentDescription.append(context.getString(R.string.empty_pin_description));
		} else {
			// Characters are separated by spaces so they are read one by one: "123456" becomes "1
			// 2 3 4 5 6 ".
			for (int i = 0; i < code.length(); i++) {
				contentDescription.append(code.charAt(i)).append(' ');
			}
		}
		contentDescription.append(' ').append(
				((TextView) findViewById(R.id.acc_name)).getText());

		event.setClassName(getClass().getName());
		event.setPackageName(context.getPackageName());
		event.getText().add(contentDescription.toString());
		// Returning true tells Android the event is complete, so child views are not asked to add
		// their own text.
		return true;
	}
}

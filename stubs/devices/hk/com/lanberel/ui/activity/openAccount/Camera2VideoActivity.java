// Stand-in for the camera video recording screen of the online account opening (a device): records nothing and closes at once.
package hk.com.lanberel.ui.activity.openAccount;

import android.app.Activity;
import android.os.Bundle;

public class Camera2VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

/*
 * Handles the screen opened from a push notification: on creation and on each new intent it parses
 * the "type" extra as a JSON object, and a malformed payload is only logged.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.ExtendedActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushResultActivity extends ExtendedActivity {
	@Override
	public final boolean handleEvent(int id, int resultCode, Object data) {
		return false;
	}

	@Override
	public final void setupViews() {

	}


    @Override
	public void onNewIntent(Intent intent){
        // Handles the payload the same way as onCreate.
        handlePushIntent();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePushIntent();
    }

    private void handlePushIntent() {
        Intent intent = getIntent();
        // The payload arrives in the "type" extra; when it is absent nothing is parsed.
        String message = intent.getStringExtra("type");
        if(message!=null){
            try {
                ExtendedApplication.getInstance();
                // the payload is only parsed, its content is not used
                new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

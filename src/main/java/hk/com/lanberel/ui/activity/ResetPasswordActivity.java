/*
 * Lets a user request a password reset by entering a username and an account, confirming in a
 * dialog, and passing both values to OrderSubmitter.requestPasswordReset. onResume registers the
 * activity as the SessionManager callback and UI context, and onPause clears both, so onResponse
 * runs only while the screen is in the foreground. When resetPasswordMinIntervalSeconds is
 * positive, a request is refused if the last reset time stored in AppSettings is too recent. A
 * status 0 response with a non-empty prompt clears both account key caches after 3000 ms, passes
 * the emptied caches to AppSettings and closes the screen.
 */
package hk.com.lanberel.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import java.util.Date;

public class ResetPasswordActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {	
		
	/**
	 * This is evaluated when the class is first loaded, so ExtendedApplication.getAppContext()
	 * must already return a context at that point.
	 */
	public static String bottomButtonHiddenKey = ExtendedApplication.getAppContext().getPackageName()+ ".BOTTOM_BUTTON_HIDDEN";
	private static boolean bottomButtonHidden = false;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_reset_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		
		this.findViewById(R.id.reset_device_button);
		final Button submitButton = (Button) this.findViewById(R.id.submit_button);
		// Declared final because the TextWatcher below captures it.
		final EditText et_username = (EditText) this.findViewById(R.id.username_edit_text);		
		this.findViewById(R.id.account_edit_text);
		
		// Both branches below validate the same way and differ only in the interval check. Nothing
		// is sent until the listener given to showConfirmDialog runs.
		submitButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				// resetPasswordMinIntervalSeconds does double duty here: when positive it is the minimum number of
				// seconds between reset requests, and when zero or less the throttle is skipped
				// entirely.
				if(ExtendedApplication.resetPasswordMinIntervalSeconds > 0) {
					try {
						ExtendedActivity act = ResetPasswordActivity.this;

						// Throttle check example: with resetPasswordMinIntervalSeconds 30 and a last reset 12000 ms
						// ago, 12000 / 1000 = 12 < 30, so the request is refused as too frequent.
						long currTime = (new Date()).getTime();
						// Both times are treated as milliseconds. Integer division drops partial
						// seconds, so with a 30 s minimum a gap of 29999 ms counts as 29 s and is
						// still refused.
						long lastTime = AppSettings.getInstance().getLastResetPasswordTime();
						EditText et_username = ((EditText)act.findViewById(R.id.username_edit_text));
						EditText et_account = ((EditText)act.findViewById(R.id.account_edit_text));

						// Only the raw length is checked, so text made only of spaces counts as
						// filled in.
						if(et_username.getText().length() == 0 ||  et_account.getText().length() == 0)
						{
							AppUtils.getInstance().showMessageRes(act, R.string.reset_password_input_required);
							
						}
						else if (((currTime - lastTime) / 1000) < ExtendedApplication.resetPasswordMinIntervalSeconds) {
							AppUtils.getInstance().showMessage(ResetPasswordActivity.this,
									getResources().getString(R.string.reset_password_too_frequent));
						}	
						else {	
							AppUtils.getInstance().showConfirmDialog(ResetPasswordActivity.this,
									getResources().getString(R.string.reset_password_confirm),
									new DialogInterface.OnClickListener() {
					           		public void onClick(DialogInterface dialog, int which){
					           			ExtendedActivity act = ResetPasswordActivity.this;
										// The fields are read again inside the dialog listener, so
										// the request uses the text present when the dialog is
										// answered, not when the button was tapped.
										EditText et_username = ((EditText)act.findViewById(R.id.username_edit_text));
										EditText et_account = ((EditText)act.findViewById(R.id.account_edit_text));

										// The loading dialog is shown before the request is sent;
										// nothing in this class dismisses it, and the screen
										// closes only through the delayed finish in onResponse.
										act.showProgress(new String[]{});
										// The result does not come back here. It arrives later
										// through onResponse while this activity is registered
										// with SessionManager.
										OrderSubmitter.getInstance().requestPasswordReset(et_username.getText().toString(), et_account.getText().toString());
					           			}
								});
						}							
					}
					catch(Exception e) {
						// Any exception during validation or dialog setup is printed and then
						// swallowed, so the screen stays as it was.
						e.printStackTrace();
					}		    				
				}
				else {
					// When the interval is zero or negative, no stored time is read and only the
					// empty-field check guards the request.
					try {
						ExtendedActivity act = ResetPasswordActivity.this;

						EditText et_username = ((EditText)act.findViewById(R.id.username_edit_text));
						EditText et_account = ((EditText)act.findViewById(R.id.account_edit_text));

						if(et_username.getText().length() == 0 ||  et_account.getText().length() == 0)
						{
							AppUtils.getInstance().showMessageRes(act, R.string.reset_password_input_required);
							
						}
						else {	
							AppUtils.getInstance().showConfirmDialog(ResetPasswordActivity.this,
									getResources().getString(R.string.reset_password_confirm),
									new DialogInterface.OnClickListener() {
					           		public void onClick(DialogInterface dialog, int which){
					           			ExtendedActivity act = ResetPasswordActivity.this;
										EditText et_username = ((EditText)act.findViewById(R.id.username_edit_text));
										EditText et_account = ((EditText)act.findViewById(R.id.account_edit_text));

										act.showProgress(new String[]{});
										OrderSubmitter.getInstance().requestPasswordReset(et_username.getText().toString(), et_account.getText().toString());
					           			}
								});
						}	
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});

		// Swap the button background while it is pressed.
		if(ResetPasswordActivity.this.getPackageName().toString().equals("hk.com.lanberel.run.trade")){								

			// Applies only when the package name equals this exact value. Other builds keep the
			// static background set at the end of onCreate.
			submitButton.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event){

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						submitButton.setBackground(getResources().getDrawable(R.drawable.button_pressed_background));
					} 
					else if (event.getAction() == MotionEvent.ACTION_UP) { 
						submitButton.setBackground(getResources().getDrawable(R.drawable.button_background));
					}
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires.
				return false;
					
				}
			});		

		}

		// For this one package name, the username is forced to upper case as it is typed.
		if (getPackageName().equals("hk.com.lanberel.rhb.trade.de")) {
		    et_username.addTextChangedListener(new TextWatcher() {
		        // setText inside afterTextChanged fires the watcher again. The flag makes that
		        // nested call return without doing anything.
		        boolean isUpdating = false;
				
				public void onTextChanged(CharSequence s, int start, int before, int count)
		        {

		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after)
		        {

		        }

		        @Override
		        public void afterTextChanged(Editable s)
		        {
		            if (!isUpdating)
		            {
		                isUpdating = true;
		                // This line avoid to another call of this callback
		                if (et_username.getText().length() > 0) {
			                // For example, typing "ab1" becomes "AB1". Because setText moves the
			                // cursor, the next line puts it back at the end of the text.
			                et_username.setText(et_username.getText().toString().toUpperCase());
			                et_username.setSelection(et_username.getText().toString().length());
		                }
		                isUpdating = false;
		            }
		        }
		    });
		}


		// Runs after the listeners are attached and for every package name, so the screen always
		// starts with the normal background and text colour.
		submitButton.setBackground(getResources().getDrawable(R.drawable.button_background));
		submitButton.setTextColor(getResources().getColor(R.color.button_text_color));
	}

	@Override
	public void setupViews() {

	}
	
	@Override
	public void onResume() {	
		super.onResume();
		
		// Registering here and clearing in onPause means responses that arrive while the screen is
		// paused are not delivered to this activity.
		SessionManager.getInstance().setCallback(this);
		SessionManager.getInstance().setUIContext(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
	}
	
	@Override
	public void onError() {
	}

	@Override
	public boolean handleEvent(int action, int param, Object data) 
	{
		return false;
	}

	@Override
	public void onResponse(XmlRequest request, XMLApiResponseMessage response,
			int index) {
		try {
			// A null or non-numeric status throws and is caught below. Any status other than 0, or
			// an empty prompt, leaves the screen open.
			int status = Integer.parseInt(response.status);

			if(status == 0) {

				if(response.message_prompt != null && response.message_prompt.length() > 0) {

					// The screen closes 3000 ms after a successful response, not at once.
					int delay = 3000; // 3 secs

					ExtendedApplication.getInstance().postOnMainHandler(delay,
							new Runnable() {
								public void run() {
				                    // Both caches are emptied first and then passed to the
				                    // AppSettings setters, so the lists given to AppSettings are
				                    // empty.
				                    ExtendedApplication.accountKeyCache.clear();
				    				ExtendedApplication.fingerprintAccountKeyCache.clear();
				    				AppSettings.getInstance().setFullClientList(ExtendedApplication.accountKeyCache);
				    				AppSettings.getInstance().setFingerPrintClientList(ExtendedApplication.fingerprintAccountKeyCache);
	 			                    finish();
								}
							});

				}

			}
		} catch(Throwable t) {
			t.printStackTrace();
		}		
	}
	
}

/*
 * Shows a dialog in which the user types a one-time code to reset a password. newInstance puts the
 * account, response and host activity in static fields and sets authMethod to 1. onCreateDialog
 * inflates the layout and shows only the panel for that method. It also disables the submit button
 * and starts a countdown that shows the seconds left and enables the button at the end. The okay
 * button checks that the code is not empty, reads the user name, email and phone from
 * NewResetPasswordActivity, and passes them to OrderSubmitter.verifyResetToken. The window fills
 * the width, dims what is behind it, and ignores touches outside.
 */
package hk.com.lanberel.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.reset_pwd_otp_response;

public final class ResetPasswordOtpDialog extends DialogFragment {
	
	/**
	 * This field is static, so every instance shares it. newInstance sets it to 1, and
	 * onCreateDialog and setAuthMethodView read it to choose the panel and the listeners.
	 */
	static int authMethod;
	
	static String account;
	
	static reset_pwd_otp_response otpResponse;
	
	static NewResetPasswordActivity activity;
	
	Button submitButton;
	
	TextView countdownText;
	
	View rootView;
	
	/**
	 * The values go into static fields, not a bundle, so each later call overwrites them for every
	 * instance.
	 */
	public static ResetPasswordOtpDialog newInstance(String account, reset_pwd_otp_response otpResponse, NewResetPasswordActivity activity) {
		authMethod = 1;
		
		ResetPasswordOtpDialog.account = account;
		ResetPasswordOtpDialog.activity = activity;
		ResetPasswordOtpDialog.otpResponse = otpResponse;
		
		return new ResetPasswordOtpDialog();
	}
	
	/**
	 * The whole seconds left are the remaining milliseconds divided by 1000 and padded to two
	 * digits. For example, 42700 ms shows "00:42" and 5300 ms shows "00:05". With 60500 ms the
	 * first tick shows "00:60".
	 */
	public CountDownTimer countdownTimer = new CountDownTimer(60500, 1000) {
		
		@Override
		public final void onTick(long millisUntilFinished) {
			String.format("00:%02d", millisUntilFinished/1000);
			try
			{
				// The text view is looked up again on each tick, and any Throwable from the lookup
				// or from setText is caught, so a tick cannot throw.
				countdownText = (TextView) rootView.findViewById(R.id.countdown_text);
				
				countdownText.setText(String.format("00:%02d", millisUntilFinished/1000));

			}
			catch (Throwable ex)
			{
				ex.getMessage();
				
			}
			
		}
		
		@Override
		public final void onFinish() {
			
			// When the countdown ends, the submit button is enabled and turned light blue.
			submitButton.setEnabled(true);
			submitButton.setTextColor(Color.rgb(0, 191, 255));
			
			countdownTimer.cancel();
		}
	};
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		rootView = getActivity().getLayoutInflater().inflate(R.layout.reset_password_otp_dialog, null);
		
		setAuthMethodView(rootView);
		
		// Only method 1 looks up the submit button and the countdown text. Otherwise submitButton
		// stays null, and neither the button is disabled nor the timer started.
		if (authMethod == 1) {
			submitButton = (Button) rootView.findViewById(R.id.submit_button);
			countdownText = (TextView) rootView.findViewById(R.id.countdown_text);
		}
		
		if (submitButton != null) {
			// The button stays gray and disabled until the countdown's onFinish.
			submitButton.setEnabled(false);
			submitButton.setTextColor(Color.rgb(169, 169, 169));
			
			countdownTimer.start();
		}
		
		if (authMethod == 1) {
			
			final Button cancel = (Button) rootView.findViewById(R.id.cancel_button);
			final Button okay = (Button) rootView.findViewById(R.id.okay_button);
			
			final EditText otpEditText = (EditText) rootView.findViewById(R.id.otp_edit_text);
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public final void onClick(View v) {
					
					ResetPasswordOtpDialog.this.getDialog().dismiss();
				}
			});
			
			okay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public final void onClick(View v) {
					
					// An empty code shows a message and sends nothing.
					if (otpEditText.getText().toString().isEmpty()) {
						AppUtils.getInstance().showMessageRes(getActivity(), R.string.otp_empty_message);
						
					} else {
						// This cast needs the dialog to be hosted by NewResetPasswordActivity. The
						// local variable hides the static activity field.
						NewResetPasswordActivity activity = (NewResetPasswordActivity) getActivity();
						String userName = activity.get_usernameEditText().getText().toString().trim();
						String email  = "";
						String mobile = "";
						
						EditText emailEditText = activity.get_emailEditText();
						EditText phoneEditText  = activity.getPhoneEditText();
						// Email and phone are read only when their fields exist and are visible;
						// otherwise email stays "".
						if (emailEditText!= null && emailEditText.isShown())
						{
							email = emailEditText.getText().toString().trim();
						}
						if (phoneEditText!= null && phoneEditText.isShown())
						{
							mobile= phoneEditText.getText().toString().trim();
						}
						
						else{
							// placeholder mobile value when no phone field is shown
							mobile = "3";
						}
						// The code is sent as typed, without trimming, while the user details are
						// trimmed.
						OrderSubmitter.getInstance().verifyResetToken(otpEditText.getText().toString(), userName, email, mobile);
					}
				}
			});
		}
		
		// An alpha of zero makes the window background fully transparent, so only the inflated
		// layout is drawn.
		ColorDrawable colorDrawable = new ColorDrawable(0x00FFFFFF);
		
		dialog.getWindow().setBackgroundDrawable(colorDrawable);
		dialog.getWindow().setContentView(rootView);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dim amount of 0.8 takes effect through the FLAG_DIM_BEHIND flag added below.
		params.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(params);
		
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// When the keyboard opens, the window pans instead of resizing.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static field would otherwise keep the activity after this fragment is gone.
		ResetPasswordOtpDialog.activity = null;
	}
	
	/**
	 * All four panels are hidden first, then the one matching authMethod is shown, so a value
	 * outside 1 to 4 leaves all of them hidden. Each of the four ids must exist in the layout, or
	 * setVisibility throws.
	 */
	public final void setAuthMethodView(View rootView) {
		View authMethod1View = rootView.findViewById(R.id.auth_method_1_view);
		View authMethod2View = rootView.findViewById(R.id.auth_method_2_view);
		View authMethod3View = rootView.findViewById(R.id.auth_method_3_view);
		View authMethod4View = rootView.findViewById(R.id.auth_method_4_view);
		
		authMethod1View.setVisibility(View.GONE);
		authMethod2View.setVisibility(View.GONE);
		authMethod3View.setVisibility(View.GONE);
		authMethod4View.setVisibility(View.GONE);
		
		if (ResetPasswordOtpDialog.authMethod == 1) {
			authMethod1View.setVisibility(View.VISIBLE);
			
		} else if (ResetPasswordOtpDialog.authMethod == 2) {
			authMethod2View.setVisibility(View.VISIBLE);
			
		} else if (ResetPasswordOtpDialog.authMethod == 3) {
			authMethod3View.setVisibility(View.VISIBLE);
			
		} else if (ResetPasswordOtpDialog.authMethod == 4) {
			authMethod4View.setVisibility(View.VISIBLE);
		}
	}
}

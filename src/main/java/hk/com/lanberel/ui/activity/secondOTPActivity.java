/*
 * Takes the one-time code for the second authentication step and, once it passes, runs the same
 * pre-auth, encryption and password change chain as firstLoginActivity. Submit sends a reset-flow
 * or a by-code 2nd auth request, depending on the forget-password extra. Resend asks for a new
 * code and stores the fresh random code. currentStep moves through "2ndAuth", "PreAuth" and
 * "chgPwd". The outcome goes back through EncryptionManager flags: success or back sets
 * SecondOTPBackpress, and a refused change sets SecondOTPWrongPassword with its error text, both
 * of which firstLoginActivity reads in onResume.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.HandlerUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.manager.EncryptionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.resend_otp_response;
import hk.com.lanberel.xml.model.response;

public class secondOTPActivity extends OTPActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, EncryptionManager.EncryptionCallback, ResponseListener {

	
	private String posangFromForgetPassword = "N";
	
	/**
	 * Set to "2ndAuth" on submit, to "PreAuth" when the 2nd auth reply arrives, and to "chgPwd"
	 * when the change request is sent. Only "PreAuth" and "chgPwd" are checked later.
	 */
	private String currentStep = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra makes this null, which the submit check treats as not "Y".
		posangFromForgetPassword = this.getIntent()
				.getStringExtra("posang_from_forget_password");
		

		// Takes over encryption results from any screen that registered earlier, such as
		// firstLoginActivity.
		EncryptionManager.getInstance().setCallback(this);
		Button buttonSubmit = (Button) this.findViewById(R.id.submitButton);
		TextView resendTextview = (TextView) this.findViewById(R.id.resendTextView);

		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				try {
					 ExtendedActivity activity  = secondOTPActivity.this;
					 // Looked up again on each click and kept in the otpField member.
					 otpField = (EditText) activity.findViewById(R.id.otpField);
					 if(otpField.getText().length()==0){
						AppUtils.getInstance().showMessageRes(activity, R.string.requiredFieldsMessage);
						return;
					}
					 
					 showProgress();
					 // The 2nd auth reply is recognised by its type in onResponse, not by this
					 // step value.
					 currentStep = "2ndAuth";
					 if("Y".equals(posangFromForgetPassword)){
						 
						// In the reset flow, the account code goes with the request only when a
						// random code is stored. With an empty random code, "" is sent in its
						// place.
						if(!EncryptionManager.getInstance().getRandom_code().equals(""))	 
							OrderSubmitter.getInstance().client2ndAuthReset(otpField.getText().toString(), EncryptionManager.getInstance().getRandom_code(),"N",EncryptionManager.getInstance().getPosang_client_acc_code());
						else
							OrderSubmitter.getInstance().client2ndAuthReset(otpField.getText().toString(), EncryptionManager.getInstance().getRandom_code(),"N","");
							
					 }else{
						 // Outside the reset flow, the code is checked against the random code
						 // from the last login, pre-auth or resend reply.
						 OrderSubmitter.getInstance().client2ndAuthByCode(otpField.getText().toString(), EncryptionManager.getInstance().getRandom_code());
					 }
									
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});
		
		resendTextview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				try {
					
					showProgress();
					// The reply arrives as resend_otp_response, and its random code replaces the
					// stored one for the next submit.
					OrderSubmitter.getInstance().requestResendOtp("INTERNET",EncryptionManager.getInstance().getPosang_client_acc_code());
									
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		});


	
	}


	@Override
	public void onResume() {
		super.onResume();
		
			// As in firstLoginActivity, replies reach onResponse only while this screen is
			// resumed.
			SessionManager.getInstance().setCallback(this);
			SessionManager.getInstance().setUIContext(this);
        
		
	}
	
	
	@Override
	public void onPause(){
		super.onPause();
		
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null);
		
	}
	
	@Override
	public void onResponse(XmlRequest originalRequest, XMLApiResponseMessage response, int status) {
		
		if(response != null && response instanceof resend_otp_response){
			
			try {
				resend_otp_response rsp = (resend_otp_response)response;
				
				// The next submit sends this new random code with the freshly received OTP.
				EncryptionManager.getInstance().setRandom_code(rsp.random_code);
				AppUtils.getInstance().showMessageRes(secondOTPActivity.this, R.string.otpResentMessage);
								
			} catch (Throwable e) {
				
				e.printStackTrace();
			}	
		
		}
		else if(response != null && response instanceof pre_auth_response)
		{
			pre_auth_response rsp = (pre_auth_response)response;	
			EncryptionManager.getInstance().setE2ee_sid(rsp.e2ee_sid);
			EncryptionManager.getInstance().setPublic_key(rsp.public_key);
			EncryptionManager.getInstance().setRandom_code(rsp.random_code);
			// The old, new and confirm passwords must already be stored, normally by
			// firstLoginActivity before it reaches this screen. Encrypting the old and new passwords
			// delivers its result through onOldAndNewPinEncrypted, which then encrypts the confirm
			// password. Its result in onConfirmPinEncrypted sends the change request.
			EncryptionManager.getInstance().encryptOldAndNewPin(EncryptionManager.getInstance().getE2ee_sid(), 
					EncryptionManager.getInstance().getPublic_key(), 
					EncryptionManager.getInstance().getRandom_code(), 
					EncryptionManager.getInstance().getOldPassword(), 
					EncryptionManager.getInstance().getNewPassword());
			
		}
		else if(response != null && response instanceof client_2nd_auth_response) {
			// The 2nd auth reply moves the flow to "PreAuth" and requests pre-auth for the stored
			// account code. The pre_auth_response branch above then starts encryption.
			currentStep = "PreAuth";
			showProgress();
			OrderSubmitter.getInstance().requestPreAuth(EncryptionManager.getInstance().getPosang_client_acc_code());	
		}
		else 
		{
			//change password for first login status = 0
			try {
				// Status 0 in "chgPwd" is a completed change. A non-zero status in "chgPwd" is a
				// refused one. Replies in any other step are ignored.
				if(Integer.parseInt(((response) response).status) == 0)
				{
					if(currentStep.equals("chgPwd")){
						
						//Set isFirstLogin = ""
						EncryptionManager.getInstance().setOtp_success("Y");
						// Clears every credential, key and flag of the flow, just as
						// firstLoginActivity does on success.
						EncryptionManager.getInstance().setPosang_client_acc_code("");
						EncryptionManager.getInstance().setE2ee_sid("");
						EncryptionManager.getInstance().setPublic_key("");
						EncryptionManager.getInstance().setRandom_code("");
						EncryptionManager.getInstance().setOldPassword("");
						EncryptionManager.getInstance().setNewPassword("");
						EncryptionManager.getInstance().setConfirmNewPassword("");
						EncryptionManager.getInstance().setOtp_success("Y");  		
						EncryptionManager.getInstance().setIsFirstLogin("");
						EncryptionManager.getInstance().setSecondOTPBackpress("N");
						EncryptionManager.getInstance().setSecondOTPWrongPassword("N");
						EncryptionManager.getInstance().setSecondOTPWrongPasswordError("");
						EncryptionManager.getInstance().setConfirmNewPassword("");
						EncryptionManager.getInstance().setEncryptChangePinForAM_confirm("");
						EncryptionManager.getInstance().setEncryptChangePinForAM_oldAndNew("");
						EncryptionManager.getInstance().setEncryptPinForAM("");
						
						int message  = R.string.firstLoginMsg;
						hk.com.lanberel.util.ThemeHelper.getInstance().getActiveAndroidTheme();
						
						final AlertDialog.Builder builder = new AlertDialog.Builder(secondOTPActivity.this, android.R.style.Theme_Holo_Dialog);
						builder.setMessage(message);
						builder.setPositiveButton(R.string.ok 						
                		 ,new DialogInterface.OnClickListener() {

                			@Override
                			public void onClick(DialogInterface dialog,
                					int which) {

                				// Makes firstLoginActivity finish as well when it resumes after
                				// this screen closes.
                				EncryptionManager.getInstance().setSecondOTPBackpress("Y");
                				secondOTPActivity.this.finish();
                			}
                		 });
                         runOnUiThread(new Runnable() {
				 					@Override
				 					public void run() {
										final AlertDialog dialog = builder.create();
										dialog.show();
				 					}
								});
					}
					
				}else{
					if(currentStep.equals("chgPwd")){
						// Leaves the refusal and its error text for firstLoginActivity, which
						// shows the message when it resumes after this finish.
						EncryptionManager.getInstance().setSecondOTPWrongPassword("Y");
						EncryptionManager.getInstance().setSecondOTPWrongPasswordError(((response) response).error);
						secondOTPActivity.this.finish();
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back also sets SecondOTPBackpress, so firstLoginActivity closes on resume instead of
		// letting the user retry there.
		EncryptionManager.getInstance().setSecondOTPBackpress("Y");
		EncryptionManager.getInstance().setRandom_code("");
		secondOTPActivity.this.finish();
		
	}
    
	private EditText otpField;



	@Override
	public void onError() {
		
	}

	
	@Override
	public void onConfirmPinEncrypted(String encPin) {
		// Stores the encrypted confirm value under both names before the step check.
		EncryptionManager.getInstance().setEncryptChangePinForAM_confirm(encPin);
		EncryptionManager.getInstance().setEncryptPinForAM(encPin);
		// Acts only in "PreAuth", and moves to "chgPwd" first so the change reply is handled in
		// onResponse.
		if(currentStep.equals("PreAuth")) {
			currentStep = "chgPwd";
			// With margin enabled, sends the encrypted values and the account code. Otherwise it
			// sends the plain old and new passwords.
			if(ExtendedApplication.isMarginEnabled)
				OrderSubmitter.getInstance().changePasswordForAccount(EncryptionManager.getInstance().getEncryptChangePinForAM_oldAndNew(), EncryptionManager.getInstance().getEncryptChangePinForAM_confirm(),EncryptionManager.getInstance().getPosang_client_acc_code());
			else
				OrderSubmitter.getInstance().changePassword(EncryptionManager.getInstance().getOldPassword(), EncryptionManager.getInstance().getNewPassword());
		}
	}
	
	@Override
	public void onOldAndNewPinEncrypted(String value){
		// Handle result of Encryption
		int indexValue = value.lastIndexOf(",");
		EncryptionManager.getInstance().setEncryptChangePinForAM_oldAndNew(value.substring(indexValue+1));	        
		if(currentStep.equals("PreAuth")) {
			// The confirm password is encrypted only during "PreAuth". Its result arrives in
			// onConfirmPinEncrypted.
			EncryptionManager.getInstance().encryptConfirmPin(EncryptionManager.getInstance().getE2ee_sid(), 
					EncryptionManager.getInstance().getPublic_key(), 
					EncryptionManager.getInstance().getRandom_code(), 
					EncryptionManager.getInstance().getConfirmNewPassword());
			showProgress();
		}
	}


	@Override
	public void setupViews() {
		
	}


	@Override
	public boolean handleEvent(int status, int messageType, Object message) {
		// Returns false for every event, since replies come through onResponse.
		return false;
	}


}

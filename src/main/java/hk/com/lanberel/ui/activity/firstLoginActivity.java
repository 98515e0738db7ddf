/*
 * Runs the first-login password change and reports the outcome through shared state in the
 * EncryptionManager singleton. The confirm button checks the five fields against each other, the
 * stored login password and the account code, then sends a client info auth request. From there,
 * onResponse and the two encryption callbacks store the passwords, session id, public key and
 * random code in EncryptionManager and advance currentStep from "PreAuth" to "chgPwd". A status 0
 * reply in "chgPwd" clears that state and shows a closing dialog. onResume acts once on flags that
 * secondOTPActivity or a success dialog leave behind.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_info_auth_response;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.response;

/**
 * Screen for changing the password on first login. It validates the five fields, logs the client
 * in again, then chains the pre-auth, encryption and change-password requests through onResponse,
 * with progress tracked in currentStep.
 */
public class firstLoginActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener, EncryptionManager.EncryptionCallback, ResponseListener{

/**
 * Fallback for leftDrawerButtonVisibleExtra when the intent lacks it, so the drawer button is
 * shown unless the caller passes false.
 */
private static boolean showBackByDefault = true;
	
	
	/**
	 * Stays "N" unless the intent carries "posang_from_forget_password". When the extra is missing
	 * it becomes null, which the check on confirm treats the same as "N".
	 */
	private String posangFromForgetPassword = "N";
	
	/**
	 * Holds "" until client info auth succeeds, then "PreAuth" while pre-auth and encryption run,
	 * then "chgPwd" once the change request is sent. The callbacks check it, so encryption results
	 * and replies that arrive outside these steps do nothing.
	 */
	private String currentStep = "";
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.firstLogin;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		posangFromForgetPassword = this.getIntent()
				.getStringExtra("posang_from_forget_password");
		// Encryption results now go to this activity's onOldAndNewPinEncrypted and
		// onConfirmPinEncrypted. secondOTPActivity registers itself the same way, so the screen
		// created last receives them.
		EncryptionManager.getInstance().setCallback(this);
		boolean leftDrawerButtonVisible = getIntent().getBooleanExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, showBackByDefault);
		ImageButton imageButton = (ImageButton)findViewById(R.id.leftDrawerButton);
		
		// The null check lets layouts without leftDrawerButton use this screen.
		if (imageButton!=null){
			if(leftDrawerButtonVisible){
				imageButton.setVisibility(View.VISIBLE);
			}else{
				imageButton.setVisibility(View.GONE);
			}
		}

		
		confirmButton = (Button) this.findViewById(R.id.confirmButton);
		clearButton = (Button) this.findViewById(R.id.clearButton);

		userIdField = (EditText) this.findViewById(R.id.userIdField);
		pinField = (EditText) this.findViewById(R.id.pinField);
		oldPasswordField = (EditText) this
				.findViewById(R.id.oldPasswordField);
		newPasswordField = (EditText) this.findViewById(R.id.newPasswordField);
		confirmPasswordField = (EditText) this
				.findViewById(R.id.confirmPasswordField);


		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				try {
				firstLoginActivity activity = firstLoginActivity.this;
				
				// Any empty field stops the click with a single message before any comparison
				// runs.
				if(userIdField.getText().length()==0
						|| pinField.getText().length()==0
						|| oldPasswordField.getText().length() == 0
						|| newPasswordField.getText().length() == 0
						|| confirmPasswordField.getText().length()==0){
					AppUtils.getInstance().showMessageRes(activity, R.string.requiredFieldsMessage);
					return;
				}
				
				// The checks run in this order and stop at the first failure: old equal to new,
				// then confirm different from new, then new containing the account code. For
				// example, with account code "12345" the new password "ab12345" is refused.
				if(oldPasswordField.getText().toString().equals(newPasswordField.getText().toString())){
					AppUtils.getInstance().showMessageRes(activity, R.string.newPassOldPassNotSameError);
					return;
				}if(!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())){
					AppUtils.getInstance().showMessageRes(activity, R.string.confirmPasswordNotMatchError);
					return;
				}if(newPasswordField.getText().toString().contains(EncryptionManager.getInstance().getPosang_client_acc_code())) {
					AppUtils.getInstance().showMessageRes(activity, R.string.invalidPasswordError);
					return;
				}if("Y".equals(posangFromForgetPassword)) {
					
					showProgress();
					String language = null;
					// Maps the app language to the request's language code: 2 gives "big5", 3
					// gives "gb", and any other value gives "eng".
					if(LanguageManager.getInstance().getCurrentAppLangauge() == 2)
					{
						language = "big5";
					}
					else if(LanguageManager.getInstance().getCurrentAppLangauge() == 3)
					{
						language = "gb";
					}
					else
					{
						language = "eng";
					} 	
					// The reply reaches onResponse as a client_info_auth_response while this
					// screen is resumed.
					OrderSubmitter.getInstance().requestClientInfoAuth("INTERNET",EncryptionManager.getInstance().getPosang_client_acc_code(),language,userIdField.getText().toString(), pinField.getText().toString(),"Y");
				} else {
				
					// Compares the typed old password with the login password held in
					// EncryptionManager.
					if(!EncryptionManager.getInstance().getLoginPwd().equals(oldPasswordField.getText().toString())) {
						AppUtils.getInstance().showMessageRes(activity, R.string.doNotMatchPasswordInTermsOfUseError);
						return;
					}
					else
					{
						showProgress();
						String language = null;
						if(LanguageManager.getInstance().getCurrentAppLangauge() == 2)
						{
							language = "big5";
						}
						else if(LanguageManager.getInstance().getCurrentAppLangauge() == 3)
						{
							language = "gb";
						}
						else
						{
							language = "eng";
						} 	
						OrderSubmitter.getInstance().requestClientInfoAuth("INTERNET",EncryptionManager.getInstance().getPosang_client_acc_code(),language,userIdField.getText().toString(), pinField.getText().toString(),"Y");
					}
		
				}
				
				
				}catch(Exception e) {
					// Any exception thrown during validation or sending is only printed, and the
					// screen stays as it is.
					e.printStackTrace();
				}
				
			}
		});

		
		
		// Empties only the five fields. Values already stored in EncryptionManager and currentStep
		// are left unchanged.
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				userIdField.setText("");
				pinField.setText("");
				oldPasswordField.setText("");
				newPasswordField.setText("");
				confirmPasswordField.setText("");
				
			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
			// Server replies are routed to onResponse only between onResume and onPause, because
			// onPause sets the callback and context back to null.
			SessionManager.getInstance().setCallback(this);
			SessionManager.getInstance().setUIContext(this); 
		
        
		// Set to "Y" by secondOTPActivity's back press and by the OK button of either success
		// dialog. Resetting it to "N" first makes this screen finish once instead of on every
		// later resume.
		if(EncryptionManager.getInstance().getSecondOTPBackpress().equals("Y")) {
			//backpressed
			EncryptionManager.getInstance().setSecondOTPBackpress("N");
			finish();
		}
		
		// Set by secondOTPActivity when the change reply is refused in its "chgPwd" step. The
		// stored error text is shown once and the flag is cleared.
		if(EncryptionManager.getInstance().getSecondOTPWrongPassword().equals("Y")) {
			
			EncryptionManager.getInstance().setSecondOTPWrongPassword("N");
			AppUtils.getInstance().showMessage(this, EncryptionManager.getInstance().getSecondOTPWrongPasswordError());
		}
			
		
		
	}
	
	
	@Override
	public void onPause(){
		super.onPause();
		SessionManager.getInstance().setCallback(null);
		SessionManager.getInstance().setUIContext(null); 
		
	}
	
	@Override
	public void onResponse(XmlRequest originalRequest,
			XMLApiResponseMessage response, int status) {

		// The first reply to the login request carries a random code. The three password fields
		// are stored before requesting client info auth, because later steps read them from
		// EncryptionManager and not from the views. A refused reply stops here; SessionManager has
		// already hidden the progress and shown its error.
		if(response != null && response instanceof client_info_auth_response)
		{		
			//PreAuth client for First login change password
			if(!"0".equals(response.status)) return;
			
			EncryptionManager.getInstance().setOldPassword(oldPasswordField.getText().toString());
			EncryptionManager.getInstance().setNewPassword(newPasswordField.getText().toString());		
			EncryptionManager.getInstance().setConfirmNewPassword(confirmPasswordField.getText().toString());
			client_info_auth_response rsp = (client_info_auth_response)response;
			EncryptionManager.getInstance().setRandom_code(rsp.random_code);
			currentStep = "PreAuth";
			// Progress is shown again for the pre-auth request.
			showProgress();
			OrderSubmitter.getInstance().requestPreAuth(EncryptionManager.getInstance().getPosang_client_acc_code());	
			
		}
		else if(response != null && response instanceof pre_auth_response)
		{
			// The random code from pre-auth replaces the one stored from client info auth, and it
			// is the one used for encryption.
			pre_auth_response rsp = (pre_auth_response)response;	
			EncryptionManager.getInstance().setE2ee_sid(rsp.e2ee_sid);
			EncryptionManager.getInstance().setPublic_key(rsp.public_key);
			EncryptionManager.getInstance().setRandom_code(rsp.random_code);
			// Encrypting the old and new passwords delivers its result through
			// onOldAndNewPinEncrypted, which then encrypts the confirm password. Its result in
			// onConfirmPinEncrypted sends the change request once both values are stored.
			EncryptionManager.getInstance().encryptOldAndNewPin(EncryptionManager.getInstance().getE2ee_sid(), 
					EncryptionManager.getInstance().getPublic_key(), 
					EncryptionManager.getInstance().getRandom_code(), 
					EncryptionManager.getInstance().getOldPassword(), 
					EncryptionManager.getInstance().getNewPassword());
			
		}
		else 
		{
			//change password for first login status = 0
			try {
				// Every other reply type lands here. Its status is parsed as an integer, so a
				// non-numeric status throws and is caught below. Only status 0 in the "chgPwd"
				// step has an effect, and any other reply is ignored.
				if(Integer.parseInt(((response) response).status) == 0)
				{
					if(currentStep.equals("chgPwd")){
						
						//Set isFirstLogin = ""
						EncryptionManager.getInstance().setOtp_success("Y");
						// Clears the account code, keys, random code, plain and encrypted
						// passwords and the second-OTP flags. It also sets otp_success to "Y" and
						// isFirstLogin to "", so none of this flow's values survive a successful
						// change.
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
						
						final AlertDialog.Builder builder = new AlertDialog.Builder(firstLoginActivity.this, android.R.style.Theme_Holo_Dialog);
						builder.setMessage(message);
						builder.setPositiveButton(R.string.ok 						
                		 ,new DialogInterface.OnClickListener() {

                			@Override
                			public void onClick(DialogInterface dialog,
                					int which) {

                			    // Before finishing, sets the flag that makes any screen checking
                			    // it in onResume (as this class does) close as well.
                			    EncryptionManager.getInstance().setSecondOTPBackpress("Y");
                			    firstLoginActivity.this.finish();
                			}
                		 });
                         // The dialog is shown on the UI thread because onResponse may be called
                         // from another thread.
                         runOnUiThread(new Runnable() {
				 					@Override
				 					public void run() {
										final AlertDialog dialog = builder.create();
										dialog.show();
				 					}
								});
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
		// Back clears only the stored random code. currentStep and the other stored values stay as
		// they are.
		EncryptionManager.getInstance().setRandom_code("");
		finish();
	}

	
	@Override
	public void setupViews() {
		
	}

	/**
	 * Assigned in onCreate. Besides the click handlers, onResponse reads the three password fields
	 * when it stores them after client info auth.
	 */
	Button confirmButton = null;
	Button clearButton = null;
	
	EditText userIdField = null;
	EditText pinField = null;
	EditText oldPasswordField = null;
	EditText newPasswordField = null;
	EditText confirmPasswordField = null;


	@Override
	public void onError() {
		
	}
	
	@Override
	public void onConfirmPinEncrypted(String encPin) {
		// The encrypted confirm value is stored under two names before the step check, so it is
		// kept even when no request follows.
		EncryptionManager.getInstance().setEncryptChangePinForAM_confirm(encPin);
		EncryptionManager.getInstance().setEncryptPinForAM(encPin);
		// Acts only in "PreAuth". The step is set to "chgPwd" before sending, so onResponse
		// recognises the change reply.
		if(currentStep.equals("PreAuth")) {
			currentStep = "chgPwd";
			// With margin enabled, sends the encrypted old-and-new value, the encrypted confirm
			// value and the account code. Otherwise it sends the plain old and new passwords
			// stored in EncryptionManager.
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
			// Encrypting the confirm password delivers its result to onConfirmPinEncrypted, which
			// sends the change request.
			EncryptionManager.getInstance().encryptConfirmPin(EncryptionManager.getInstance().getE2ee_sid(), 
					EncryptionManager.getInstance().getPublic_key(), 
					EncryptionManager.getInstance().getRandom_code(), 
					EncryptionManager.getInstance().getConfirmNewPassword());
			showProgress();
		}
	}

	@Override
	public boolean handleEvent(int status, int messageType, Object message) {
		// Returns false for every event. This screen's replies arrive through onResponse.
		return false;
	}
	
}

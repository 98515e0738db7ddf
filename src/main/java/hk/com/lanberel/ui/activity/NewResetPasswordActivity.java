/*
 * Runs the password-reset request form in one of two modes, chosen by
 * ExtendedApplication.isResumePending when the activity is created. In the normal mode, intent
 * extras decide whether the phone and ID code fields appear and which hint describes the ID code
 * format, and section one is shown. In the pending mode, the ID code field always shows with a
 * fixed hint, the phone field is hidden, and section two offers an option picker. Submit checks
 * the inputs, asks for confirmation, then sends resetPasswordWithCode. A reset_pwd_otp_response
 * with status 0 opens ResetPasswordOtpDialog; a response with status 0 closes the dialog and the
 * screen three seconds later.
 */
package hk.com.lanberel.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.dialog.ResetPasswordOtpDialog;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.reset_pwd_otp_response;
import hk.com.lanberel.xml.model.response;

public class NewResetPasswordActivity extends ExtendedActivity  implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener{
    EditText usernameEditText;
    EditText emailEditText;
    EditText idCodeEditText;
   
    /**
     * Filled from the "PwdResetInputIDCode" extra in the normal mode only, and sent unchanged with
     * the request. In the pending mode it keeps its empty initial value.
     */
    private String pwdResetInputIdCode = "";
    public static String bottomButtonHiddenKey = ExtendedApplication.getAppContext().getPackageName() + ".BOTTOM_BUTTON_HIDDEN";
    private static boolean disabled = false;
    EditText phoneEditText;
    /**
     * Kept so the delayed success handler can dismiss the dialog. It stays null until an OTP reply
     * with status 0 arrives.
     */
    ResetPasswordOtpDialog resetDialog;
    
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_new_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        findViewById(R.id.reset_main_frame);
        
        Button submitButton = (Button)findViewById(R.id.reset_submit_button);
        usernameEditText = (EditText)findViewById(R.id.reset_username_edit_text);
        emailEditText = (EditText)findViewById(R.id.reset_email_edit_text);
        TextView id_code_hint = (TextView) findViewById(R.id.reset_id_code_hint);
        idCodeEditText = (EditText)findViewById(R.id.reset_id_code_edit_text);
        
        TextView phone_hint = (TextView) findViewById(R.id.reset_phone_hint);
        phoneEditText = (EditText)findViewById(R.id.reset_phone_edit_text);
        
        
       
       
        
        // The mode is fixed for this instance: the flag is read once here, and again only inside
        // the submit check.
        if (!ExtendedApplication.isResumePending)
        {
            Intent intent = getIntent();
            final String PwdResetInputIDCode = intent.getStringExtra("PwdResetInputIDCode");
            String IDCodeInputPattern = intent.getStringExtra("IDCodeInputPattern");
            // In the normal mode these extras are read without a null check, so callers must
            // supply "DisableResetPasswordLinkSMS", "PwdResetInputIDCode" and
            // "IDCodeInputPattern".
            final String DisableResetPasswordLinkSMS = intent.getStringExtra("DisableResetPasswordLinkSMS");
            pwdResetInputIdCode = intent.getStringExtra("PwdResetInputIDCode");
           
            
            
            // Only the exact value "N" shows the phone field; any other value, such as "Y", hides
            // it.
            if (DisableResetPasswordLinkSMS.equals("N"))
            {
            	phone_hint.setVisibility(View.VISIBLE);
            	phoneEditText.setVisibility(View.VISIBLE);
            }
            else
            {
            	phone_hint.setVisibility(View.GONE);
            	phoneEditText.setVisibility(View.GONE);
            }

            // Only the exact value "Y" shows the ID code field and sets its hint. With any other
            // value the field stays hidden and submit does not require it.
            if (PwdResetInputIDCode.equals("Y"))
            {
            	id_code_hint.setVisibility(View.VISIBLE);
                idCodeEditText.setVisibility(View.VISIBLE);
            	
                // The exact matches must come first: "ALL" contains "L" and would otherwise fall
                // into the L branch. A pattern matching none of these leaves the hint text as the
                // layout set it.
                if (IDCodeInputPattern.equals("ALL^"))
                    id_code_hint.setText(getResources().getString(R.string.id_code_pattern_all_caret) + "\n" + getResources().getString(R.string.id_code_pattern_all_caret_hint));
                else if (IDCodeInputPattern.equals("ALL*"))
                    id_code_hint.setText(getResources().getString(R.string.id_code_pattern_all_asterisk) + "\n" + getResources().getString(R.string.id_code_pattern_all_asterisk_hint));
                else if (IDCodeInputPattern.equals("ALL"))
                	id_code_hint.setText(getResources().getString(R.string.id_code_pattern_all) + "\n" + getResources().getString(R.string.id_code_pattern_all_hint));
                else if (IDCodeInputPattern.contains("F"))
                {
                    // The second character becomes the digit in the hint. Example: the pattern
                    // "F4" gives "4", which replaces "%s" in the F message.
                    String digit = IDCodeInputPattern.substring(1,2);
                    id_code_hint.setText(getResources().getString(R.string.id_code_pattern_f).replace("%s", digit) + "\n" + getResources().getString(R.string.id_code_pattern_f_hint));
                }
                else if (IDCodeInputPattern.contains("L"))
                {
                    String digit = IDCodeInputPattern.substring(1,2);
                    id_code_hint.setText(getResources().getString(R.string.id_code_pattern_l).replace("%s", digit) + "\n"  + getResources().getString(R.string.id_code_pattern_l_hint));
                }
            }
            else
            {
            	id_code_hint.setVisibility(View.GONE);
                idCodeEditText.setVisibility(View.GONE);
            }
            
            
            // If either section view is missing, the error is printed and the rest of onCreate
            // still runs.
            try {
            	View section_1 = findViewById(R.id.reset_section_1);
            	View section_2 = findViewById(R.id.reset_section_2);
            	section_1.setVisibility(View.VISIBLE);
            	section_2.setVisibility(View.GONE);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        
        }
        
        else
        {
        	// The pending mode always uses the F hint with the digit "6", whatever the intent
        	// carries.
        	id_code_hint.setVisibility(View.VISIBLE);
            idCodeEditText.setVisibility(View.VISIBLE);
        	id_code_hint.setText(getResources().getString(R.string.id_code_pattern_f).replace("%s", "6") + "\n" + getResources().getString(R.string.id_code_pattern_f_hint));
        	
        	phone_hint.setVisibility(View.GONE);
        	phoneEditText.setVisibility(View.GONE);
        	
        	   try {
               	View section_1 = findViewById(R.id.reset_section_1);
               	View section_2 = findViewById(R.id.reset_section_2);
               	section_1.setVisibility(View.GONE);
               	section_2.setVisibility(View.VISIBLE);
               }
               catch (Throwable e)
               {
                   e.printStackTrace();
               }
        	
        	try {
        		final Button languageButton = (Button)findViewById(R.id.reset_language_button);
                languageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored value is one-based: which 0 gives "1" and which 1 gives "2".
                        // The default branch shows the first label but still stores which+1.
                        final String[] displayedValues = new String[]{ getString(R.string.reset_option_first), getString(R.string.reset_option_second)} ;
                        AppUtils.getInstance().showListDialog(NewResetPasswordActivity.this, displayedValues, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	  switch (which) {
                                  case 0:
                                      languageButton.setText(R.string.reset_option_first);
                                      break;
                                  case 1:
                                      languageButton.setText(R.string.reset_option_second);
                                      break;
                                  default:
                                      languageButton.setText(R.string.reset_option_first);
                                      break;
                              }
                              selectedOption = String.valueOf(which+1);
                              
                            }
                        });
                    }
                });
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        	// Starts the pending mode on option "1", matching the first label. In the normal mode
        	// selectedOption keeps the field initializer "3".
        	selectedOption = "1";


        }

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    final NewResetPasswordActivity reference = NewResetPasswordActivity.this;
                    // These final locals shadow the fields so the confirmation listener below can
                    // capture them. They point to the same views as the fields.
                    final EditText usernameEditText = (EditText)reference.findViewById(R.id.reset_username_edit_text);
                    final EditText emailEditText = (EditText)reference.findViewById(R.id.reset_email_edit_text);
                    final EditText idCodeEditText = (EditText)reference.findViewById(R.id.reset_id_code_edit_text);
                    final EditText phoneEditText = (EditText)reference.findViewById(R.id.reset_phone_edit_text);
               
                    
                    // Username is required in both modes, and is checked before anything else.
                    if (usernameEditText.getText().length() == 0) {
                        AppUtils.getInstance().showMessageRes(reference, R.string.reset_missing_input);
                        return;
                    }
                    
                    // isShown is false when the view or any ancestor is hidden, so the ID code is
                    // required only when its field is visible. The contact checks run only in the
                    // normal mode.
                    if (idCodeEditText.isShown() && idCodeEditText.getText().length() == 0) {
                        AppUtils.getInstance().showMessageRes(reference, R.string.reset_missing_input);
                        return;
                    }
                    else if (!ExtendedApplication.isResumePending)
                    {
                    	// With the phone field visible, either email or phone is enough; example:
                    	// empty email with a phone number passes. With phone hidden, email is
                    	// required when it is shown.
                    	if (phoneEditText.isShown())
                    	{
		                    if (emailEditText.getText().length() == 0 && phoneEditText.getText().length() == 0) {
		                        AppUtils.getInstance().showMessageRes(reference, R.string.reset_missing_input);
		                        return;
		                    }
                    	}
                    	else if (emailEditText.isShown())
                    	{
                    		if (emailEditText.getText().length() == 0) {
		                        AppUtils.getInstance().showMessageRes(reference, R.string.reset_missing_input);
		                        return;
		                    }
                    	}
                    }
                    
                    

                    // The request goes out only from the confirmation dialog's listener, so a
                    // rejected dialog sends nothing.
                    AppUtils.getInstance().showConfirmDialog(NewResetPasswordActivity.this, getResources().getString(R.string.reset_password_confirm), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NewResetPasswordActivity.this.showProgress(new String[0]);
                            // Hidden fields still contribute their text, which is empty unless
                            // something was typed before they were hidden.
                            OrderSubmitter.getInstance().resetPasswordWithCode(usernameEditText.getText().toString(), emailEditText.getText().toString(),pwdResetInputIdCode, idCodeEditText.getText().toString(),phoneEditText.getText().toString(),selectedOption);
                            
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        // Set after wiring, so this drawable and text colour override whatever the layout gives
        // the submit button.
        submitButton.setBackground(getResources().getDrawable(R.drawable.reset_submit_button_background));
        submitButton.setTextColor(getResources().getColor(R.color.reset_submit_button_text));
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback and UI context are set here and cleared in onPause, so server replies reach
        // this screen only while it is in front.
        SessionManager.getInstance().setCallback(this);
        SessionManager.getInstance().setUIContext(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionManager.getInstance().setCallback(null);
        SessionManager.getInstance().setUIContext(null);
    }

    /* (non-Javadoc)
     * @see hk.com.lanberel.net.ResponseListener#onResponse(hk.com.lanberel.net.XmlRequest, hk.com.lanberel.xml.model.XMLApiResponseMessage, int)
     */
    
    private String selectedOption = "3";
    
    @Override
    public final void onResponse(XmlRequest request, XMLApiResponseMessage message, int resId) {
    	
    	new StringBuilder("messageReceviedForRequest:gogodjfskljfsd ").append(GsonHelper.toJson(message));
    	
        if (message != null && message instanceof reset_pwd_otp_response) {
        	try {
        		// The status string is parsed as an integer; a non-numeric value is caught and
        		// printed. Any non-zero status is ignored with no message.
        		int status = Integer.parseInt(((reset_pwd_otp_response)message).status);
        	
	            if (status == 0)
	            {
	            	reset_pwd_otp_response reset_response = (reset_pwd_otp_response)message;
	            	resetDialog = ResetPasswordOtpDialog.newInstance("", reset_response, NewResetPasswordActivity.this);
	                // Not cancelable, so Back or an outside touch cannot close it. It closes
	                // through its own controls or through the success handler below.
	                resetDialog.setCancelable(false);
	                
	                resetDialog.show(getFragmentManager(), "");
	             
	            	
	            }
	         
        	}
        	catch (Exception e)
    		{
    			e.printStackTrace();
    		}
          
        }
        
        // A separate check rather than an else, so one message could match both branches if its
        // type allows.
        if (message != null && message instanceof response) {
        	try {
        		if (Integer.parseInt(((response) message).status) == 0)
        		{
        			// Waits three seconds before closing the OTP dialog, if any, and then the
        			// activity. The null check covers a success that arrives without a prior OTP
        			// reply.
        			ExtendedApplication.getInstance().postOnMainHandler(3000L, new Runnable(){

						@Override
						public void run() {
							if (resetDialog != null)
								resetDialog.dismiss();
							finish();
							
						}
        				
        			});
                    
        		}
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public final boolean handleEvent(int what, int id, Object obj) {
        return false;
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public final void onError() {
    }
    
    /**
     * Each getter returns its field, which is null until onCreate assigns the view.
     */
    public EditText get_usernameEditText() {
    	if (usernameEditText != null)
    		return usernameEditText;
    	else
    		return null;
    }
    
    public EditText get_emailEditText() {
    	if (emailEditText != null)
    		return emailEditText;
    	else
    		return null;
    }
    
    public EditText getPhoneEditText() {
    	if (phoneEditText != null)
    		return phoneEditText;
    	else
    		return null;
    }
}

/*
 * Shows a one-time passcode for the client account from the intent, with a countdown before a new
 * code can be requested. The code comes from AuthenticatorHelper.generateCode using the site code
 * and the account. The countdown lasts 90 seconds when statements are enabled and 30 otherwise.
 * The refresh button stays disabled while it runs; at the end the button is enabled and an expired
 * message appears. Releasing a touch on the button makes a new code and restarts the countdown,
 * and onStop cancels the timer while onResume restarts it from the last time recorded by onTick.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.res.R;

// This Activity shows One-time passcode
public class ShowPasscodeActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener{

	private TextView titleView = null;
    private TextView passcodeView = null;
    private TextView countdownView = null;
    private Button actionButton = null;
    private String clientAccount;
    private CountDownTimer countDownTimer = null;
    /**
     * Updated on every tick, so it holds the time left as of the latest tick, up to a second out
     * of date.
     */
    private long remainingMillis;

    @Override
	public int getLayoutResourceId() {
		return R.layout.activity_show_passcode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		titleView = (TextView)findViewById(R.id.show_passcode_title);
		passcodeView = (TextView)findViewById(R.id.show_passcode_value);
		countdownView = (TextView)findViewById(R.id.show_passcode_countdown);
		actionButton = (Button)findViewById(R.id.show_passcode_refresh_button);
		
		clientAccount = intent.getStringExtra("chosen_client_acc");
		
		AppUtils.getInstance().setViewEnabled(actionButton, false);
		
		if(countDownTimer!=null) {
			countDownTimer.cancel();
		}
		if(ExtendedApplication.isStatementsEnabled){
			startCountdown(90000);
		}else{
			startCountdown(30000);
		}

        // Refresh passcode
        refreshPasscode();


		actionButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only on finger release; returning false leaves the event to the button's
				// normal touch handling.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					refreshPasscode();

					AppUtils.getInstance().setViewEnabled(actionButton, false);
					if(countDownTimer!=null) {
						countDownTimer.cancel();
					}
					if(ExtendedApplication.isStatementsEnabled){
						startCountdown(90000);
					}else{
						startCountdown(30000);
					}
				}
				
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {    
		super.onResume();

		// Restarts from the saved time rather than the full period, so leaving and returning does
		// not reset the wait.
		if(remainingMillis > 0){
			if(countDownTimer!=null) {
				countDownTimer.cancel();
			}
			startCountdown(remainingMillis);
		}
	}
	
	@Override
	public void onPause() {
	    super.onPause();

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if(countDownTimer!=null) {
			countDownTimer.cancel();
		}
	}

    /**
     * Each call makes a new code from the same site code and account and replaces the shown text.
     */
    public final void refreshPasscode(){
        AuthenticatorHelper.getInstance();
        passcodeView.setText(AuthenticatorHelper.generateCode(this, ExtendedApplication.siteCode, clientAccount));
    }

	public final void startCountdown(long timeInMillis) {
		// The extra 100 ms keeps the first tick at the full period in whole seconds; for 30000 the
		// timer runs 30100 ms, and the first tick shows 30, not 29.
		countDownTimer = new CountDownTimer(timeInMillis+100, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				AppUtils.getInstance().setViewEnabled(actionButton, false);
				
				// The placeholder is replaced as literal text, not through String.format, using
				// whole seconds from integer division; 29950 ms shows 29.
				String text = getResources().getText(R.string.passcode_countdown_format).toString().replace("%s", (millisUntilFinished/1000) + "");
				
				countdownView.setText(text);
				remainingMillis = millisUntilFinished;
			}
			
			@Override
			public void onFinish() {
				AppUtils.getInstance().setViewEnabled(actionButton, true);
				
				countdownView.setText(getResources().getText(R.string.passcode_expired_message).toString());
			}
		};
		
		countDownTimer.start();
	}

	@Override
	public final void setupViews() {
		
	}

	@Override
	public final boolean handleEvent(int targetViewId, int event, Object params) {
		return false;
	}
}

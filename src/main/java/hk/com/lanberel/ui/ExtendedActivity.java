/*
 * Base activity for the app's screens: onCreate applies language and theme, registers itself with
 * the application, optionally secures the window, inflates the subclass's layout, calls setupViews
 * and shows any message passed in the intent. onResume and onPause switch the secure flag around
 * pauses, hand the activity to a logged-in session and create the shared fingerprintManager on
 * first use. It also finds the bar fragments by id, drives client account selection through the
 * action bar, and posts spinner, alert and blocking dialogs to the UI thread, the last wrapping
 * fingerprintManager requests.
 */
package hk.com.lanberel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.util.MarketInfoUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.logging.AppLogger;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.ui.fragment.MenuBarFragment;
import hk.com.lanberel.ui.fragment.TextCallback;
import hk.com.lanberel.ui.fragment.UOBOBottomNavigationBarFragment;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.RootDetector;
import hk.com.lanberel.util.ThemeHelper;

/**
 * onText is the TextCallback the action bar calls with a chosen client account.
 */
public abstract class ExtendedActivity extends Activity implements MarketInfoFragment.OnFragmentViewCreatedListener, EventHandler, TextCallback {

	/**
	 * Static, so one instance serves every activity; whichever of onResume or
	 * handleFingerprintAction runs first creates it.
	 */
	public static com.g.a.a.a.a_2 fingerprintManager;
	
	/**
	 * Built when the class loads, so ExtendedApplication.getAppContext must already return a
	 * context then; onCreate shows a string extra stored under this key.
	 */
	public static String messagePromptAction = ExtendedApplication.getAppContext().getPackageName() + ".MESSAGE_PROMPT";
	
	public ExtendedActivity() {
		
		super();
		
		AppLogger.getInstance().log("ExtendedActivity Contrustor called " + this.getClass().toString());
	}
	
	
	/**
	 * When false, isClientSelectionAllowed returns false whatever the session state.
	 */
	private boolean clientSelectionEnabled = true;
	public void setClientSelectionEnabled(boolean clientSelectionEnabled) {
		this.clientSelectionEnabled = clientSelectionEnabled;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Below API 26 the language goes onto the activity here; from API 26 attachBaseContext
		// applies it to the base context instead.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			LanguageManager.getInstance().applyLanguage(this);
		}
		super.setTheme(ThemeHelper.getInstance().getActiveAndroidTheme());
		
		AppLogger.getInstance().log("ExtendedActivity onCreate called " + this.getClass().toString());
		
		setTheme(ThemeHelper.getInstance().getActiveAndroidTheme());
		
		// The theme is set before super.onCreate so views created from then on use it.
		super.onCreate(savedInstanceState);
		
		ExtendedApplication.getInstance().setTopActivityContext(this);

		if (ExtendedApplication.blockScreenCapture) {
			
			// With blockScreenCapture the window is kept secure, blocking screenshots and recent-app
			// previews.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		int layoutResId = this.getLayoutResourceId();
		
		// 0, the default, means no layout is inflated here; setupViews still runs.
		if (layoutResId != 0) {
			
			this.setContentView(layoutResId);
		}
		
		setupViews();
		
		String message = this.getIntent().getStringExtra(messagePromptAction);
		
		if (message != null) {

			AppUtils.getInstance().showMessage(this, message);
		}
	};
	
	
	public abstract void setupViews();
	
	/**
	 * 
	 * @return The layout resource id to inflate
	 */
	public int getLayoutResourceId() {

		return 0;
	}
	
	/**
	 * True only if the current content has a view with the drawerLayout id; any exception counts
	 * as false.
	 */
	public boolean isInsideDrawer() {
		boolean result = false;
		try {
			View view = this.findViewById(R.id.drawerLayout);
			if(view != null) {
				result = true;
			}
		} catch (Throwable e) {}
		
		return result;
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			newBase = LanguageManager.getInstance().applyLanguage(newBase);
		}
		super.attachBaseContext(newBase);
	}

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		// Keeps just the requested uiMode and copies every other field from the base resources'
		// configuration, so the base context's settings win elsewhere; a null override is passed
		// on unchanged.
		if(overrideConfiguration != null) {
			int uiMode = overrideConfiguration.uiMode;

			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());

			overrideConfiguration.uiMode = uiMode;
		}
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	public FooterBarFragment getFooterBarFragment(){
		// Assumes the fragment at this id is a FooterBarFragment; any other type throws
		// ClassCastException, which this getter does not catch.
		ExtendedFragment footerBarFragment = (ExtendedFragment) getFragmentManager().findFragmentById(R.id.footer_bar_fragment);
		if (footerBarFragment != null)
			return (FooterBarFragment) footerBarFragment;
		return null;
	}
	
	public MenuBarFragment getMenuBarFragment(){
        ExtendedFragment menuBarFragment = (ExtendedFragment)getFragmentManager().findFragmentById(R.id.menu_bar_fragment);
        if(menuBarFragment != null)
            return (MenuBarFragment)menuBarFragment;
        return null;
    }
	
	/**
	 * Null when no fragment has the id or when the lookup or cast throws, after printing the stack
	 * trace.
	 */
	public UOBOBottomNavigationBarFragment getUOBOBottomNavigationBarFragment(){
		try{
			Fragment bottomNavigationBarFragment = getFragmentManager().findFragmentById(R.id.bottom_navigation_bar_fragment);
			if(bottomNavigationBarFragment != null)
				return (UOBOBottomNavigationBarFragment)bottomNavigationBarFragment;
			return null;
		}catch(Throwable th){
			th.printStackTrace();
		}
		return null;
	}
	
	public ActionBarFragment getActionBarFragment(){
		try{
			Fragment footerBarFragment = getFragmentManager().findFragmentById(R.id.action_bar_fragment);
			if(footerBarFragment != null)
				return (ActionBarFragment)footerBarFragment;
			return null;
		}catch(Throwable th){
			th.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same id as getActionBarFragment; which getter returns non-null depends on the
	 * fragment's actual class.
	 */
	public CNActionBarFragment getCNActionBarFragment(){
		try{
			Fragment footerBarFragment = getFragmentManager().findFragmentById(R.id.action_bar_fragment);
			if(footerBarFragment != null)
				return (CNActionBarFragment)footerBarFragment;
		}catch(Throwable th){
			th.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Tries the ActionBarFragment first; only without one does it close the DrawerLayout found in
	 * the CN fragment's activity, and with neither nothing happens.
	 */
	public final void closeDrawer(){
		if(getActionBarFragment() != null){
			getActionBarFragment().closeDrawers();
		}else if(getCNActionBarFragment() != null){
			DrawerLayout drawerLayout = (DrawerLayout)getCNActionBarFragment().getActivity().findViewById(R.id.drawerLayout);
			if (drawerLayout != null)
				drawerLayout.closeDrawers();
		}
	}
	
	public void setFooterVisible(boolean value)
    {
        FooterBarFragment footBar = getFooterBarFragment();
        if(footBar != null)
            footBar.setVisible(value);
    }
	
	@Override
	protected void onResume() {
		
		super.onResume();
		try {
			// While logged in, this activity becomes the session's UI context on each resume;
			// session exceptions are ignored.
			if (SessionManager.getInstance().isLoggedIn()) {
				
				SessionManager.getInstance().setUIContext(this);
			}
		}
		catch (Exception e) {

		}

		// With secureRecentsSnapshot and no blockScreenCapture, FLAG_SECURE is on only while
		// paused: onPause adds it so the recents preview is blank, and this clears it so the
		// foreground screen can be captured.
		if (!ExtendedApplication.blockScreenCapture && ExtendedApplication.secureRecentsSnapshot) {
			
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		//Enable Fingerprint
		if (fingerprintManager == null){
			// The static instance gets the application context, not this activity, since it
			// outlives any one activity.
			Context context = getApplicationContext();
			fingerprintManager = new com.g.a.a.a.a_2(context);
			fingerprintManager.setSupportAndroidL(true);
			fingerprintManager.setExceptionListener(new com.g.a.a.a.b.a_2.a_3() {
				@Override
				public void a(Throwable throwable) {
					StringBuilder sb = new StringBuilder();
					sb.append("\n").append("Exception：").append(throwable.getLocalizedMessage());
				}
			});
			fingerprintManager.a();
		}
		
		// On a reported change, AppSettings are cleared at once and the alert follows.
		if (fingerprintManager.isFingerprintChanged())
		{
			AppSettings.getInstance().clearSettings();
			
			ExtendedApplication.getInstance();
			AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog);
			builder.setMessage(getString(R.string.fingerprint_changed_message));
			
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removes the task from recents, then System.exit(0) ends the process.
					finishAndRemoveTask();
					System.exit(0);
				}
			});
			
			// onResume already runs on the UI thread, so runOnUiThread shows the dialog at once.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					builder.create().show();
				}
			});
		}
		
		// The root check runs only when onActivityResumed returns true and the package name
		// matches one fixed value; a rooted device then gets a message whose OK finishes this
		// activity.
		if (ExtendedApplication.getInstance().onActivityResumed(this)) {
			
			if (getPackageName().equals("hk.com.lanberel.rhb.trade.de")) {
				
				if (RootDetector.isDeviceRooted()) {
					
					showMessageThenFinish(this, R.string.rooted_device_message);
				}
			}
		}
	}

	@Override
	protected void onPause() {

		if (!ExtendedApplication.blockScreenCapture && ExtendedApplication.secureRecentsSnapshot) {
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		super.onPause();

		ExtendedApplication.getInstance().markLastBackground();
	}
	
	/**
	 * Follows getParent links to the outermost activity; an activity with no parent returns
	 * itself.
	 */
	private Activity getRootActivity() {
		
		Activity result = this;
		
		while (result.getParent() != null) {
			
			result = result.getParent();
		}
		
		return result;
	}

	private ProgressDialog progressDialog = null;
	/**
	 * The dialog is created once per activity on the root activity; an optional first argument
	 * replaces the loading text only at that creation, so later calls keep the first message.
	 */
	public final void showProgress(final String... args) {
		
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getRootActivity(), R.style.progress_dialog_style) ;
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.loading));
				
				if (args.length > 0) {
					
					progressDialog.setMessage(args[0]);
				}
			}
			
			// Already showing: nothing is posted, so repeated calls don't stack.
			if (progressDialog.isShowing()) {
				return;
			}
			
			// show is posted to the UI thread, so callers on other threads can use this; on the UI
			// thread it runs at once.
			runOnUiThread(new Runnable() {					
				public void run() {
					try {
						// Non-cancelable, so the back key leaves it up; hideProgress takes it
						// down.
						progressDialog.setCancelable(false);
						progressDialog.setIndeterminate(true);
						progressDialog.show();;
					}
					catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Does nothing before the first showProgress or while hidden; otherwise dismiss is posted to
	 * the UI thread and the dialog object is kept for the next showProgress.
	 */
	public final void hideProgress() {

		try {		
			if (progressDialog == null) return;
			
			if (!progressDialog.isShowing()) return;
			
			runOnUiThread(new Runnable() {					
				public void run() {
					try {
						progressDialog.dismiss();
					}
					catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * The alert is built on the given activity, but OK calls finish on this activity; onResume
	 * passes this, so both match there. A null activity shows nothing.
	 */
	public final void showMessageThenFinish(final Activity activity, int message) {

		if (activity != null) {
			
			ExtendedApplication.getInstance();
			Builder builder = new Builder(activity, android.R.style.Theme_Holo_Dialog);
			builder.setMessage(message);
			
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {						
				public void onClick(DialogInterface dialog, int which) {
					
					finish();
				}
			});

			activity.runOnUiThread(new Runnable() {					
				public void run() {
					builder.create().show();
				}
			});
		}
	}
	
	/**
	 * Like showMessageThenFinish, except that OK only dismisses the alert.
	 */
	public final void showMessage(final Activity parentActivity, final int messageResId) {
		
		if (parentActivity != null) {
			
			ExtendedApplication.getInstance();
			Builder builder = new Builder(parentActivity, android.R.style.Theme_Holo_Dialog);
			builder.setMessage(messageResId);
			
			
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {						
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});

			parentActivity.runOnUiThread(new Runnable() {					
				public void run() {
					builder.create().show();
				}
			});
		}
	}
    /**
     * Needs clientSelectionEnabled, a logged-in session and an authorised user; with chat disabled
     * it also needs more than one managed client code, so 2 codes allow it and 1 does not. Any
     * exception, such as a null auth response, gives false.
     */
    private boolean isClientSelectionAllowed(){
    	if(!clientSelectionEnabled)
    		return false;
        try{
        	ExtendedApplication.getInstance();
        	if(ExtendedApplication.isChatEnabled) {
        		return SessionManager.getInstance().isLoggedIn() && 
            			SessionManager.getInstance().getClientAuthResponse().isUserAuth();
        	}else {
        		return SessionManager.getInstance().isLoggedIn() && 
            			SessionManager.getInstance().getClientAuthResponse().isUserAuth() &&
            			SessionManager.getInstance().getClientAuthResponse().managed_client_codes().length > 1; 
        	}
        	
        }catch(Throwable th){}

        return false;
    }
    
    /**
     * Sets the action bar's selection state; when allowed, registers this activity as its
     * TextCallback and, with at least one managed code, re-applies the session's current code
     * through onText. Exceptions, including a missing ActionBarFragment, are ignored.
     */
    public final void updateClientSelection(){
        try{
            boolean selectionAllowed = isClientSelectionAllowed();
            getActionBarFragment().setClientAccSelectionEnabled(selectionAllowed);
            if(selectionAllowed){
                getActionBarFragment().setClientAccSelectionCallbackInterface(this);
                if(SessionManager.getInstance().getClientAuthResponse().managed_client_codes().length > 0){
                    onText(SessionManager.getInstance().getClientAccCode());
                }
                
                setClientSelectionEnabled(true);
            }
        }
        catch(Throwable th){}
    }
    @Override
	public final void onText(String text) {
    	// Stores the chosen code in the session, refreshes the action-bar button and broadcasts
    	// ForceReload through MarketInfoUtils' global context; any failure silently skips the
    	// remaining steps.
    	try{
    		SessionManager.getInstance().setClientAccCode(text);
    		refreshActionBar();   
    		MarketInfoUtils.getGlobalContext().sendBroadcast(MarketInfoUtils.newIntent("ForceReload"));		
    	}catch(Throwable th){}
	}
    private void refreshActionBar(){
        try{
        	 boolean selectionAllowed = isClientSelectionAllowed();
             if(selectionAllowed){
                 getActionBarFragment().reloadClientAccSelectionButton();
             }
        }catch(Throwable th){}
         
    }
    
    
  /**
   * Starts a fingerprintManager request whose listener methods a to d report back; mode picks what
   * a does after dismissing the blocking dialog and showing progress: 0, 2 and 3 send a broadcast
   * named after the step, 1 calls OrderSubmitter.requestE2eSession, and other values do nothing
   * more.
   */
  public final void handleFingerprintAction(final Context context, final int mode) {
      
	    if (fingerprintManager == null) {
	        // Same lazy creation as onResume, except that the static instance keeps the caller's
	        // context.
	        fingerprintManager = new com.g.a.a.a.a_2(context);
	        fingerprintManager.setSupportAndroidL(true);
	        fingerprintManager.setExceptionListener(new com.g.a.a.a.b.a_2.a_3() {
	          @Override
	          public void a(Throwable throwable) {
	            StringBuilder sb = new StringBuilder();
	            sb.append("\n").append("Exception：").append(throwable.getLocalizedMessage());
	          }
	        });
	        fingerprintManager.a();
	    }
	    
	    fingerprintManager.a(new com.g.a.a.a.b.a_2.b_2() {
	      @Override
	      public void a() {
	    	dismissBlockingDialog();
	    	// a leaves the spinner showing; only b calls hideProgress.
	    	showProgress();
	    	
	    	
	        if (mode == 0)
	        {
	            Intent intent = new Intent();
	            intent.setAction("receive_fingerprint");
	            intent.putExtra("receive_fingerprint", "receive_fingerprint");
	            context.sendBroadcast(intent);
	        }
	        else if(mode == 1)
	        {
	            OrderSubmitter.getInstance().requestE2eSession();
	        }
	        else if(mode == 2)
	        {
	            Intent intent = new Intent();
	            intent.setAction("receive_fingerprint_re_register");
	            intent.putExtra("receive_fingerprint_re_register", "receive_fingerprint_re_register");
	            context.sendBroadcast(intent);
	        }
	        else if(mode == 3){
	        	Intent intent = new Intent();
	            intent.setAction("receive_fingerprint_get_passcode");
	            intent.putExtra("receive_fingerprint_get_passcode", "receive_fingerprint_get_passcode");
	            context.sendBroadcast(intent);      
	        }
	      }
	      @Override
	      public void b() {
	    	// b shows an error toast and hides progress; c and d only show toasts and leave
	    	// progress and the blocking dialog as they are.
	    	Toast toast = Toast.makeText(context, context.getResources().getString(R.string.fingerprint_error_message), Toast.LENGTH_SHORT);
	    	
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			hideProgress();
	      }
	      @Override
	      public void c() {
	    	  Toast toast = Toast.makeText(context, context.getResources().getString(R.string.fingerprint_retry_message), Toast.LENGTH_SHORT);
		      toast.setGravity(Gravity.CENTER, 0, 0);
		      toast.show();
	      	
	      }
	    
	      @Override
	      public void d() {
	        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.fingerprint_unavailable_message), Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	      }
	    });
	  }
  
  public final void stopFingerprint() {
	  if (fingerprintManager != null)
		  fingerprintManager.b();
	  // Progress is hidden even when no fingerprintManager exists yet.
	  hideProgress();
  }
  
  private Dialog blockingDialog;
  
  /**
   * Each call builds a new dialog and drops the reference to any earlier one, so
   * dismissBlockingDialog reaches only the latest.
   */
  public final void showBlockingDialog() {
      
	  blockingDialog = new Dialog(this);
	  blockingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	  //setup content
	  blockingDialog.setContentView(R.layout.dialog_fingerprint);
	      
	  // A transparent window background, so only the layout content shows.
	  blockingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	  
	  // Non-cancelable, so back and outside taps leave it open; the cancel button or
	  // dismissBlockingDialog closes it.
	  blockingDialog.setCancelable(false);

	  TextView smartphone_message = (TextView) blockingDialog.findViewById(R.id.dialog_message);
      smartphone_message.setText(R.string.fingerprint_prompt);
      
      Button cancelBtn = (Button) blockingDialog.findViewById(R.id.dialog_cancel_button);
      cancelBtn.setText(R.string.cancel);
      cancelBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			stopFingerprint();
			blockingDialog.dismiss();
		}
      });
    
      blockingDialog.show();
  }
  
  public final void dismissBlockingDialog() {
      
	  // Uses cancel rather than dismiss, and does nothing before the first showBlockingDialog.
	  if (blockingDialog != null) blockingDialog.cancel();
  }
}

/*
 * Shows the stored OTP accounts in a draggable list and keeps their codes current. Account names
 * come from AccountDb; loadAccount turns each into a UserRecord using the Decryptor provider, and
 * AccountAdapter draws each row from the '&&'-separated fields of the record's key plus static
 * AppConfig caches. A CodeTicker started in onStart regenerates codes at each time step and moves
 * the countdown indicators between steps. otpauth URIs from scans, intents and callers pass
 * through handleIntentUri and handleOtpUri into saveAccountKey. A pending PIN request flag makes
 * onResume send an encrypted result intent back to the requesting app.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hk.com.lanberel.LanberelAuthenticator.AccountDb.OtpType;
import hk.com.lanberel.LanberelAuthenticator.dataimport.DataImport;
import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;
import hk.com.lanberel.LanberelAuthenticator.testability.StartActivityListener;
import hk.com.lanberel.LanberelAuthenticator.util.AppConfig;
import com.mobeta.android.dslv.DragSortListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AccountData extends Fragment {

  // Intent action for configuring an account from a scanned barcode URI
  public static final String ACTION_SCAN_BARCODE = AccountData.class.getName() + ".ScanBarcode";
  /**
   * Maps 'field1&&field0' of an account key to the last code shown for it. getView reads and
   * writes it only when the session length is 60 minutes. It is static, so it outlives any single
   * fragment instance.
   */
  private static HashMap<String, String> otpCache= new HashMap<String, String>();


  /**
   * onActivityCreated replaces this with the attached fragment. Until then, getInstance returns
   * this detached instance.
   */
  private static AccountData instance = new AccountData();
  public static AccountData getInstance() {
    return instance;
  }

  /**
   * These are static so refreshAccounts can re-fetch them through the activity's content frame
   * when they are null, and so every bound row can switch dragging on the shared list.
   */
  static DragSortListView lv;
  static AccountAdapter adapter;

  AccountDb accountDb;
  private Decryptor otpProvider;
  private CodeTicker totpTimer;
  TimeSteps totpCounter;
  private TimeCorrection totpClock;
  /**
   * Fraction of the current TOTP step still remaining, 1.0 at the start of a step. It is stored so
   * that rows bound later draw the same countdown as the visible ones.
   */
  private double phase;
  /**
   * Flipped by the 'mainEditBtnClick' broadcast. When set, rows show their remove and drag handles
   * and the context menu adds no items.
   */
  public static boolean editMode = false;
  public static boolean loggedIn = false;

  /**
   * One list row. key is the full account name, and its '&&'-separated fields drive both the row
   * text and the cache lookups.
   */
  public static final class UserRecord {
    // The account name of this entry
    String key;
    // The most recently generated OTP
    String otp;
    // Whether this entry is enabled (used for HOTP when button needs a delay between presses)
    private boolean enabled;
    /**
     * True for counter-based accounts. loadAccount recomputes their code only when asked to, and
     * such rows show a next-code button instead of the countdown.
     */
    private boolean isHotp = false;
  }

  /**
   * Backing list for the adapter. It is refilled from accounts whenever a new adapter is built, so
   * both hold the same records in the same order.
   */
  private ArrayList<UserRecord> accountList = new ArrayList<UserRecord>();
  final class AccountAdapter extends ArrayAdapter<UserRecord> {
 
    public AccountAdapter(Context context,int textViewResourceId,ArrayList<UserRecord> objects) {
        super(context, textViewResourceId, objects);
    }
 
    /**
     * Rebinds a row every time the list asks for it, so every visibility and text change is
     * reapplied here. A recycled view keeps its previous position's state until it is overwritten
     * below.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(AppConfig.appContext);
      View v = view;
      final UserRecord account = getItem(position); 
      if (view == null) {
          v = inflater.inflate(R.layout.user_row, null);
      }

      ImageView remove_row = (ImageView)v.findViewById(R.id.remove_row);
      TextView acc_desc = (TextView)v.findViewById(R.id.acc_desc);
      ImageView site_img = (ImageView)v.findViewById(R.id.site_img);
      ImageView cur_img = (ImageView)v.findViewById(R.id.cur_img);
      LinearLayout rl_auto = (LinearLayout)v.findViewById(R.id.rl_auto);
      LinearLayout layout_get_otp = (LinearLayout)v.findViewById(R.id.layout_get_otp);
      TextView otp = (TextView) v.findViewById(R.id.otp_value);

      TextView acc_name = (TextView)v.findViewById(R.id.acc_name);
      TextView site_name = (TextView)v.findViewById(R.id.site_name);
      View button = v.findViewById(R.id.next_otp);
      CountdownIndicator indicator = (CountdownIndicator) v.findViewById(R.id.countdown_icon);
      LinearLayout ll_otp = (LinearLayout)v.findViewById(R.id.ll_otp);
      TextView tv_login = (TextView)v.findViewById(R.id.tv_login);
      TextView tv_get_otp = (TextView)v.findViewById(R.id.tv_get_otp);
      TextView tv_time = (TextView)v.findViewById(R.id.tv_time);
      ProgressBar progressBar = (ProgressBar)v.findViewById(R.id.progress_bar);
      
      // Field 3 is the site id used for every AppConfig cache lookup. Fields 1 and 0 form the site
      // label and the otpCache key, and field 4 is read only when field 3 is non-empty. Example:
      // key 'a&&b&&c&&s1&&d' gives label 'b&&a' and site id 's1'.
      final String[] keyParts = account.key.split("&&");
      
      if (!AppConfig.getInstance().isNullOrEmpty(keyParts[3]))
      {
    	  String img = AppConfig.siteCache.get(keyParts[3]);
    	 
    	  if (!AppConfig.getInstance().isNullOrEmpty(img))
    	  {
	    	  // The cached site image is Base64 text. It is decoded to bytes first, then to a
	    	  // bitmap.
	    	  byte[] decodedString = Base64.decode(img, android.util.Base64.DEFAULT);
	    	  Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
	    	  site_img.setImageBitmap(decodedByte);
    	  }
    	  
          // When vibration is enabled, the name-cache entry for the site is shown above the lead
          // text. Otherwise only the lead text and field 4 appear.
          String inTime = AppConfig.keyCache.get(keyParts[3]);
          if (AppConfig.isVibrateEnabled)
          {
        	  acc_name.setText(inTime + "\n" + "\n" + AppConfig.appContext.getResources().getString(R.string.lead_six) + keyParts[4]);
          }
          else
          {
        	  acc_name.setText(AppConfig.appContext.getResources().getString(R.string.lead_six) + keyParts[4]);
          }
          
    	  // The larger text size applies to one specific package name only.
    	  if (this.getContext().getPackageName().equals("hk.com.lanberel.qmis.token"))
          {
        	  acc_name.setTextSize(18);
          }
          
          site_name.setText(keyParts[1] + "&&" + keyParts[0]);
      }
      
      if (!this.getContext().getPackageName().equals("hk.com.lanberel.uob.token") && !this.getContext().getPackageName().contains("hk.com.lanberel.css.token"))
      {
    	  acc_desc.setText(AppConfig.appContext.getResources().getString(R.string.lead_one) + keyParts[3]);
          if (this.getContext().getPackageName().equals("hk.com.lanberel.qmis.token"))
          {
        	  acc_desc.setTextSize(18);
          }
      }

      remove_row.setOnClickListener(new View.OnClickListener() {         
          public void onClick(View v) { 
        	  editMode = false;
        	  AppConfig.getInstance().setUserToBeDelete(account.key);
        	  Intent intent = new Intent(getActivity(), LanberelInputPasswordActivity.class);
        	  getActivity().startActivity(intent);
          }
      });
      
      // Opens a 90-second window for this site. The site joins recentSites, its current code is
      // frozen in otpBySite, and the seconds left are mirrored into otpSecondsLeftBySite on every
      // tick so a rebound row can resume the countdown.
      tv_get_otp.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			
			tv_login.setVisibility(View.VISIBLE);
			tv_get_otp.setVisibility(View.INVISIBLE);
			tv_time.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			AppConfig.recentSites.add(keyParts[3]);
			
			AppConfig.otpBySite.put(keyParts[3], account.otp);
			AppConfig.otpSecondsLeftBySite.put(keyParts[3], "90");
			progressBar.setProgress(100);
			// Ticks every 1000 ms over 90000 ms, and the progress bar gets the whole seconds left;
			// for example, 42500 ms remaining shows 42. onFinish removes all three site entries
			// and redraws without a rebuild.
			new CountDownTimer(90000, 1000) {
			    public void onTick(long millisUntilFinished) {
			    	tv_time.setText("" + millisUntilFinished / 1000);
			    	progressBar.setProgress((int)(millisUntilFinished / 1000));
			    	AppConfig.otpSecondsLeftBySite.put(keyParts[3], "" + millisUntilFinished / 1000);
			    	
			    }

			    public void onFinish() {
			    	tv_login.setVisibility(View.INVISIBLE);
			    	tv_get_otp.setVisibility(View.VISIBLE);
			    	tv_time.setVisibility(View.INVISIBLE);
			    	progressBar.setVisibility(View.INVISIBLE);
			    	AppConfig.recentSites.remove(keyParts[3]);
			    	AppConfig.otpBySite.remove(keyParts[3]);
			    	AppConfig.otpSecondsLeftBySite.remove(keyParts[3]);
			    	refreshAccounts(false);
			    }
			 }.start();
		}
      });
      
      
      // Auto-login mode hides the OTP block and the get-code label and shows the auto layout
      // instead.
      if (AppConfig.isAutoLogin)
      {
    	  rl_auto.setVisibility(View.VISIBLE);
    	  ll_otp.setVisibility(View.INVISIBLE);
    	  tv_get_otp.setVisibility(View.INVISIBLE);
    	  
      }
      else
      {
    	  rl_auto.setVisibility(View.INVISIBLE);
    	  ll_otp.setVisibility(View.VISIBLE);
    	  tv_get_otp.setVisibility(View.VISIBLE);
    	  
    	  // A site still inside its 90-second window is put back into the countdown state, because
    	  // this view may be freshly inflated or recycled.
    	  if (AppConfig.recentSites.contains(keyParts[3]))
          {
        	  tv_login.setVisibility(View.VISIBLE);
        	  tv_get_otp.setVisibility(View.INVISIBLE);
        	  tv_time.setVisibility(View.VISIBLE);
        	  progressBar.setVisibility(View.VISIBLE);
        	  // Resume the countdown with the remaining seconds
        	  if (AppConfig.otpSecondsLeftBySite.get(keyParts[3]) != null && !AppConfig.otpSecondsLeftBySite.get(keyParts[3]).toString().equals("0"))
        	  {
        		  new CountDownTimer(Integer.parseInt(AppConfig.otpSecondsLeftBySite.get(keyParts[3]).toString()) * 1000, 1000) {
        			    public void onTick(long millisUntilFinished) {
        			    	tv_time.setText("" + millisUntilFinished / 1000);
        			    	progressBar.setProgress((int)(millisUntilFinished / 1000));
        			    }

        			    public void onFinish() {
        			    	AppConfig.otpSecondsLeftBySite.remove(keyParts[3]);
        			    }
        			 }.start();
        	  }
        	  
          }
          else
          {
        	  tv_login.setVisibility(View.INVISIBLE);
        	  tv_get_otp.setVisibility(View.VISIBLE);
        	  tv_time.setVisibility(View.INVISIBLE);
        	  progressBar.setVisibility(View.INVISIBLE);
          }
      }
      
      // This runs after the mode branches, so a listed site always shows the login text and OTP
      // layout, whatever the auto-login setting.
      if (AppConfig.recentSites.contains(keyParts[3]))
      {
    	  tv_login.setVisibility(View.VISIBLE);
    	  layout_get_otp.setVisibility(View.VISIBLE);
      }
      else
      {
    	  if (!AppConfig.isAutoLogin)
          {
    		  otp.setVisibility(View.INVISIBLE);
        	  layout_get_otp.setVisibility(View.INVISIBLE);
          }
      }
      
      // Counter-based rows get a next-code button bound to an OtpClickListener. The listener is
      // also stored as the row tag so a tap on the whole row can reach it. Time-based rows clear
      // the tag and show the countdown at the current phase.
      if (account.isHotp) {
        button.setVisibility(View.VISIBLE);
        button.setEnabled(account.enabled);
        ((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        OtpClickListener onClickListener = new OtpClickListener(account);
        button.setOnClickListener(onClickListener);
        v.setTag(onClickListener);
        indicator.setVisibility(View.GONE);
      } else {
        button.setVisibility(View.GONE);
        button.setOnClickListener(null);
        v.setTag(null);
        indicator.setVisibility(View.VISIBLE);
        indicator.setPhase(phase);
      }

      // The placeholder set by loadAccount and refreshAccounts is drawn slightly narrower.
      if ("_ _ _ _ _ _".equals(account.otp)) {
        // Narrow the placeholder text
        otp.setTextScaleX(0.87f);
      } else {
        otp.setTextScaleX(1);
      }
      
      int len = keyParts.length;
      String test = "";
      for (int i=0; i<len; i++) {
        test += keyParts[i] + ", ";
      }
      
      // With 60-minute sessions the row alternates between a fresh code and the cached one. During
      // a rebuild pass the cached code is shown unchanged. Otherwise, if the label's permission
      // flag is true and a cached code exists, the cached code is shown and the flag is cleared.
      // If not, the fresh code is shown, cached, and the flag is set. Example: render 1 shows and
      // caches a new code, render 2 repeats it, and render 3 shows the then-current code.
      if (AppConfig.sessionMinutes == 60)
      {
    	  if (isRebuild)
    	  {
    		  // When isRooted is set, the code is prefixed with 'OTP: '; every branch below
    		  // follows the same rule.
    		  if (AppConfig.isRooted)
        	  {
        		  otp.setText("OTP: " + AccountData.otpCache.get(keyParts[1] + "&&" + keyParts[0]));
        	  }
        	  else
        	  {
        		  otp.setText(otpCache.get(keyParts[1] + "&&" + keyParts[0]));
        	  }
    	  }
    	  else
    	  {
    		  if (AppConfig.permissionMap.get(keyParts[1] + "&&" + keyParts[0]) != null && AppConfig.permissionMap.get(keyParts[1] + "&&" + keyParts[0]) == true && otpCache.get(keyParts[1] + "&&" + keyParts[0]) != null)
        	  {
        		  if (AppConfig.isRooted)
            	  {
            		  otp.setText("OTP: " + otpCache.get(keyParts[1] + "&&" + keyParts[0]));
            	  }
            	  else
            	  {
            		  otp.setText(otpCache.get(keyParts[1] + "&&" + keyParts[0]));
            	  }
        		  
        		  AppConfig.permissionMap.put(keyParts[1] + "&&" + keyParts[0], false);
        	  }
        	  else
        	  {
        		  if (AppConfig.isRooted)
            	  {
            		  otp.setText("OTP: " + account.otp);
            	  }
            	  else
            	  {
            		  otp.setText(account.otp);
            	  }
        		  
        		  otpCache.put(keyParts[1] + "&&" + keyParts[0], account.otp);
        		  AppConfig.permissionMap.put(keyParts[1] + "&&" + keyParts[0], true);
        	  }
    	  }
      }
      else
      {
    	  if (AppConfig.isRooted)
    	  {
    		  otp.setText("OTP: " + account.otp);
    	  }
    	  else
    	  {
    		  otp.setText(account.otp);
    	  }
      }
      
      
      // The login label prefers the code frozen when the window opened, so it stays constant for
      // the 90 seconds even if the account's code changes.
      if (!AppConfig.getInstance().isNullOrEmpty(AppConfig.otpBySite.get(keyParts[3])))
      {
    	  tv_login.setText(AppConfig.otpBySite.get(keyParts[3]));
      }
      else
      {
    	  tv_login.setText(account.otp);
      }
      
      // Dragging is switched on the shared list from inside each bind. It always follows the
      // static editMode, so every row agrees.
      if (editMode)
      {
        remove_row.setVisibility(View.VISIBLE);
        cur_img.setVisibility(View.VISIBLE);
    	lv.setDragEnabled(true);
      }
      else
      {
        remove_row.setVisibility(View.INVISIBLE);
        cur_img.setVisibility(View.INVISIBLE);
        lv.setDragEnabled(false);
      }
      // isRebuild is cleared once the last position is bound, so only one full pass after an
      // edit-mode toggle shows cached codes. If that last position is never bound, the flag stays
      // set.
      if(this.getCount() == position + 1)
      {
    	  isRebuild = false;
      }
      return v;

    }
  };
  
  /**
   * Set by the edit-mode broadcast and read by getView, which clears it after binding the last
   * position.
   */
  public boolean isRebuild = false;

  /**
   * Flips editMode on each 'mainEditBtnClick' broadcast and forces a rebuild so every row redraws
   * its handles. Any throwable is printed and swallowed, so the receiver itself never throws.
   */
  private final class EditModeReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
          try {

              if(intent == null)
              {
                  return;
              }
              if (intent.getAction().equals("mainEditBtnClick")) {
            	  isRebuild = true;
            	  if(editMode == false)
            	  {
            		  editMode=true;
            	  }
            	  else
            	  {
            		  editMode=false;
            	  }
                  refreshAccounts(true);
              }   

          } catch (Throwable th) {
              th.printStackTrace();
          }

      }

  }

  /**
   * Registered through LocalBroadcastManager in onResume and unregistered in onStop. It therefore
   * only hears in-app broadcasts sent between those two calls.
   */
  public BroadcastReceiver editModeReceiver = new EditModeReceiver();

  /** Opens the token list to add the key of an otpauth URI. */
  static Intent createIntent(Context context, Uri uri) {
    // Targets the main activity with ACTION_SCAN_BARCODE and the URI as data. On first creation,
    // onActivityCreated recognizes this action and passes the URI on for saving.
    return new Intent(ACTION_SCAN_BARCODE, uri, context, LanberelFragmentMainActivity.class);
  }

  /**
   * Serializable so it can go into the instance-state bundle under 'saveKeyDialogParams' and come
   * back in onActivityCreated.
   */
  private static final class SaveKeyParams implements Serializable {
    private final String name;
    private final String secret;
    private final OtpType type;
    private final Integer counter;

    SaveKeyParams(String name, String secret, OtpType type, Integer counter) {
      super();
      this.name = name;
      this.secret = secret;
      this.type = type;
      this.counter = counter;
    }
  }

  // Parameters of the most recently handled otpauth URI
  private SaveKeyParams pendingSaveParams;
  // Intent received from the data import controller
  private Intent pendingIntent;
  // Whether an otpauth URI is being handled; further URIs are ignored while set
  private boolean saveKeyPending;
  // Flag to indicate that a data import (from a previous app) is in progress
  private boolean importing;

  /**
   * Shared by a row's next-code button and, through the view tag, by taps on the row. It finds the
   * record by identity in accounts and recomputes its counter-based code. It then locks the button
   * for 5 seconds and blanks the code after 2 minutes if nothing has replaced it.
   */
  private final class OtpClickListener implements View.OnClickListener {
    private final Handler handler;
    private final UserRecord account;
    private OtpClickListener(UserRecord account) {
      // Created on the thread that builds the listener, the UI thread inside getView, so both
      // delayed runnables run there too.
      this.handler = new Handler();
      this.account = account;
    }

    @Override
    public void onClick(View view) {
      // Get the account's new OTP value
      int accountIndex = -1;
      // Matches by reference rather than by key. A record that is not in the current accounts
      // array is not found, and the method then throws.
      int len = accounts.length;
      for (int i=0; i<len; i++) {
        if (accounts[i] == account) {
          accountIndex = i;
          break;
        }
      }
      if (accountIndex == -1) {
        throw new RuntimeException("Account not in list: " + account);
      }
      // If loading fails, the method returns without locking the button or scheduling the clear.
      try {
        // Compute the next HOTP value for this account
        loadAccount(account.key, accountIndex, true);
      } catch (AccountException e) {
        AppContext.getOptionalFeatures();
        getActivity();
        return;
      }
      // Captured after the load so the two-minute check can tell whether a later click or load
      // replaced the code.
      final String previousOtp = account.otp;

      // Disable the button for the next five seconds
      account.enabled = false;
      adapter.notifyDataSetChanged();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          account.enabled = true;
          adapter.notifyDataSetChanged();
        }
      }, 5000);

      // Clear the OTP value 2 minutes later if it has not changed
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Blanks the code only if it is still the one this click produced. For example, a second
          // click within the two minutes leaves a different code, and this runnable does nothing.
          if (!previousOtp.equals(account.otp)) {
            return;
          }
          account.otp = getString(R.string.empty_otp_value);
          adapter.notifyDataSetChanged();
        }
      }, 2 * 60000);
    }
  }

  /**
   * Keeps the pending import intent and the last URI's parameters across recreation.
   * onActivityCreated reads both keys back.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("oldAppUninstallIntent", pendingIntent);
    outState.putSerializable("saveKeyDialogParams", pendingSaveParams);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
	 return inflater.inflate(R.layout.fragment_accounts, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
	  // This method binds the fragment to shared state and the list, restores or starts pending
	  // work, and builds the adapter. The list itself stays hidden until refreshAccounts shows it.
	  super.onActivityCreated(savedInstanceState);
	  
	  // appContext and instance are set first because the adapter, dialogs and static helpers all
	  // read them.
	  AppConfig.appContext = getActivity();
	  instance = this;
	  accountDb = AppContext.getAccountDb();
	  otpProvider = AppContext.getOtpProvider();
	  this.totpCounter = otpProvider.getTotpCounter();
	  this.totpClock = otpProvider.getTotpClock();
	  lv = (DragSortListView) getView().findViewById(R.id.user_list);
	  
	emptyContainer = (LinearLayout) getView().findViewById(R.id.empty_container);
  	getEmptyView = getView().findViewById(R.id.empty_view);
  	buttonsHintView = getView().findViewById(R.id.buttons_hint);
  	// At this point accounts still holds the field initializer's empty array, so the empty view is
  	// shown and the hints are hidden until a refresh updates them.
  	getEmptyView.setVisibility(accounts.length > 0 ? View.GONE : View.VISIBLE);
  	buttonsHintView.setVisibility(accounts.length > 0 ? View.VISIBLE : View.GONE);
  	summary = (TextView) getView().findViewById(R.id.summary);

	  // Records the activity retained across a configuration change are reused as they are,
	  // keeping any counter-based codes already shown.
	  final Object retained = getActivity().getLastNonConfigurationInstance();
	  if (retained != null) {
	    accounts = (UserRecord[]) retained;

	    int len = accounts.length;
        for (int i=0; i<len; i++) {
          // Ensure that the OTP button is enabled; the old one could have been disabled if
          // the config change came while the button was disabled.
          if (accounts[i].isHotp) {
            accounts[i].enabled = true;
          }
        }
	  }
	  // Saved state means the fragment was recreated, so the launch intent is not handled again.
	  // Otherwise imports start and the launch intent's action is processed once.
	  if (savedInstanceState != null) {
	      // Retrieve any saved values.
	      pendingIntent = savedInstanceState.getParcelable("oldAppUninstallIntent");
	      pendingSaveParams = (SaveKeyParams) savedInstanceState.getSerializable(
	          "saveKeyDialogParams");
	  } else {
	    AppContext.getOptionalFeatures();
	    startDataImport();
	    Intent intent = getActivity().getIntent();
        if (intent != null) {
          String action = intent.getAction();
          if (action != null) {
            if (ACTION_SCAN_BARCODE.equals(action)) {
              if (intent.getData() != null) {
                // Configure authenticator with info encoded into a QR code
                handleIntentUri(getActivity(), false, intent.getData(), true);
              }
            } else if ("delete_user".equals(action)) {
            	// Deletes the account chosen by a row's remove button. The site's entries leave
            	// the four caches, and each cache is saved through the app context if the fragment
            	// is detached. The db row is then removed, the pending name cleared, and the list
            	// rebuilt.
            	String[] keyParts = AppConfig.getInstance().getUserToBeDelete().split("&&");
                
                if (!AppConfig.getInstance().isNullOrEmpty(keyParts[3]))
                {
                	AppConfig.siteCache.remove(keyParts[3]);
                	AppConfig.vendorCache.remove(keyParts[3]);
                	AppConfig.mappingCache.remove(keyParts[3]);
                	AppConfig.keyCache.remove(keyParts[3]);
                	
        	    	if(getActivity()==null)
        	    	{
        	    		AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapImageKeyName, AppConfig.siteCache);
        	    		AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapUrlKeyName, AppConfig.vendorCache);
        	    		AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapUrl2KeyName, AppConfig.mappingCache);
        	    		AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapNameKeyName, AppConfig.keyCache);
        	    	}
        	    	else
        	    	{
        	    		AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapImageKeyName, AppConfig.siteCache);
        	    		AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapUrlKeyName, AppConfig.vendorCache);
        	    		AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapUrl2KeyName, AppConfig.mappingCache);
        	    		AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapNameKeyName, AppConfig.keyCache);
        	    	}
                }
            	
            	accountDb.deleteAccount(AppConfig.getInstance().getUserToBeDelete());
            	AppConfig.getInstance().setUserToBeDelete("");
            	editMode = false;
            	boolean rebuild = true;
            	refreshAccounts(rebuild);
            }
          }
        }
	  }
	  // The adapter built here covers the current accounts but is not attached to the list.
	  // refreshAccounts attaches an adapter when it rebuilds.
	  int len = accounts.length;
	   accountList.clear();
	  for (int i=0; i<len; i++) {
        accountList.add(accounts[i]);
      }
	  adapter = new AccountAdapter(getActivity(),R.layout.user_row, accountList);

	  lv.setVisibility(View.GONE);
      
    // A row tap runs its next-code listener only for counter-based rows, which have a tag, whose
    // button is enabled. The 5-second lock therefore applies to row taps too.
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {    	
      Object tag = view.getTag();
      OtpClickListener onClickListener = (OtpClickListener) tag;
      View bt = view.findViewById(R.id.next_otp);
      if ((tag != null) && bt.isEnabled()) {
        onClickListener.onClick(view);
      }
      lv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
   }
   });

    // A drop reorders both the db and the adapter, while a remove only updates the adapter.
    try {
    	lv.setDropListener(dragListener);
        lv.setRemoveListener(removeListener);
	} catch (Exception e) {
		e.printStackTrace();
	}
  
  }
  
  @Override
  public void onStart() {
    super.onStart();
    stopTimer();
    totpTimer = new CodeTicker(totpCounter, totpClock);
    totpTimer.setListener(new CodeTicker.TickListener() {
      @Override public void onTimeRemaining(long msRemaining) {
    	// Callbacks that arrive after the activity has started finishing are ignored.
    	if(getActivity().isFinishing())
        { 
            return; 
        }   
    	// Converts the remaining time to a fraction of the step. With a 30 s step and 12000 ms
    	// left, the phase is 12000 / 30000 = 0.4.
    	long stepMSec = totpCounter.getTimeStep() * 1000L;
        updateCountdowns((double) msRemaining / stepMSec);
      }

      @Override public void onStepChanged() {

      	if(getActivity().isFinishing())
        { 
            return; 
        }  

      	// At a step boundary, codes are regenerated in place without a rebuild and the countdown
      	// resets to full.
      	boolean rebuild = false;
      	refreshAccounts(rebuild);
        updateCountdowns(1.0);
      }
    });
    totpTimer.start();
    
    // Without network, the app's launch intent is started with CLEAR_TOP.
    if (!AppConfig.isNetworkAvailable)
    {
    	// Relaunch the app from its launcher entry
	  	Context context = getActivity();
	  	PackageManager pm = context.getPackageManager();
	  	Intent appStartIntent = pm.getLaunchIntentForPackage(getActivity().getPackageName());
	  	appStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	startActivity(appStartIntent);
    }
  }

  public boolean resumed = false;
  
  @Override
  public void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("mainEditBtnClick");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(editModeReceiver, intentFilter);
    resumed = true;
    startDataImport();
    
    if (AppConfig.isPinRequired)
    {
        // Handles a pending PIN request 500 ms later. resultCode starts as '10000' and becomes '0'
        // when an account key contains 'userCode&&siteId', and the code of the last matching row
        // is used. Example: with user code 'u1' and site 's9', any key containing 'u1&&s9'
        // matches.
        AppConfig.getInstance().runDelayedOnMainThread(new Runnable() {
            @Override
            public void run() {
            	
    	      	String resultCode = "10000";
    	      	String otp = "";
    	      	
                for(int i=0; i<adapter.getCount(); i++){
                    UserRecord item = adapter.getItem(i);
                    if (item.key.contains(AppConfig.requestUserCode + "&&" + AppConfig.requestSiteId))
                    {
                    	resultCode = "0";
                    	otp = adapter.getItem(i).otp;
                    }
                }
            	String srcApp = AppConfig.requestSrcApp;
              	String action = AppConfig.requestUserCode;
              	String token = AppConfig.requestReturnAction;
            	String time = String.valueOf(System.currentTimeMillis() / 1000);
            	
            	// The flag is read again when the runnable runs. The confirm dialog needs a
            	// non-empty user code and at least one visible row. The flag is cleared afterwards
            	// in every case, so a request is handled only once.
            	if (AppConfig.isPinRequired)
            	{
		    		if (!AppConfig.getInstance().isNullOrEmpty(AppConfig.requestUserCode) && lv.getChildCount() > 0)
		            {
		    			showConfirmDialog(srcApp, resultCode, token, action, otp, time);
		            }
	    		}
            	else
            	{
            		postResult(srcApp, resultCode, token, action, otp, time);
            	}
            	
            	AppConfig.isPinRequired = false;
            }
    	}, 500);
    }
  }

  @Override
  public void onStop() {
    stopTimer();
    if (resumed)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mainEditBtnClick");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editModeReceiver);
        resumed = false;
    }
    super.onStop();
  }

  @Override
  public void startActivity(Intent intent) {
    StartActivityListener listener = AppContext.getStartActivityListener();
    if (listener != null) {
      getActivity();
      if (listener.interceptStart()) {
        // The listener has intercepted the Intent
        return;
      }
    }
    super.startActivity(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    StartActivityListener listener = AppContext.getStartActivityListener();
    if (listener != null) {
      getActivity();
      if (listener.interceptStart()) {
        // The listener has intercepted the Intent
        return;
      }
    }
    super.startActivityForResult(intent, requestCode);
  }

  /**
   * Nulls the ticker, so calling this again does nothing.
   */
  private void stopTimer() {
    if (totpTimer != null) {
      totpTimer.stop();
      totpTimer = null;
    }
  }

  /**
   * Only visible rows are updated here. getView applies the stored phase to rows bound later.
   */
  private void updateCountdowns(double phase) {
    this.phase = phase;
    int visibleChildCount = lv.getChildCount();
    for (int i = 0; i < visibleChildCount; i++) {
      CountdownIndicator countdownIndicator = (CountdownIndicator) lv.getChildAt(i).findViewById(R.id.countdown_icon);
      if (countdownIndicator != null) {
        countdownIndicator.setPhase(this.phase);
      }
    }
  }

  
  /**
   * Reloads all names from the db and regenerates their codes into accounts. A new array and
   * adapter are made when rebuild is true or the account count changed. Otherwise records are
   * updated in place and the adapter is only notified. Views are looked up through the activity's
   * content frame when the fragment's own references are null.
   */
  public void refreshAccounts(boolean rebuild) {
    ArrayList<String> accountNames = new ArrayList<String>();
    accountDb.listNames(accountNames);
    int size = accountNames.size();
    if (size > 0) 
	{
    	if (emptyContainer == null)
        {
        	emptyContainer = (LinearLayout) LanberelFragmentMainActivity.contentFrame.findViewById(R.id.empty_container);
        }
        
        if (emptyContainer != null)
        {
        	emptyContainer.setVisibility(View.GONE);
        }
    	
        // Build a new array when requested or when the number of accounts changed
        boolean rebuildAccountList = rebuild;
        // Example: three records but four names in the db forces a rebuild even when rebuild is
        // false.
        if (accounts.length != size) {
        	rebuildAccountList = true;
        }
        if (rebuildAccountList)
        {
        	accounts = new UserRecord[size];
        	// The new array is shared with AppConfig, and the context menu reads it to copy a
        	// row's code.
        	AppConfig.getInstance().setmUsers(this.accounts);
        }
        // Slot i of accounts follows position i of listNames, which is the order that moveAccount
        // changes.
        for (int i = 0; i < size; i++) {
        	String user = accountNames.get(i);
          try {
            loadAccount(user, i, false);
          } catch (AccountException ignore) {
            // Keep a placeholder entry so that the list has no empty rows
            if (accounts[i] == null) {
              UserRecord record = new UserRecord();
              record.key = user;
              record.otp = "_ _ _ _ _ _";
              record.enabled = true;
              accounts[i] = record;
            }
          }
        }
        
        if (rebuildAccountList) {
        	if (lv == null)
        	{
        		lv = (DragSortListView) LanberelFragmentMainActivity.contentFrame.findViewById(R.id.user_list);
        	}
        	
        	accountList.clear();
            for (int i=0; i<accounts.length; i++) {
              accountList.add(accounts[i]);
            }
        	// The adapter prefers the shared app context and falls back to the fragment's
        	// activity.
        	if (AppConfig.appContext != null)
            {
            	adapter = new AccountAdapter(AppConfig.appContext,R.layout.user_row, accountList);
            }
        	else
        	{
        		adapter = new AccountAdapter(getActivity(),R.layout.user_row, accountList);
        	}
      	  lv.setAdapter(adapter);
        }
        
        adapter.notifyDataSetChanged();
	  	
    	// The first time the list is made visible, it is also registered for the context menu.
    	if (lv.getVisibility() != View.VISIBLE)
    	{
    		lv.setVisibility(View.VISIBLE);
    		//enable to show the context menu
    		registerForContextMenu(lv);
    	}
      
    } 
    else 
    {
    	// With no accounts, the array is emptied, the list hidden, and the no-key message shown.
    	accounts = new UserRecord[0];
    	lv.setVisibility(View.GONE);
    	emptyContainer.setVisibility(View.VISIBLE);
    	TextView emptyForReason = (TextView) LanberelFragmentMainActivity.contentFrame.findViewById(R.id.empty_reason);
    	emptyForReason.setText(getResources().getString(R.string.no_auth_key));
    }
    
    if (getEmptyView == null)
    {
    	getEmptyView = LanberelFragmentMainActivity.contentFrame.findViewById(R.id.empty_view);
    }
    
    if (buttonsHintView == null)
    {
    	buttonsHintView = LanberelFragmentMainActivity.contentFrame.findViewById(R.id.buttons_hint);
    }
    
    // Both branches end here, so the empty view and button hints always follow the final array
    // length.
    getEmptyView.setVisibility(accounts.length > 0 ? View.GONE : View.VISIBLE);
    buttonsHintView.setVisibility(accounts.length > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Fills slot index of accounts for accountName, reusing the existing record so its enabled state
   * carries over. Counter-based codes are regenerated only when computeHotp is true, so periodic
   * refreshes never advance a counter; time-based codes are always regenerated. index must lie
   * within accounts. If an AccountException is thrown, the slot is not assigned, although an
   * existing record may already carry its updated type and key.
   */
  public void loadAccount(String accountName, int index, boolean computeHotp)
      throws AccountException {
    UserRecord record;
    if (accounts[index] != null)
      record = accounts[index];
    else
      {
      record = new UserRecord();
      record.otp = "_ _ _ _ _ _";
      record.enabled = true;
    }
    OtpType type = accountDb.getType(accountName);
    record.isHotp = (type == OtpType.HOTP); 
    record.key = accountName;
    otpProvider = AppContext.getOtpProvider();
    if (!record.isHotp || computeHotp) {
      record.otp = otpProvider.generateOtp(accountName);
      record.enabled = true;
    }
    accounts[index] = record;
  }

  /**
   * Validates an otpauth URI and saves its key. It returns without saving when the authority is
   * neither totp nor hotp, the hotp counter is not an integer, or the label is empty or has fewer
   * than five '&&' fields. It also returns when the secret is missing or does not decode, or when
   * the stored secret, counter and type are unchanged. Only a scheme other than otpauth shows
   * dialog 3.
   */
  private void handleOtpUri(Context context,
      boolean isBoot, Uri uri, boolean isConfirmNeed) {
    String scheme = uri.getScheme().toLowerCase();
    String path = uri.getPath();
    String authority = uri.getAuthority();
    OtpType otpType = null;
    // The counter defaults to AccountDb.DEFAULT_COUNTER for totp and for hotp without a counter
    // parameter; '?counter=5' gives 5.
    Integer otpCounter = AccountDb.DEFAULT_COUNTER;

    if (!"otpauth".equals(scheme)) {
      Log.e(getString(R.string.unknown_format), "Nico: Invalid or missing scheme in uri");
      getActivity().showDialog(3);
      return;
    }

    if ("totp".equals(authority)) {
      otpType = OtpType.TOTP;
      otpCounter = AccountDb.DEFAULT_COUNTER;
    } else if ("hotp".equals(authority)) {
      // The counter is optional; the default is used when it is missing
      otpType = OtpType.HOTP;
      String counterParameter = uri.getQueryParameter("counter");
      if (counterParameter != null) {
        try {
          otpCounter = Integer.parseInt(counterParameter);
        } catch (NumberFormatException e) {
          // imported counter value is invalid
          return;
        }
      } else {
        otpCounter = AccountDb.DEFAULT_COUNTER;
      }
    } else {
      // authority missing or not recognized
      return;
    }

    // Strip off the leading slash
    String user = null;
    // The label is the path minus its leading slash, trimmed. A path of '/ ' becomes empty and is
    // rejected.
    if (path != null && path.startsWith("/")) {
      user = path.substring(1).trim();
      if (user.length() == 0) {
        user = null;
      }
    }
    if (user == null) {
      // No user specified in label
      return;
    }
    if (user.split("&&").length < 5) {
      // Label does not carry the expected fields
      return;
    }

    String secret = uri.getQueryParameter("secret");
    if (secret == null || secret.length() == 0) {
      // No secret-key specified in URI
      return;
    }

    if (AccountDb.decodeSecret(secret) == null) {
      // Invalid secret-key specified
      return;
    }

    // At boot, the db is opened with the supplied context instead of the app-wide one.
    if (isBoot) {
      accountDb = AppContext.getAccountDb(context);
    } else {
      accountDb = AppContext.getAccountDb();
    }

    // Check if there is an existing entry with this user name
  String oldSecret = accountDb.getSecret(user);
    if (secret.equals(oldSecret)
        && otpCounter == accountDb.getCounter(user)
        && otpType == accountDb.getType(user)) {
      // The key didn't change
      return;
    }

    // With confirmation, every record the db returns for the label 'field0&&field1' is deleted
    // before the new key is saved, along with its site entries in the four caches. The records
    // arrive as one string joined by '&&&'; for example, 'k1&&&k2' deletes k1 and k2.
    if (isConfirmNeed) {
      // Remove existing entries for the same site before saving the new key
      pendingSaveParams = new SaveKeyParams(user, secret, otpType, otpCounter);
      String[] keyParts = pendingSaveParams.name.split("&&");
      String key = keyParts[0] + "&&" + keyParts[1];
      
      String mappingItems = accountDb.getRecords(key);
      if (!AppConfig.getInstance().isNullOrEmpty(mappingItems))
      {
          String[] items = mappingItems.split("&&&");
          
          for (int i=0; i<items.length; i++){
          	accountDb.deleteAccount(items[i]);
              String[] itemParts = items[i].split("&&");
              
              if (!AppConfig.getInstance().isNullOrEmpty(itemParts[3]))
              {
              	AppConfig.siteCache.remove(itemParts[3]);
              	AppConfig.vendorCache.remove(itemParts[3]);
              	AppConfig.mappingCache.remove(itemParts[3]);
              	AppConfig.keyCache.remove(itemParts[3]);
              	
            	  // The caches are saved through the activity when the fragment is attached.
            	  // Otherwise they go through the supplied context at boot, or through the shared
            	  // app context.
            	  if(getActivity()==null)
            	  {
            		  if (isBoot)
            		  {
            			  AppConfig.getInstance().saveMap(context, AppConfig.mapImageKeyName, AppConfig.siteCache);
            			  AppConfig.getInstance().saveMap(context, AppConfig.mapUrlKeyName, AppConfig.vendorCache);
            			  AppConfig.getInstance().saveMap(context, AppConfig.mapUrl2KeyName, AppConfig.mappingCache);
            			  AppConfig.getInstance().saveMap(context, AppConfig.mapNameKeyName, AppConfig.keyCache);
            		  }
            		  else
            		  {
            			  AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapImageKeyName, AppConfig.siteCache);
            			  AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapUrlKeyName, AppConfig.vendorCache);
            			  AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapUrl2KeyName, AppConfig.mappingCache);
            			  AppConfig.getInstance().saveMap(AppConfig.appContext, AppConfig.mapNameKeyName, AppConfig.keyCache);
            		  }
            		  
            	  }
            	  else
            	  {
            		  AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapImageKeyName, AppConfig.siteCache);
            		  AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapUrlKeyName, AppConfig.vendorCache);
            		  AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapUrl2KeyName, AppConfig.mappingCache);
            		  AppConfig.getInstance().saveMap(getActivity(), AppConfig.mapNameKeyName, AppConfig.keyCache);
            	  }
              }
          }
      }
      
      // Saved from pendingSaveParams, which also stays set so onSaveInstanceState can store it.
      saveAccountKey(pendingSaveParams.name, pendingSaveParams.secret, null, pendingSaveParams.type, pendingSaveParams.counter);
      saveKeyPending = false;
    } else {
      // Save the key with its metadata
      saveAccountKey(user, secret, null, otpType, otpCounter);
    }
  }
  
  /**
   * Saves the key and, unless biometric mode is enabled, moves the newest account
   * to the top of the list and refreshes it.
   * 
   * @param user the user for this key
   * @param secret the secret value for this key
   * @param oldUser if non-null, then a rename operation is performed
   * @param type the type of the key (TOTP or HOTP)
   * @param counter the initial counter value for this key
   */
  final void saveAccountKey(String user, String secret, String oldUser, OtpType type,
      Integer counter) {
    // Nothing is moved or refreshed when saveSecret fails or biometric mode is on. The move treats
    // the last name returned by listNames as the new one, shifting it in the db from index len-1
    // to 0. The adapter's last record moves to the front to match, and the rebuild then reloads
    // everything.
    if (saveSecret(AppConfig.appContext, user, secret, oldUser, type, counter)
        && !AppConfig.isBiometricEnabled) {
      // Move the newly saved account to the top of the list
      ArrayList<String> accountNames = new ArrayList<String>();
       
      accountDb.listNames(accountNames);
      int len = accountNames.size();
      if (len > 0) {
  	    accountDb.moveAccount(len - 1, 0);
  	    if (adapter.getCount() > 0) {
  	      UserRecord record;
  	      record = adapter.getItem(adapter.getCount() - 1);
  	      adapter.remove(record);
  	      adapter.insert(record, 0);
  	    }
      }
      
      boolean rebuild = true;
      refreshAccounts(rebuild);
    }
  }  

  /**
   * Returns false without saving when secret is null. For a rename, oldUser names the record to
   * replace; otherwise the new name also serves as the original. On success the device vibrates
   * for 200 ms through the given context, unless biometric mode is on.
   */
  static boolean saveSecret(
      Context context, String user, String secret, String oldUser, OtpType type, Integer counter) {
    String originalUser = oldUser != null ? oldUser : user;
    if (secret != null) {
      AppContext.getAccountDb().saveAccount(user, secret, originalUser, type, counter);
      AppContext.getOptionalFeatures();
      if (!AppConfig.isBiometricEnabled)
      {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
            .vibrate(200);
      }

      return true;
    } else {
      Log.e("Nico", "Trying to save an empty secret key");
      return false;
    }
  }

	  /**
	   * Reports a PIN request's outcome to the calling app. The fields are joined as a query
	   * string, with the code under 'token'. The string is encrypted by Crypto.encrypt with
	   * AppConfig.keyPartTwo, URL-encoded as UTF-8, and sent as the 'para' extra of an intent
	   * whose action is the token argument. A null token or the text 'null' sends nothing. Crypto
	   * and encoding exceptions are printed and swallowed, so callers cannot tell whether anything
	   * was sent.
	   */
	  public static void postResult(String srcApp, String resultCode, String token, String userCode, String otp, String time)
	  {
		try {
			
			String content = "srcApp=" + srcApp + "&resultCode=" + resultCode + "&UserCode=" + userCode + "&token=" + otp + "&time=" + time;
			
			content = Crypto.encrypt(content, AppConfig.keyPartTwo);
			
			content = URLEncoder.encode(content, "UTF-8");
			
			if (token != null && !token.equals("null"))
			{
				Intent intent = new Intent(token);
				intent.putExtra("para", content.toString());
		      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	AppConfig.appContext.startActivity(intent);
			}
			
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  }
  
  /**
   * Asks the user to confirm before reporting. OK sends resultCode unchanged, and No, which is
   * omitted for two package names, sends '10001'. Closing the dialog any other way sends nothing.
   * The buttons are centered only after show, because the dialog creates its buttons when it is
   * shown.
   */
  public static void showConfirmDialog(final String srcApp, final String resultCode, final String token, final String userCode, final String otp, final String time)
  {
	  AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppConfig.appContext);
	  // set message
	  dialogBuilder.setMessage(AppConfig.appContext.getResources().getString(R.string.success_message));
	  // set positive button: Yes message
	  dialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog,int id) {
		// send intent to the app
		postResult(srcApp, resultCode, token, userCode, otp, time);
	  }
	  });

      if (! AppConfig.appContext.getPackageName().equals("hk.com.lanberel.uob.token") && ! AppConfig.appContext.getPackageName().equals("hk.com.lanberel.uobuser.token"))
      {
          // set negative button: No message
          dialogBuilder.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog,int id) {
        	  // send intent to the app, resultCode = 10001
			postResult(srcApp, "10001", token, userCode, otp, time);
          }
          });
      }
      
	  // create alert dialog
	  AlertDialog alertDialog = dialogBuilder.create();
	  // show it
	  alertDialog.show();
	  Button btnSignIn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	  LinearLayout.LayoutParams btnSignInLp = (LinearLayout.LayoutParams)btnSignIn.getLayoutParams();
	  btnSignInLp.gravity = Gravity.CENTER;
	  btnSignIn.setLayoutParams(btnSignInLp);

      Button btnSignIn2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
	  LinearLayout.LayoutParams btnSignInLp2 = (LinearLayout.LayoutParams)btnSignIn2.getLayoutParams();
	  btnSignInLp2.gravity = Gravity.CENTER;
	  btnSignIn2.setLayoutParams(btnSignInLp2);
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  if (!editMode)
      {
		  menu.add(0, 0, 0, R.string.check_code_menu_item);
		  menu.add(0, 1, 0, R.string.rename);
		  menu.add(0, 2, 0, R.string.delete_account_button);
		  menu.add(0, 3, 0, R.string.copy_to_clipboard);
		  AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		  
		  android.text.ClipboardManager clipboard = (android.text.ClipboardManager) AppConfig.appContext
		            .getSystemService(Context.CLIPBOARD_SERVICE);
		  
          clipboard.setText(AppConfig.getInstance().getmUsers()[(int) info.id].otp);

          // Toast notification indicating that the OTP has been copied to the clipboard
          Toast toast = Toast.makeText(AppConfig.appContext, AppConfig.appContext.getResources().getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT);
	      toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          
      }
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // info.id serves as an index into accounts, which matches the row position because the
    // ArrayAdapter holds the same records in the same order and uses positions as item ids.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    final String user = accounts[(int) info.id].key;
    switch (item.getItemId()) {
    case 0:
      Intent viewNewCodeIntent = new Intent(Intent.ACTION_VIEW);
      viewNewCodeIntent.setClass(getActivity(), CheckCodeActivity.class);
      viewNewCodeIntent.putExtra("user", user);
      startActivity(viewNewCodeIntent);
      return true;
    // Renames by saving the same secret, type and counter under the new name, with the old name
    // passed as the original. An unchanged name does nothing, and a name already in use shows an
    // error toast.
    case 1:
        final Activity activity = getActivity();
        LayoutInflater factory = getActivity().getLayoutInflater();
        View textEntryView = factory.inflate(hk.com.lanberel.LanberelAuthenticator.R.layout.dialog_text_entry, (ViewGroup) getView().findViewById(hk.com.lanberel.LanberelAuthenticator.R.id.layout_root));
        final EditText edit = (EditText) textEntryView.findViewById(hk.com.lanberel.LanberelAuthenticator.R.id.edt_text_entry);
        edit.setText(user);
        new AlertDialog.Builder(getActivity())
              .setTitle(String.format(getString(hk.com.lanberel.LanberelAuthenticator.R.string.rename_message), user))
              .setView(textEntryView)
              .setPositiveButton(hk.com.lanberel.LanberelAuthenticator.R.string.sign_in, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String newUser = edit.getText().toString();

                    if (newUser.equals(user)) {
                    	// Name unchanged
                    } else if (accountDb.nameExists(newUser)) {
                      Toast.makeText(activity, hk.com.lanberel.LanberelAuthenticator.R.string.error_name_exists, Toast.LENGTH_LONG).show();
                    } else {
                      String secret = accountDb.getSecret(user);
                      OtpType type = accountDb.getType(user);
                      Integer counter = accountDb.getCounter(user);

                      saveAccountKey(newUser, secret, user, type, counter);
                    }
                }
              })
              .setNegativeButton(hk.com.lanberel.LanberelAuthenticator.R.string.cancel, null)
              .show();
		return true;
    case 2:
        LayoutInflater factory2 = getActivity().getLayoutInflater();
        View view = factory2.inflate(hk.com.lanberel.LanberelAuthenticator.R.layout.dialog_text_view, null, false);
        WebView wv = (WebView)view.findViewById(hk.com.lanberel.LanberelAuthenticator.R.id.webview);
        wv.setBackgroundColor(0);        
  	    // Sets the web view font to the summary text's size in dp. Density is 10 dp in pixels
  	    // divided by 10, for example 20 px / 10 = 2.0, so a 28 px summary gives font size 14.
  	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
  	    float dp_10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
    	double density = dp_10/10.0;
    	int fontSize = (int)(summary.getTextSize()/density);
    	wv.getSettings().setDefaultFontSize(fontSize);
        
        // The warning text differs for counter-based and time-based accounts.
        String delMsg = getString(accountDb.isHotp(user) ? R.string.delete_account_hotp
            : R.string.delete_account_totp);        
        WebViewHelper.loadHtml(wv, "<html><body style=\"background-color: transparent;\" text=\"white\">" + delMsg + "</body></html>");
        new AlertDialog.Builder(getActivity())
              .setTitle(getString(R.string.delete_account_message, user))
              .setView(view)
              .setIcon(android.R.drawable.ic_dialog_alert)
              .setPositiveButton(R.string.delete_account_button,
                  new DialogInterface.OnClickListener() {
                    // Removes the account from the db and rebuilds, so accounts and the adapter
                    // are recreated without it.
                    public void onClick(DialogInterface dialog, int which) {
                      accountDb.deleteAccount(user);
                      boolean rebuild = true;
                      refreshAccounts(rebuild);
                    }
              })
              .setNegativeButton(R.string.cancel, null)
              .show();
      return true;
    case 3:
        ClipboardManager clipboard = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(accounts[(int) info.id].otp);
      return true;
    default:
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onActivityResult(int request, int result, Intent data) {
    getString(R.string.unknown_format);
    if (request == 31337 && result == Activity.RESULT_OK) {
      String contents = null;
      Uri uri = null;
      if (data != null) {
        contents = data.getStringExtra("SCAN_RESULT");
      }

      if (contents != null) {
        uri = Uri.parse(contents);
      }
      handleIntentUri(getActivity(), false, uri, false);
    }
  }
  /**
   * Resets the main screen before handling a URI. It sets login mode 'P', selects the main tab,
   * shows the content frame, and leaves edit mode through the edit button. It then dismisses
   * progress, clears the pending PIN, and stops the scanner. The URI is saved with same-site
   * replacement.
   */
  public void openUri(Context context, Uri uri) {
	 
	  AppConfig.loginMode = "P";
	  LanberelFragmentMainActivity.bottomNavigation.findViewById(R.id.nav_main).performClick();
	  
	  LanberelFragmentMainActivity.registrationView.setVisibility(View.GONE);
      LanberelFragmentMainActivity.contentFrame.setVisibility(View.VISIBLE);
      LanberelFragmentMainActivity.settingView.setVisibility(View.GONE);
      
      if (editMode)
      {
    	  LanberelFragmentMainActivity.editButton.performClick();
      }
      
      AppConfig.getInstance().dismissProgressDialog(context);
	  AppConfig.pendingPin = "";
	  

      if (AppConfig.scannerView != null)
      {
    	  AppConfig.scannerView.stopScanning();
      }
	  
	  if (uri != null) {
	      handleIntentUri(context, false, uri, true);
	    }
	
  }
  
  /**
   * Same save path without touching the UI. isBoot selects which context opens the db and saves
   * the caches.
   */
  public void openUriWithContext(Context context, boolean isBoot, Uri uri) {
	  AppConfig.getInstance().dismissProgressDialog(context);
	  
	  if (uri != null) {
	      handleIntentUri(context, isBoot, uri, true);
	    }
	
  }

  /**
   * Enters the given key into the database.
   * 
   * @param uri the URI containing the secret key to save
   * @param saveKey true to replace the existing entries of the same site and to ignore
   *     further URIs while this one is handled
   */
  private void handleIntentUri(Context context, boolean isBoot, Uri uri, boolean saveKey) {
    AppContext.getOptionalFeatures();

    getActivity();
    if (saveKey) {
      if (saveKeyPending) {
        // There's already a pending save operation
        Log.w("Nico", "Ignoring save key Intent: previous "
              + "Intent not yet confirmed by user");
        return;
      }
      // Set a flag so that we don't process another intent until the current one is handled.
      saveKeyPending = true;
    }
    if (uri == null) {
      getActivity().showDialog(3);
    } else if ("otpauth".equals(uri.getScheme()) && uri.getAuthority() != null) {
      handleOtpUri(context, isBoot, uri, saveKey);
    } else {
      getActivity().showDialog(3);
    }
    saveKeyPending = false;
  }

  /**
   * Starts the import controller at most once until it is aborted. importing stays true after
   * completion, so onResume never restarts a finished import. An import intent is kept in
   * pendingIntent for dialog 12, and completion rebuilds the list. Every callback is ignored once
   * the activity is finishing.
   */
  private void startDataImport() {
    if (importing) {
      return;
    }

    importing = true;
    AppContext.getDataImportController().start(
        getActivity(), new DataImport.ImportListener() {
          @Override public void onImportIntent(Intent intent) {
            if (getActivity().isFinishing()) return;
            pendingIntent = intent;
            getActivity().showDialog(12);
          }

          @Override public void onImportComplete() {
            if (getActivity().isFinishing()) return;
            boolean rebuild = true;
            refreshAccounts(rebuild);

            AppContext.getOptionalFeatures();

            getActivity();
          }

          @Override public void onImportAborted() {
            if (getActivity().isFinishing()) return;
            importing = false;
          }
        });
  }

  /**
   * These are looked up in onActivityCreated. refreshAccounts re-fetches any that are null from
   * the activity's content frame.
   */
  private View getEmptyView;
  private View buttonsHintView;
  private TextView summary;
  private LinearLayout emptyContainer;

  private DragSortListView.DropListener dragListener =
      new DragSortListView.DropListener() {
        // Applies a drag in the db first, then in the adapter, and copies the adapter order back
        // into accounts so index-based lookups such as the context menu stay aligned. Example:
        // dragging from 3 to 0 shifts rows 0 to 2 down by one.
        @Override
        public void drop(int from, int to) {
          if (from != to) {
            accountDb.moveAccount(from, to);
            UserRecord item = adapter.getItem(from);
             adapter.remove(item);
             adapter.insert(item, to);
             for (int i = 0; i < adapter.getCount() && i < accounts.length; i++) {
               accounts[i] = adapter.getItem(i);
             }
          }
        }
      };
  private DragSortListView.RemoveListener removeListener =
      new DragSortListView.RemoveListener() {
        // Removes the row from the adapter only. The db and accounts are not changed here.
        @Override
        public void remove(int which) {
          adapter.remove(adapter.getItem(which));
        }
      };

  /**
   * Current records by list position. A rebuild replaces the whole array, so code that holds a
   * reference to an older array sees stale records.
   */
  private UserRecord[] accounts = {};
}

/*
 * Builds the settings screen: onActivityCreated looks up the buttons in fragment_setting and
 * attaches a handler to each. Depending on the button, the handler starts another activity, shows
 * a single-choice dialog, or writes straight to AppSettings, LanguageManager or the product master
 * cache. The theme and up/down colour dialogs turn a list row into a stored code through paired
 * label and code arrays, and fall back to row 0 when the stored code is not in the list. The page
 * hooks onWillAppear and onWillHidden load and save the default order quantity and register this
 * fragment as the SessionManager callback, whose onResponse logs out when a
 * logout_log_enq_response arrives. A language or theme change ends in clearCachesAndResetSessions.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.lanberel.ketradepro.marketinfo.utils.ThreadUtils;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.net.OrderSubmitter;
import hk.com.lanberel.net.ResponseListener;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.net.XmlRequest;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.ExtendedFragment;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.PushMessageActivity;
import hk.com.lanberel.ui.activity.SettingActivity;
import hk.com.lanberel.util.AppSettings;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.util.ProductMasterCache;
import hk.com.lanberel.util.ThemeHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.logout_log_enq_response;

import java.util.ArrayList;

/**
 * While the page is visible, this fragment is the SessionManager's response callback. Only
 * onResponse acts on what arrives; onError does nothing.
 */
public class SettingFragment extends ExtendedFragment implements MarketInfoFragment.OnFragmentViewCreatedListener, ResponseListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment framework adds the inflated view to container
		// itself.
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// All view lookups below run here, after onCreateView has returned its view, so getView()
		// refers to the inflated layout.
		super.onActivityCreated(savedInstanceState);
		
		Activity activity = getActivity();
		
		getView().findViewById(R.id.settingOrderTypeLabel);
		Button languageButton2 = (Button) getView().findViewById(R.id.languageButton2);
		Button languageButton3 = (Button) getView().findViewById(R.id.languageButton3);
		Button languageButton1 = (Button) getView().findViewById(R.id.languageButton1);
		Button passwordButton = (Button) getView().findViewById(R.id.changeLoginPassword);
		Button secondPasswordButton = (Button) getView().findViewById(R.id.changeSecondPassword);
		Button pushButton = (Button) getView().findViewById(R.id.pushMessageNotification);
		Button themeButton = (Button) getView().findViewById(R.id.uiTheme);
		Button upDownButton = (Button) getView().findViewById(R.id.upDown);
		Button cacheButton = (Button) getView().findViewById(R.id.clearCache);
		getView().findViewById(R.id.settingOrderPriceInput);
		TextView appVersionLabel = (TextView)getView().findViewById(R.id.appVersionLabel);
		
		// The logout setup sits in its own try block, so an exception from the session check or
		// the lookup is printed and the rest of the setup still runs.
		try{
			Button logoutButton = (Button) getView().findViewById(R.id.settingEditLogout);
			// The button is hidden when no one is logged in or deposit mode is on, but the click
			// listener below is attached in both cases.
			if(!SessionManager.getInstance().isLoggedIn() || ExtendedApplication.isDepositEnabled){
				logoutButton.setVisibility(View.GONE);
			}
			logoutButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// In deposit mode, logout waits for a non-cancelable confirm dialog that only
					// its two buttons can dismiss. Otherwise the drawer closes and logout is
					// requested at once.
					if(ExtendedApplication.isDepositEnabled){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(R.string.logout_confirm_message);
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((ExtendedActivity)getActivity()).closeDrawer();
								OrderSubmitter.getInstance().requestClientLogout();
							}
						});
						builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					}else{
						((ExtendedActivity)getActivity()).closeDrawer();
						OrderSubmitter.getInstance().requestClientLogout();
					}
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		Switch confirmationTimeOutSwitch = (Switch)getView().findViewById(R.id.settingConfirmationTimeoutInput);
		// The switch is set from the stored value before its listener is attached, so this initial
		// setChecked does not write the setting back.
		confirmationTimeOutSwitch.setChecked(AppSettings.getInstance().getComfirmationTimeoutOnOff());
		
		confirmationTimeOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved at once; no confirm step exists.
				AppSettings.getInstance().setComfirmationTimeoutOnOff(isChecked);
			}
		});
		
		appVersionLabel.setText(DeviceInfo.getVersionLabel());
		if (!getActivity().getPackageName().equals("hk.com.lanberel.rhb.trade.de")) {
			// a triple tap on the version label shows the system info
			appVersionLabel.setOnTouchListener(new View.OnTouchListener() {
				
				// State for this listener only. touchCount counts taps that each land within the
				// double-tap timeout of the previous one, and lastTouchTime holds the time of the
				// previous ACTION_UP.
				int touchCount = 0;
				Handler handler = new Handler();
				long lastTouchTime = 0;
				
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
	
					case MotionEvent.ACTION_UP:
						handler.removeCallbacksAndMessages(null);
						// Tap timing is measured on ACTION_UP. Example with a 300 ms timeout: ups
						// at 1000, 1200 and 1450 ms give counts 1, 2 and 3 and open the dialog. A
						// 400 ms gap resets the count to 1. The first tap always starts at 1
						// because lastTouchTime begins at 0.
						if((System.currentTimeMillis()-lastTouchTime) < ViewConfiguration.getDoubleTapTimeout()) {
							touchCount++;
						} else {
							touchCount = 1;
						}
						
						lastTouchTime = System.currentTimeMillis();
						
						// Only a count of exactly 3 opens the dialog. A fourth quick tap makes 4
						// and does nothing until a gap resets the count.
						if(touchCount == 3) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(ExtendedApplication.getAppContext().getResources().getString(R.string.system_info_title));
							// The system info goes into a multi-line EditText of at least four
							// lines, and the Enter key does not trigger an editor action.
							EditText input = new EditText(getActivity());
							input.setSingleLine(false);
							input.setMinLines(4);
							input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
							input.setText(DeviceInfo.getSystemInfo());
							
							builder.setCancelable(false);
							builder.setView(input);
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							
							builder.show();
						}
						
						break;
						
					default:
						break;
					}
					// Returning true consumes every event, including ACTION_DOWN, so the label
					// keeps receiving the ACTION_UP events the tap counter needs.
					return true;
				}
			});
		}
		
		languageButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picking the language already active does nothing, so caches and sessions are
				// reset only on a real change. The same rule holds for codes 3 and 1 below.
				if(LanguageManager.getInstance().getCurrentAppLangauge()!=2){
					LanguageManager.getInstance().setCurrentAppLanguage(2);
					refreshLanguage(true);
				}
			}
		});
		languageButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LanguageManager.getInstance().getCurrentAppLangauge()!=3){
					LanguageManager.getInstance().setCurrentAppLanguage(3);
					refreshLanguage(true);
				}
			}
		});
		languageButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(LanguageManager.getInstance().getCurrentAppLangauge()!=1){
					LanguageManager.getInstance().setCurrentAppLanguage(1);
					refreshLanguage(true);
				}
			}
		});
		// If the auth response supports a second password, the login-password button is
		// relabelled. Any exception while reading the response is printed and the default label
		// stays.
		if (passwordButton != null) {
			try {
				if (SessionManager.getInstance().getClientAuthResponse().should2ndPasswordUpdateSupported()) {
					passwordButton.setText(getString(R.string.change_login_password_title));
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		}
		passwordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The password screen opens only for a logged-in session. It starts with the back
				// buttons shown and the left drawer button hidden, the same extras used for the
				// other screens.
				if (SessionManager.getInstance().isLoggedIn()) {
						Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
						intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
						startActivity(intent);
				} else {
					AppUtils.getInstance().showMessageRes(getActivity(), R.string.please_login_first);
				}
			}
		});
		
		secondPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (SessionManager.getInstance().isLoggedIn()) {			
					// Beyond being logged in, the second-password screen also requires the auth
					// response to report support for it. Otherwise a message is shown.
					if (SessionManager.getInstance().getClientAuthResponse().should2ndPasswordUpdateSupported()) {
						Intent intent = new Intent(getActivity(), Change2ndPasswordActivity.class);
						intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
						startActivity(intent);
					}else{
						AppUtils.getInstance().showMessageRes(getActivity(), R.string.second_password_not_supported);
					} 
				} else {
					AppUtils.getInstance().showMessageRes(getActivity(), R.string.please_login_first);
				}
			}
		});
		
		if (pushButton != null) {
			pushButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Without a device id the push screen is not opened, and a message is shown
					// instead.
					if(ExtendedApplication.deviceId == null) {
						AppUtils.getInstance().showMessageRes(getActivity(), R.string.push_not_available);
						return;
					}
					Intent intent = new Intent(getActivity(), PushMessageActivity.class);
					intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
					intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
					intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
					startActivity(intent);
				}
			});
		}
		
		themeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// This is the row checked when the dialog opens. It is compared on confirm to
				// decide whether anything changed.
				final int currentIndex = getCurrentThemeSettingChoiceUIIndex();
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.theme_dialog_title)
				.setSingleChoiceItems(getThemeSettingChoiceString(), currentIndex, new DialogInterface.OnClickListener() {
					// Tapping a row only moves the check. The choice is read back from the list
					// view when Confirm is pressed, and Cancel throws it away.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// getCheckedItemPosition gives the row last tapped, or the initial
						// currentIndex if the user confirmed without tapping.
						ListView lw = ((AlertDialog)dialog).getListView();
						
						new StringBuilder("Setting up down color : ").append(lw.getCheckedItemPosition());
						
						// Settings are written only when the checked row differs from the one
						// shown when the dialog opened. A theme change also resets caches and
						// sessions through clearCachesAndResetSessions, while an up/down colour change does
						// not.
						if(currentIndex!=lw.getCheckedItemPosition()){
							//update
							setCurrentThemeSettingChoiceByUIIndex(lw.getCheckedItemPosition());
							clearCachesAndResetSessions();
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Cancel */
					}
				})
				.create().show();
			}
		});
		
		upDownButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses the same confirm-reads-the-checked-row pattern as the theme dialog, with
				// the colour labels and codes in place of the theme ones.
				final int currentIndex = getCurrentUpDownColourChoiceUIIndex();
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.up_down_colour_header)
				.setSingleChoiceItems(getUpDownColourChoiceString(), currentIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ListView lw = ((AlertDialog)dialog).getListView();
						
						new StringBuilder("Setting up down color : ").append(lw.getCheckedItemPosition());
						// Confirming the row that was already checked writes nothing.
						if(currentIndex!=lw.getCheckedItemPosition()){
							//update
							setCurrentUpDownloadChoiceByUIIndex(lw.getCheckedItemPosition());
							
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Cancel */
					}
				})
				.create().show();
			}
		});
		
		cacheButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears only the product master cache, then confirms with a message. Sessions are
				// left untouched.
				ProductMasterCache.getInstance().clearProductMasterCache();
				AppUtils.getInstance().showMessageRes(getActivity(), R.string.cache_cleared);
			}
		});
		
		if (pushButton != null) {
			// The push button is shown only when logged in, with deposit disabled and showPushButton
			// set.
			if (SessionManager.getInstance().isLoggedIn() && !ExtendedApplication.isDepositEnabled && ExtendedApplication.showPushButton) {
				pushButton.setVisibility(View.VISIBLE);
			} else {
				pushButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up the action bar among this fragment's child fragments and returns null if the layout
	 * holds none. A fragment of another type at that id would fail the cast.
	 */
	public ActionBarFragment getActionBarFragment() {
		Fragment frag = getChildFragmentManager().findFragmentById(R.id.actionBarFragment);
		if (frag == null) {
			return null;
		}
		return (ActionBarFragment) frag;
	}

	/**
	 * Same child lookup for the footer. onWillAppear calls it again for each use rather than
	 * keeping the result.
	 */
	public FooterBarFragment getFooterBarFragment() {
		Fragment frag = getChildFragmentManager().findFragmentById(R.id.footerBarFragment);
		return frag == null ? null : (FooterBarFragment) frag;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	/**
	 * Final and empty, so errors delivered through the session callback are ignored on this page.
	 */
	@Override
	public final void onError() {
		
	}
	
	/**
	 * Reapplies ThemeHelper borders. The order type label is styled with the first two flags set
	 * and the last two clear, and the buttons and the quantity input get all four flags set. Each
	 * call passes -1 as the last argument.
	 */
	@Override
	public final void applyTheme() {
		TextView label = (TextView)getView().findViewById(R.id.settingOrderTypeLabel);
		Button languageButton2 = (Button) getView().findViewById(R.id.languageButton2);
		Button languageButton3 = (Button) getView().findViewById(R.id.languageButton3);
		Button languageButton1 = (Button) getView().findViewById(R.id.languageButton1);
		Button passwordButton = (Button) getView().findViewById(R.id.changeLoginPassword);
		Button secondPasswordButton = (Button) getView().findViewById(R.id.changeSecondPassword);
		Button pushButton = (Button) getView().findViewById(R.id.pushMessageNotification);
		Button themeButton = (Button) getView().findViewById(R.id.uiTheme);
		Button upDownButton = (Button) getView().findViewById(R.id.upDown);
		Button cacheButton = (Button) getView().findViewById(R.id.clearCache);
		EditText orderQuantityInput = (EditText) getView().findViewById(R.id.settingOrderPriceInput);
		getView().findViewById(R.id.appVersionLabel);
		
		ThemeHelper.applyBorderStyle(label, true, true, false, false, -1);
		ThemeHelper.applyBorderStyle(languageButton2, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(languageButton3, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(languageButton1, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(passwordButton, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(secondPasswordButton, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(pushButton, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(themeButton, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(upDownButton, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(cacheButton, true, true, true, true, -1);
		ThemeHelper.applyBorderStyle(orderQuantityInput, true, true, true, true, -1);
	}
	
	
	/**
	 * Updates the border that marks the current language. languageChanged is true only after the user
	 * picks a new language, and it triggers the cache and session reset; onFragmentVisible passes
	 * false and just redraws the borders.
	 */
	public final void refreshLanguage(boolean languageChanged){
		int appLanguage = LanguageManager.getInstance().getCurrentAppLangauge();
		// A language change while logged in sets languageChangedWhileLoggedIn.
		if(SessionManager.getInstance().isLoggedIn()) ExtendedApplication.languageChangedWhileLoggedIn = true;
		
		ImageView border2 = (ImageView) getView().findViewById(R.id.simplifiedChineseLanguageBorder);
		ImageView border3 = (ImageView) getView().findViewById(R.id.traditionalChineseLanguageBorder);
		ImageView border1 = (ImageView) getView().findViewById(R.id.englishLanguageBorder);
		
		// All three borders are hidden first, so at most one is visible. A language code other
		// than 1, 2 or 3 leaves none shown.
		border2.setVisibility(View.INVISIBLE);
		border3.setVisibility(View.INVISIBLE);
		border1.setVisibility(View.INVISIBLE);
		
		// Code 1 marks the view with id englishLanguageBorder, code 2
		// simplifiedChineseLanguageBorder and code 3 traditionalChineseLanguageBorder.
		if(appLanguage == 1){
			border1.setVisibility(View.VISIBLE);
		} else if(appLanguage == 2) {
			border2.setVisibility(View.VISIBLE);
		} else if(appLanguage == 3) {
			border3.setVisibility(View.VISIBLE);
		}
		
		if(languageChanged){
			// In deposit mode the host activity is finished, caches and sessions are reset, and a
			// fresh SettingActivity is started 100 ms later, so the settings screen is recreated.
			// Otherwise only the reset happens and the current screen stays.
			if(ExtendedApplication.isDepositEnabled)
			{
				final Activity hostActivity = getActivity();
				hostActivity.finish();
				clearCachesAndResetSessions();
				ThreadUtils.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// This runs after finish() on the old activity, so the host activity is
						// captured before the 100 ms delay starts.
						Intent intent = new Intent(hostActivity, SettingActivity.class);
						intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra, true);
						intent.putExtra(ActionBarFragment.leftDrawerButtonVisibleExtra, false);
						// setFlags replaces any earlier flags with FLAG_ACTIVITY_NO_ANIMATION, so
						// the restart shows no transition.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
						hostActivity.startActivity(intent);
						
					}
				}, 100);
			} 
			
			else 
			{
				clearCachesAndResetSessions();
			}

		}
	}
	
	/**
	 * Static and package-visible. It clears the TradeUtils caches first, then resets the
	 * application's secure sessions.
	 */
	static void clearCachesAndResetSessions() { 
		TradeUtils.clearCaches();
		ExtendedApplication.getInstance().resetSecureSessions();
	}
	
	public String getUpDownColourChoiceHeader() {
		return ExtendedApplication.getAppContext().getString(R.string.up_down_colour_header);
	}
	
	/**
	 * Row 0 is the normal label and row 1 the inverted one, matching getUpDownColourChoice index
	 * for index.
	 */
	public String[] getUpDownColourChoiceString() {
		ArrayList<String> array = new ArrayList<String>();
		array.add(ExtendedApplication.getAppContext().getString(R.string.up_down_colour_normal));
		array.add(ExtendedApplication.getAppContext().getString(R.string.up_down_colour_inverted));
		return array.toArray(new String[array.size()]);
	}
	
	/**
	 * Builds a new array on each call. An index into it is a dialog row, and the value at that
	 * index is the stored colour code.
	 */
	public int[] getUpDownColourChoice() {
		final int[] upDownColorArray = new int[]{
				AppSettings.upDownColourNormal,
				AppSettings.upDownColourInverted
		};
		return upDownColorArray;
	}
	
	/**
	 * Linear search from a colour code back to its row. Example: AppSettings.upDownColourInverted
	 * returns 1, and a code in neither slot returns -1.
	 */
	private int indexOfUpDownColour(int colorCode) {
		try {
			int[] list = getUpDownColourChoice();
			for(int i=0; i<list.length; i++) {
				if(list[i] == colorCode) {
					return i;
				}
			}
			return -1;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Maps a row to its code. An index outside 0..1 throws inside the try and gives -1, and that
	 * -1 is what the setter below then stores.
	 */
	private int upDownColourValue(int index) {
		try {
			int[] list = getUpDownColourChoice();
			return list[index];
		}catch(Exception e) {
			return -1;
		}
	}
	
	public String getThemeSettingChoiceHeader() {
		return ExtendedApplication.getAppContext().getString(R.string.theme_setting_header);
	}
	
	/**
	 * The order of these labels must match the codes returned by getThemeSettingChoice, since a row index
	 * selects the code.
	 */
	public String[] getThemeSettingChoiceString() {
		ArrayList<String> array = new ArrayList<String>();
		array.add(ExtendedApplication.getAppContext().getString(R.string.theme_set_1));
		array.add(ExtendedApplication.getAppContext().getString(R.string.theme_set_2));
		return array.toArray(new String[array.size()]);
	}
	
	/**
	 * Index i here pairs with label i in getThemeSettingChoiceString.
	 */
	private static int[] getThemeSettingChoice() {
		final int[] themeSettingArray = new int[] { AppSettings.themeSet1Code,
				AppSettings.themeSet2Code };
		return themeSettingArray;
	}
	
	/**
	 * Maps a row to a theme code, with the same -1 result as upDownColourValue for an index
	 * outside the array.
	 */
	private static int themeSettingValue(int index) {
		try {
			int[] list = getThemeSettingChoice();
			return list[index];
		}catch(Exception e) {
			return -1;
		}
	}
	
	/**
	 * An unknown stored code gives -1, which is clamped to row 0, so the dialog always opens with
	 * a checked row.
	 */
	public int getCurrentUpDownColourChoiceUIIndex() {
		int currentUpDownColorCode = AppSettings.getInstance().getUpDownColourSetting();
		int index = indexOfUpDownColour(currentUpDownColorCode);
		index = (index<0) ? 0 : index;
		return index;
	}
	
	/**
	 * Converts the dialog row to a colour code and stores it through the static AppSettings
	 * setter.
	 */
	public void setCurrentUpDownloadChoiceByUIIndex(int spinnerIndex) {
		int colorCode = upDownColourValue(spinnerIndex);
		AppSettings.getInstance();
		AppSettings.setUpDownColourSetting(colorCode);
		
	}
	
	/**
	 * Does the same lookup as the up/down version, but inline. Example: a stored themeSet2Code
	 * gives row 1, and an unrecognised code gives row 0.
	 */
	public int getCurrentThemeSettingChoiceUIIndex() {
		int currentState = AppSettings.getInstance().getThemeSetting();
		int[] array = getThemeSettingChoice();
		int result = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == currentState) {
				result = i;
				break;
			}
		}
		result = (result<0) ? 0 : result;
		return result;
	}
	
	/**
	 * Converts the row to a theme code and stores it. The caller then resets caches and sessions.
	 */
	public void setCurrentThemeSettingChoiceByUIIndex(int spinnerIndex) {
		int stateCode = themeSettingValue(spinnerIndex);
		AppSettings.getInstance();
		AppSettings.setThemeSetting(stateCode);
	}
	
	@Override
	public final void onWillAppear() {
		// The field is found through the host activity rather than getView, so it must already be
		// attached to that activity's window.
		EditText qtyInput = (EditText)getActivity().findViewById(R.id.settingOrderPriceInput);
		// Each time the page appears, the field is refilled from the stored default, replacing any
		// text left from before.
		qtyInput.setText(AppSettings.getInstance().getDefaultOrderQuantity()+"");
		// Registers for session responses until onWillHidden removes this fragment again.
		SessionManager.getInstance().setCallback(this);
		
		// While a logout is pending, the footer shows its disclaimer button and disclaimer text,
		// if a footer fragment exists.
		if(ExtendedApplication.getInstance().isLogoutPending) {
			if(getFooterBarFragment()!=null) {
				getFooterBarFragment().getLeftFooterBarDisclaimerButton().setVisibility(View.VISIBLE);
				getFooterBarFragment().setText(R.string.footer_disclaimer);
			}
		}
		
		// Passing false only redraws the language border and resets nothing.
		refreshLanguage(false);
	}
	
	@Override
	public final void onWillHidden() {
		EditText qtyInput = (EditText)getView().findViewById(R.id.settingOrderPriceInput);
		try {
			// The typed quantity is saved only if it parses and is positive. Example: "25" is
			// stored, "0" is ignored silently, and "abc" throws, prints, and leaves the stored
			// value unchanged.
			int input = Integer.parseInt(qtyInput.getText().toString());
			if(input>0) {
				AppSettings.getInstance().setDefaultOrderQuantity(input);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The session callback is cleared when the fragment is hidden, so responses no longer
		// reach this fragment; the page shown next may have registered already.
		if (SessionManager.getInstance().getCallback() == this) {
			SessionManager.getInstance().setCallback(null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the SessionManager logout callback on every pause.
		SessionManager.getInstance().setLogoutCallback(null);
	}
	
	@Override
	public final void onResponse(XmlRequest xmlRequest, XMLApiResponseMessage xmlApiResponseMessage, int sourceValue) {
		// Only a logout_log_enq_response acts. Any other response type, or null, is ignored, and
		// logout is called with a null argument.
		if(xmlApiResponseMessage != null && xmlApiResponseMessage instanceof logout_log_enq_response){
			ExtendedApplication.getInstance().logout(null);
		}
		
	}
}

/*
 * Gathers UI and environment helpers for an Android app. Dialog helpers build an AlertDialog on
 * the caller's thread, then post creating and showing it to the UI thread once the activity is
 * confirmed not finishing. Chart launchers fill the shared default ChartUrlBuilder from the
 * session's user settings and entitlements before starting the charting activity. The remaining
 * helpers cover date pickers, notifications, WebView settings, view snapshots, the choice of
 * storage directory, and small date and string conversions, some of which branch on static flags
 * in ExtendedApplication.
 */
package hk.com.lanberel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartador.stocktrader.ui.isl.spine.info.SLChartingViewController;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ChartUrlBuilder;
import hk.com.lanberel.TradeUtils;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.xml.model.user_setting_response;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public final class AppUtils {
	/**
	 * Eagerly created single instance; the dialog methods are instance methods reached through it,
	 * while every other helper is static.
	 */
	static final AppUtils instance = new AppUtils();

	public static AppUtils getInstance() {
		return instance;
	}

	/**
	 * Does nothing when the activity is null; the OK listener is empty, so tapping it only
	 * dismisses the dialog.
	 */
	public final void showMessage(final Activity activity, final String message) {
		if (activity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(
								final DialogInterface dialog, final int id) {
						}
					});
			if (!activity.isFinishing()) {
				// Posted to the UI thread so callers on worker threads can use it; the finishing
				// check is repeated inside because the activity may finish before the runnable
				// runs, and showing a dialog for a finishing activity can fail with a window token
				// error.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {
							if (!activity.isFinishing()) {
								final AlertDialog alert = builder.create();
								alert.show();
								// The text size is set after show() because the message TextView
								// is only found once the dialog's content exists; the smaller 14
								// size applies only when the app runs under this one package name.
								if (activity.getPackageName().toString()
										.equals("hk.com.lanberel.run.trade")) {
									TextView textView = (TextView) alert
											.findViewById(android.R.id.message);
									textView.setTextSize(14);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Shows a message; confirming it broadcasts the message content.
	 * A value of 1 for {@code i} makes the dialog non-cancelable.
	 */
	public final void showMessageWithBroadcast(final Activity activity,
			final String message, final int i) {
		if (activity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(
								final DialogInterface dialog, final int id) {
							// Tapping OK hands the name "receiveCorrectMessage", the key "content"
							// and the shown message to the helper that builds the broadcast
							// intent.
							activity.sendBroadcast(hk.lanberel.ketradepro.marketinfo.util.AppUtils.buildIntentWithExtra(
									"receiveCorrectMessage",
									"content", message));
						}

					});
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!activity.isFinishing()) {

							// Cancelability is set on the created dialog before show(), so back
							// presses and outside touches cannot dismiss it when i is 1.
							final AlertDialog alert = builder.create();
							if (i == 1) {
								alert.setCancelable(false);
							}
							alert.show();
							if (activity.getPackageName().toString()
									.equals("hk.com.lanberel.run.trade")) {
								TextView textView = (TextView) alert
										.findViewById(android.R.id.message);
								textView.setTextSize(14);
							}
						}
					}

				});
			}
		}
	}

	/**
	 * Takes a string resource id instead of text; unlike showMessage it checks for finishing only
	 * inside the posted runnable and leaves the text size unchanged.
	 */
	public final void showMessageRes(final Activity activity, final int msgId) {
		if (activity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage(msgId);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(
								final DialogInterface dialog, final int id) {
						}
					});
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

	public final void showConfirmDialog(final Activity activity,
			final String message,
			final DialogInterface.OnClickListener r) {
		if (activity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage(message);
			// Cancel only dismisses; the caller's listener runs only for OK.
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(
								final DialogInterface dialog, final int id) {
						}
					});
			builder.setPositiveButton(R.string.ok, r);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

	/**
	 * Single-button variant of showConfirmDialog: OK runs the caller's listener and there is no
	 * way to decline other than dismissing.
	 */
	public final void showDialog(final Activity activity,
			final String message,
			final DialogInterface.OnClickListener r) {
		if (activity != null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.ok, r);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						final AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

	// startDate and MaxDate are day offsets from today
	public static void showDatePicker(Activity activity,
			DatePickerDialog.OnDateSetListener listener, int startDate,
			int MaxDate) {
		if (!activity.isFinishing()) {
			Calendar mCal = Calendar.getInstance();
			ExtendedApplication.getInstance();
			int mYear = mCal.get(Calendar.YEAR);
			int mMonth = mCal.get(Calendar.MONTH);
			int mDay = mCal.get(Calendar.DAY_OF_MONTH);

			// Opens on today's date with the Holo dialog theme; the Alt variant differs only in
			// its device-default light theme.
			DatePickerDialog dlg = new DatePickerDialog(activity,
					android.R.style.Theme_Holo_Dialog, listener, mYear,
					mMonth, mDay);
			// 1000L forces long arithmetic: 25 days is 2,160,000,000 ms, past the int limit.
			// Example: startDate 0 and MaxDate 30 allow now minus 500 ms up to now plus
			// 2,592,000,000 ms. The 500 ms keeps the minimum just before the current time, so
			// today, the initial selection, stays within range.
			dlg.getDatePicker().setMinDate(
					new Date().getTime() + (startDate * 1000L * 60 * 60 * 24)
							- 500);
			dlg.getDatePicker().setMaxDate(
					new Date().getTime() + (MaxDate * 1000L * 60 * 60 * 24));
			dlg.show();

		}
	}

	public static void showDatePickerAlt(Activity activity,
			DatePickerDialog.OnDateSetListener listener, int startDate,
			int MaxDate) {
		if (!activity.isFinishing()) {
			Calendar mCal = Calendar.getInstance();
			int mYear = mCal.get(Calendar.YEAR);
			int mMonth = mCal.get(Calendar.MONTH);
			int mDay = mCal.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dlg = new DatePickerDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, listener,
					mYear, mMonth, mDay);
			dlg.getDatePicker().setMinDate(
					new Date().getTime() + (startDate * 1000L * 60 * 60 * 24)
							- 500);
			dlg.getDatePicker().setMaxDate(
					new Date().getTime() + (MaxDate * 1000L * 60 * 60 * 24));
			dlg.show();

		}
	}

	/**
	 * The dialog theme depends on a static application flag: the default theme when set, Holo
	 * otherwise; the listener receives the index of the tapped item.
	 */
	public static void showListDialogWithTitle(Activity activity,
			CharSequence[] item, String title,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = null;
		if (ExtendedApplication.isDepositEnabled) {
			builder = new AlertDialog.Builder(activity);
		} else {
			builder = new AlertDialog.Builder(activity,
					android.R.style.Theme_Holo_Dialog);
		}
		builder.setTitle(title);
		builder.setItems(item, listener);
		builder.show();
	}

	public static void showListDialog(Activity activity, CharSequence[] item,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,
				android.R.style.Theme_Holo_Dialog);
		builder.setItems(item, listener);
		builder.show();

	}

	/**
	 * Reads the density factor from the application context, for example 2.0 on a 320 dpi screen.
	 */
	public static float getDensity() {
		return 1.0f
				* ExtendedApplication.getInstance().getApplicationContext()
						.getResources().getDisplayMetrics().density;
	}

	/**
	 * Disabled views are drawn at half opacity so the state is visible as well as enforced.
	 */
	public static void setViewEnabled(View v, boolean isEnable) {
		v.setEnabled(isEnable);
		if (isEnable) {
			v.setAlpha(1.0f);
		} else {
			v.setAlpha(0.5f);
		}
	}

	/**
	 * Sets URL format, delay type and product code on the shared default builder, so the builder
	 * must be filled before the activity starts. The delay type is "0" with a realtime entitlement
	 * for the market and "1" otherwise. The product code joins the code and display exchange, e.g.
	 * "00005" and "X" give "00005.X".
	 */
	public static void openChartWithProduct(String market,
			String productcode) {
		Intent intent = new Intent(
				ExtendedApplication.getActivityOf((Fragment) null),
				SLChartingViewController.class);

		// 1. get delayType
		ChartUrlBuilder chartURLBuilder = ChartUrlBuilder.getDefault();
		chartURLBuilder.setURLFormat(SessionManager.getInstance()
				.getUserSetting().NVChartURLMapping(market));
		TradeUtils.getInstance();
		String exchange = TradeUtils.toDisplayExchange(market);

		String delayType = "1";

		boolean isRealtime = SessionManager.getInstance()
				.hasRealtimeEntitlement(market);

		if (isRealtime) {
			delayType = "0";
		} else {
			delayType = "1";
		}

		// 2. get productCode
		String productCode = String.format("%s.%s", productcode, exchange);

		// 3. set delayType, productCode
		chartURLBuilder.setDelayType(delayType);
		chartURLBuilder.setProductCode(productCode);
		chartURLBuilder.setURLFormat(SessionManager.getInstance()
				.getUserSetting().NVChartURLMapping(market));

		// 4. start
		ExtendedApplication.getActivityOf((Fragment) null).startActivity(intent);
	}

	/**
	 * Both the market and the suffix are derived from the code alone; productCode first holds the
	 * suffix and is then replaced by "code.suffix".
	 */
	public static void openChart(String code) {
		Intent intent = new Intent(
				ExtendedApplication.getActivityOf((Fragment) null),
				SLChartingViewController.class);

		// 1. get delayType
		TradeUtils.getInstance();
		String market = TradeUtils.exchangeForCode(code);
		TradeUtils.getInstance();
		String productCode = TradeUtils.marketForCode(code);
		ChartUrlBuilder chartURLBuilder = ChartUrlBuilder.getDefault();
		chartURLBuilder.setURLFormat(SessionManager.getInstance()
				.getUserSetting().NVChartURLMapping(market));

		String delayType = "1";

		boolean isRealtime = SessionManager.getInstance()
				.hasRealtimeEntitlement(market);

		if (isRealtime) {
			delayType = "0";
		} else {
			delayType = "1";
		}

		// 2. get productCode
		productCode = String.format("%s.%s", code, productCode);

		// 3. set delayType, productCode
		chartURLBuilder.setDelayType(delayType);
		chartURLBuilder.setProductCode(productCode);
		chartURLBuilder.setURLFormat(SessionManager.getInstance()
				.getUserSetting().NVChartURLMapping(market));

		// 4. start
		ExtendedApplication.getActivityOf((Fragment) null).startActivity(intent);
	}

	/**
	 * 
	 * @param title
	 *            notification title
	 * @param content
	 *            notification content
	 * @param activity
	 * @param identifier
	 *            the ID assigned to the notification
	 */
	public static void showNotification(String title, String content,
			Activity activity, int identifier) {

		// Auto-cancel removes the notification when tapped; the big-text style shows the full
		// content when expanded, while the content text is the collapsed single line.
		Notification.Builder noti = new Notification.Builder(activity)
				.setSmallIcon(R.drawable.notification_icon).setContentTitle(title)
				.setAutoCancel(true)
				.setStyle(new Notification.BigTextStyle().bigText(content))
				.setContentText(content);

		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// From API 26 a notification must belong to a channel; the channel id is fixed, and
		// re-creating an existing channel only updates its name, so the channel shows the latest
		// title.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			String id = "Lanberel_channel_id";
			CharSequence name = title;
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel notificationChannel = new NotificationChannel(
					id, name, importance);
			notificationManager.createNotificationChannel(notificationChannel);
			noti.setChannelId(id);
		 }
		// Posting with an identifier already in use replaces that earlier notification instead of
		// adding another.
		notificationManager.notify(identifier, noti.build());
	}

	/**
	 * Fixed layout without zoom and with JavaScript on; installing a plain WebViewClient keeps
	 * link navigation inside the WebView. Any exception is swallowed, leaving settings partly
	 * applied.
	 */
	public static void setETNETWebviewSetting(WebView webview) {
		try {
			webview.getSettings().setBuiltInZoomControls(false);
			webview.getSettings().setSupportZoom(false);
			webview.getSettings().setLoadWithOverviewMode(false);
			webview.getSettings().setUseWideViewPort(false);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setDisplayZoomControls(false);
			webview.setWebViewClient(new WebViewClient());

		} catch (Exception ex) {
		}

	}

	public static void configureWebViewZoom(WebView webview, Activity act) {
		try {
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setSupportZoom(true);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(false);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setDisplayZoomControls(false);
			webview.setWebViewClient(new WebViewClient());
			webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			DisplayMetrics metrics = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// define default zoom level from the screen width in inches
			int zoomPerc = 170;
			// Screen width in inches is widthPixels / xdpi. Example: 1080 px at 440 xdpi is about
			// 2.45 in, giving 150; under 1.5 gives 100, under 2.0 gives 120, and 2.5 or more keeps
			// 170.
			if ((metrics.widthPixels / metrics.xdpi) < 1.5)
				zoomPerc = 100;
			else if ((metrics.widthPixels / metrics.xdpi) < 2.0)
				zoomPerc = 120;
			else if ((metrics.widthPixels / metrics.xdpi) < 2.5)
				zoomPerc = 150;
			// Redmi 7 & 8 use the smallest zoom level
			if (DeviceInfo.getDeviceModel().contains("Redmi")
					&& (DeviceInfo.getDeviceModel().contains("7") || DeviceInfo
							.getDeviceModel().contains("8"))) {
				// Device models matched by name and containing the digit 7 or 8 always get 100,
				// overriding the width-based value.
				zoomPerc = 100;
			}

			if ((ExtendedApplication.isChatEnabled)
					|| (ExtendedApplication.isTransferEnabled)
					|| (ExtendedApplication.isMultiCurrency)) {
				// setInitialScale takes a percentage, and it is applied only when one of three
				// application flags is set; otherwise the WebView keeps its default scale.
				webview.setInitialScale(zoomPerc);
			}
		} catch (Exception ex) {
		}
	}

	public static Bitmap captureViewBitmap(View view) {
		Bitmap bitmap = null;
		try {
			view.setDrawingCacheEnabled(true);
			// The first attempt lays the view out at its current position using its existing
			// measured size.
			view.layout(view.getLeft(), view.getTop(), view.getLeft()
					+ view.getMeasuredWidth(), view.getTop()
					+ view.getMeasuredHeight());

			view.buildDrawingCache(true);
			// Copied because disabling the drawing cache on the next line releases the cache
			// bitmap.
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		} catch (Throwable e) {
			// Reached when the first attempt fails, for example when a zero measured size leaves
			// no drawing cache. The view is then measured unconstrained and laid out at the origin
			// before retrying, and a failure here propagates to the caller.
			e.printStackTrace();
			view.setDrawingCacheEnabled(true);
			view.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache(true);
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

	private static boolean isExternalStorageAvailable() {
		boolean extStorageAvailable = false;
		boolean extStorageWriteable = false;
		try {
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				extStorageAvailable = extStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				extStorageAvailable = true;
				extStorageWriteable = false;
			} else {
				// Any other state: we can neither read nor write
				extStorageAvailable = extStorageWriteable = false;
			}
		} catch (Throwable e) {

		}
		// True only when the media is mounted read-write; read-only media, any other state or a
		// thrown exception all give false.
		return extStorageAvailable && extStorageWriteable;
	}

	/**
	 * Returns null instead of throwing when the lookup fails, including when the external files
	 * directory comes back null.
	 */
	public static String getFileDirPathName() {
		String pathString = null;
		try {
			pathString = getFileDir().getAbsolutePath();
		} catch (Throwable e) {

		}
		return pathString;
	}

	public static File getFileDir() {
		// Uses the app-specific external directory when external storage is writable, otherwise
		// internal storage; getCacheDir below makes the same choice.
		if (isExternalStorageAvailable()) {
			return ExtendedApplication.getAppContext().getExternalFilesDir(
					null);
		}
		return ExtendedApplication.getAppContext().getFilesDir();
	}

	public static String getCacheDirPathName() {
		String pathString = null;
		try {
			pathString = getCacheDir().getAbsolutePath();
		} catch (Throwable e) {

		}
		return pathString;
	}

	public static File getCacheDir() {
		if (isExternalStorageAvailable()) {
			return ExtendedApplication.getAppContext().getExternalCacheDir();
		}
		return ExtendedApplication.getAppContext().getCacheDir();
	}

	public static void showDisclaimer(Context context) {
		String url = user_setting_response.getDefaultMobileDisclaimerURL();
		openWebPage(context, url);
	}

	/**
	 * A null URL does nothing; the extras show both back buttons and hide the drawer button on the
	 * web screen.
	 */
	public static void openWebPage(Context context, String urlString) {
		if (urlString != null) {
			Intent intent = new Intent(context, SecWebViewActivity.class);
			intent.putExtra(ActionBarFragment.backButtonVisibleExtra, true);
			intent.putExtra(ActionBarFragment.backImageButtonVisibleExtra,
					true);
			intent.putExtra(
					ActionBarFragment.leftDrawerButtonVisibleExtra,
					false);

			// The URL goes through unchanged for the fund module or one specific package;
			// otherwise "&" is appended, e.g. "page?id=1" becomes "page?id=1&".
			if (ExtendedApplication.isFundModule()
					|| context.getPackageName().equals(
							"hk.com.lanberel.tcfh.trade"))
				intent.putExtra(SecWebViewActivity.contentUrlKey,
						urlString);
			else
				intent.putExtra(SecWebViewActivity.contentUrlKey,
						urlString + "&");
			context.startActivity(intent);
		}
	}

	public static int getDayOfWeekOffset(int dayOfWeek) {
		// Gives days from today until the next matching weekday, 0 when it is today. Example:
		// Wednesday (4) asking for Friday (6) returns 2. Only a value outside Calendar's 1 to 7
		// returns -1; six days is 518,400,000 ms, within int range.
		for (int day = 0; day < 7; day++) {
			Calendar c = Calendar.getInstance();
			Date now = new Date(System.currentTimeMillis() + (1000 * 60 * 60
					* 24 * day));
			c.setTime(now);
			int _day = c.get(Calendar.DAY_OF_WEEK);
			if (_day == dayOfWeek) {
				return day;
			}
		}
		return -1;
	}

	public static boolean isNumeric(String str) {
		// Accepts any non-empty mix of digits, dots and commas, e.g. "1,234.5" but also "..." or
		// "1.2.3"; an empty string is false and null throws.
		return str.matches("[0-9.,]+");
	}

	public static String removeCommas(String str) {
		// Drops every comma, e.g. "1,234,567" becomes "1234567".
		return str.replace(",", "");
	}

	/**
	 * Get a color value from the current theme.
	 * 
	 * @param context
	 *            used to get the theme from.
	 * @param attr
	 *            the theme attribute to get.
	 * 
	 * @return the color.
	 */
	public static int getThemeColor(final Context context, final int attr) {
		// With a null attribute set the value comes from the context's theme; getColor returns 0
		// if the attribute does not resolve, and finally recycles the TypedArray even when
		// getColor throws.
		final TypedArray ta = context.obtainStyledAttributes(null,
				new int[] { attr });
		try {
			return ta.getColor(0, 0);
		} finally {
			ta.recycle();
		}
	}
}

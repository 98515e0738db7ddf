/*
 * Hosts a web app in a JavaScript-enabled web view, opening the intent's URL with two URL-encoded
 * JSON query parameters added: session and device data in one, client accounts in the other. The
 * WebViewClient hands links marked isPopUp=Y to an external viewer, and it closes the screen when
 * a finished URL contains "#/exit". http and https downloads are passed to the system
 * DownloadManager. The reload button requests the same built URL again, and back steps through the
 * web history before leaving the screen.
 */
package hk.com.lanberel.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.res.R;
import hk.com.lanberel.net.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterWebViewActivity extends ExtendedActivity {
	
	/**
	 * Same key strings as the ones DisclaimerActivity builds from the package name.
	 */
	public static String contentUrlKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";
	public static String contentUrlExtraKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL_EXTRA";
	WebView webView;
	ImageButton reloadButton, closeButton;
	String originalUrl, targetUrl, extraUrl;
	/**
	 * Single-entry list; choosing index 0 in the reload dialog reloads the page.
	 */
	public String[] reloadDialogItems = { ExtendedApplication.getInstance().getApplicationContext().getString(R.string.reload) };
	/**
	 * Empty until onCreate builds it; the reload dialog reuses it, so a reload keeps the same
	 * query string.
	 */
	String urlToLoad = "";
	boolean urlLoaded = false;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_flutter_webview;
	}

	@Override
	public final boolean handleEvent(int what, int arg1, Object obj) {
		return false;
	}

	@Override
	public final void setupViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = (WebView) findViewById(R.id.web_view);
		reloadButton = (ImageButton) findViewById(R.id.reload_button);
		closeButton = (ImageButton) findViewById(R.id.close_button);

		AppUtils.configureWebViewZoom(webView, this);

		// Remote debugging of web contents is enabled only for debuggable builds.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		originalUrl = getIntent().getStringExtra(contentUrlKey);
		targetUrl =  getIntent().getStringExtra(contentUrlKey);
		extraUrl =  getIntent().getStringExtra(contentUrlExtraKey);
		new StringBuilder("_targetURL = ").append(targetUrl);
		new StringBuilder("_targetURL_org = ").append(originalUrl);
		new StringBuilder("_targetURLExtra = ").append(extraUrl);

		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setTextZoom(100);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				// The substring can match anywhere in the URL; returning true stops the web view
				// from loading the link itself.
				if (url.contains("isPopUp=Y")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Checked when a page finishes, so navigating to a route containing "#/exit"
				// closes the activity.
				if (url.contains("#/exit")) {
					finish();
				}
				super.onPageFinished(view, url);
			}
		});

		urlToLoad = buildTargetUrl(targetUrl);
		new StringBuilder("urlToLoad:gogoogo ").append(urlToLoad.toString());

		webView.loadUrl(urlToLoad);

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri downloadUri = Uri.parse(url);
				String scheme = downloadUri.getScheme();
				// Other schemes are dropped silently, since DownloadManager accepts only http and
				// https.
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					return;
				}
				DownloadManager.Request request = new DownloadManager.Request(downloadUri);
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

				DownloadManager downloadManager = (DownloadManager) FlutterWebViewActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
				downloadManager.enqueue(request);
				Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			}
		});

		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.getInstance().showListDialogWithTitle(FlutterWebViewActivity.this, reloadDialogItems, getString(R.string.reload_dialog_title),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									webView.loadUrl(urlToLoad);
									break;
								default:
									break;
							}
						}
					});
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The result has the form "base?paraMap=%7B...%7D&clientList=%5B...%5D": a JSON object of
	 * session and device values and a JSON array of client entries, each URL-encoded. HashMap
	 * iteration order is unspecified, so the key order inside paraMap can vary.
	 */
	private String buildTargetUrl(final String targetUrl) {

		boolean isUserAuthenticated = SessionManager.getInstance().getClientAuthResponse().isUserAuth();
		String userCode = SessionManager.getInstance().getUserCode();

        Map<String, String> paraMap = new HashMap<>();
		paraMap.put("a_language", LanguageManager.getInstance().getWebserviceLocale());
		paraMap.put("version", DeviceInfo.getAppVersion());
		paraMap.put("platform", DeviceInfo.getOsVersion());
		paraMap.put("model", DeviceInfo.getDeviceModel());
		paraMap.put("model_swtoken", DeviceInfo.getDeviceModel());
		paraMap.put("type", "INTERNET");
		paraMap.put("client_session_id", SessionManager.getInstance().getUserSetting().SessionID);
		paraMap.put("device_id", DeviceInfo.getUniqueId());

		if (isUserAuthenticated) {
			// Added only when the user is authenticated, so is_user_auth is always "Y" whenever it
			// appears.
			paraMap.put("is_user_auth", isUserAuthenticated ? "Y" : "N");
			paraMap.put("user_code", userCode);
		}

        StringBuilder sb = new StringBuilder();
        for (String k: paraMap.keySet()) {
            sb.append(String.format("\"%s\":\"%s\",", k, paraMap.get(k)));
        }
        // Removes the comma after the last pair; the map always holds at least eight entries, so
        // the builder is never empty here.
        sb.deleteCharAt(sb.length()-1);

        String clientsJson = "";
        if (isUserAuthenticated) {
            List<String> clientList = new ArrayList<>();
            SessionManager.getInstance().getClientAuthResponse().managed_clients
                    .forEach(client -> {
						clientList.add(
								buildClientJson(client.client_acc_code, client.client_acc_name, client.client_acc_type, client.client_acc_code.equals(userCode))
						);
					});

            clientsJson = TextUtils.join(",", clientList);
        } else {
            // When not authenticated, there is a single entry built from the current client
            // account, always marked selected.
            clientsJson = buildClientJson(
                    SessionManager.getInstance().getClientAccCode(),
                    SessionManager.getInstance().getClientAccName(),
                    SessionManager.getInstance().getClientAccType(),
                    true
            );
        }

        return String.format("%s?paraMap=%s&clientList=%s", targetUrl, Uri.encode("{" + sb.toString() + "}"), Uri.encode("[" + clientsJson + "]"));
	}
	/**
	 * For example, ("A1", "Ann", "C", true) gives
	 * {"code":"A1","name":"Ann","type":"C","isSelected":"Y"}.
	 */
	private static String buildClientJson(String code, String name, String type, boolean isSelected) {
		return String.format("{%s,%s,%s,%s}",
				String.format("\"code\":\"%s\"", code),
				String.format("\"name\":\"%s\"", name),
				String.format("\"type\":\"%s\"", type),
				String.format("\"isSelected\":\"%s\"", isSelected ? "Y" : "N")
		);
	}

	@Override public void onBackPressed() {
		// Web history is consumed first, so the activity closes only when the web view cannot go
		// back any further.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}

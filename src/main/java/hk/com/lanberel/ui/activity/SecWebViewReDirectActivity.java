/*
 * Hosts a WebView whose navigation is steered by a mode string passed in the launching intent.
 * onCreate configures the WebView, wipes cookies and loads the given URL. It then attaches a
 * download listener, a file-chooser client and a WebViewClient. shouldOverrideUrlLoading parses
 * each URL's query and may launch another installed app, open the link externally, reroute PDFs,
 * or, in the KYC modes, store a session token and flags in ExtendedApplication statics and start
 * follow-up activities. Downloads go through DownloadManager, and a receiver registered in
 * onCreate and unregistered in onDestroy opens each finished file as a PDF. File-input requests
 * from the page open a camera or gallery chooser, and the result comes back through
 * onActivityResult to the stored callback.
 */
package hk.com.lanberel.ui.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.helper.KycMediaHelper;
import hk.com.lanberel.util.AppUtils;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;
import hk.com.lanberel.ui.activity.openAccount.NotificateActivtiy;
import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SecWebViewReDirectActivity extends ExtendedActivity implements MarketInfoFragment.OnFragmentViewCreatedListener {
    /**
     * Intent extra key holding the URL to load. It is built once, at class load, from the
     * application context's package name.
     */
    public static String contentUrlKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL";
    /**
     * Intent extra key holding the mode string ("kycMode", "kycMode1", "kycMode2" or anything
     * else) that selects how navigations are handled.
     */
    public static String contentUrlExtraKey = ExtendedApplication.getAppContext().getPackageName() + ".CONTENT_URL_EXTRA";

    /**
     * Path of the last camera temp file, prefixed with "file:". It is returned to the page when
     * the chooser result carries no intent.
     */
    private String photoPath;
    /**
     * Bare file name of the same temp file, used to rebuild its path in the public Pictures folder
     * when the result intent has no data.
     */
    private String photoFileName;
    private Uri defaultUri = null;
    /**
     * Single-URI callback answered by the KITKAT-and-below result branch.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * The pending answer for the page's current file input. At most one is held, and the WebView
     * expects exactly one onReceiveValue call for it, with null meaning cancelled, before it is
     * dropped.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    @Override
    public int getLayoutResourceId() {
        return R.layout.secWebView;
    }

    @Override
    public final boolean handleEvent(int event, int originId, Object data) {
        return false;
    }


    /**
     * Kept as fields so the click listener and visibility logic in onCreate can reach the views.
     */
    WebView webview;
    RelativeLayout overlayLayout;
    Button closeButton;


    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webview = (WebView) findViewById(R.id.webView);
        overlayLayout = (RelativeLayout) findViewById(R.id.closeButtonLayout);
        closeButton = (Button) findViewById(R.id.closeButton);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }


        // One package gets the AppUtils ETNET settings and every other package gets the zoom
        // configuration. Any setting set again below keeps the later value.
        if (getPackageName().toString().equals("hk.com.lanberel.posang.trade")) {
            AppUtils.setETNETWebviewSetting(webview);
        } else {
            AppUtils.configureWebViewZoom(webview, this);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Package names containing this id show the overlay with its close button. Deposit-enabled
        // builds show the overlay but hide the button. All other builds hide the whole overlay.
        if (getPackageName().toString().contains("hk.com.lanberel.kdf.trade.de")) {
            overlayLayout.setVisibility(View.VISIBLE);
        } else if (ExtendedApplication.isDepositEnabled) {
            overlayLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            overlayLayout.setVisibility(View.GONE);
        }


        getIntent().getStringExtra(contentUrlKey);
        final String url = getIntent().getStringExtra(contentUrlKey);
        final String urltype = getIntent().getStringExtra(contentUrlExtraKey);

        // Removes every cookie asynchronously and ignores the result, so the page does not start
        // with cookies left from earlier sessions.
        CookieManager.getInstance().removeAllCookies(SecWebViewReDirectActivity::onCookiesRemoved);

        // Appends two tokens to the default user agent, which every request from this WebView then
        // carries.
        webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + ";EMBEDDED_AOS;GDCA_KYC");
        webview.clearCache(true);
        webview.clearHistory();
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(false); // to prevent pinch zoom
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.loadUrl(url);
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Hands each download to the system DownloadManager. The WebView's cookies for the
                // URL and its user agent are copied onto the request so the download uses the same
                // session. The title and the saved name are both guessed from the URL,
                // Content-Disposition and MIME type. The file goes to the public Downloads folder,
                // and the notification stays after completion.
                Uri source = Uri.parse(url);

                DownloadManager.Request request = new DownloadManager.Request(source);
                // set destination and other request header options
                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) SecWebViewReDirectActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Routes the page's file-input requests to FileChooserClient.
        webview.setWebChromeClient(new SecWebViewReDirectActivity.FileChooserClient());

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress indicator once any page finishes loading.
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String uriString = request.getUrl().toString();
                // The map is built only when the URL has a "?" and its query contains "&". A
                // single-parameter query such as "?token=abc" leaves params null, which is why the
                // kycMode branch falls back to extracting the token by hand.
                Map<String, String> params = null;
                if (uriString.contains("?")) {
                    String[] urlParts = uriString.split("\\?");
                    new StringBuilder("Check Param Map ====").append(Arrays.toString(urlParts));
                    if (urlParts.length > 1) {
                        if (urlParts[1].contains("&")) {
                            params = parseQueryParams(urlParts[1]);
                        }
                    }
                }

                // When the flag is on, two page URLs hand control to another installed app through
                // its launch intent, or show a toast if it is missing. There is no return here, so
                // the URL is still processed and loaded below.
                if (ExtendedApplication.isFundSubscribeEnabled) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("hk.com.ascent.financial.mgt");
                    if (uriString.contains("clientValidate.php") && uriString.contains("mobileRegistered=N")) {
                        if (intent != null) {
                            // setFlags replaces any flags already on the launch intent with
                            // exactly these three.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Toast.makeText(SecWebViewReDirectActivity.this, "請先註冊帳號。 正在轉跳...", Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                        } else {
                            Toast.makeText(SecWebViewReDirectActivity.this,
                                    "AFP App not found. Please install and try again ", Toast.LENGTH_LONG).show();
                        }

                    } else if (uriString.contains("statusEnquiry.php")) {
                        if (intent != null) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Toast.makeText(SecWebViewReDirectActivity.this, "表格已提交。 正在轉跳...", Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                        } else {
                            Toast.makeText(SecWebViewReDirectActivity.this,
                                    "AFP App not found. Please install and try again ", Toast.LENGTH_LONG).show();
                        }
                    }
                }


                // The only early exit: such URLs open in an external handler via ACTION_VIEW, and
                // returning true keeps the WebView from loading them.
                if (uriString.contains("isBlank=Y")) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                    startActivity(myIntent);
                    return true;
                }
                if (uriString.contains(".pdf")) {
                    // The original URL is appended to a public document-viewer URL without
                    // encoding. Execution continues, so the branches below also call loadUrl.
                    view.loadUrl("https://docs.google.com/viewer?embedded=true&url=".concat(String.valueOf(uriString)));

                }

                // KYC mode reads its flags from the query map. Each flag is true only when its
                // value is exactly lowercase "true".
                if ("kycMode".equals(urltype)) {
                    hideProgress();

                    // Reset on every intercepted URL. Only the reUploadVideo path sets it back to
                    // true.
                    ExtendedApplication.isFaceIdSupported = false;

                    String xToken = "";
                    boolean uploadVideoAndImage = false;
                    boolean agreeKycData = false;
                    boolean reUploadVideo = false;
                    boolean gdcaTakeVideo = false;
                    String noneKycData = "";

                    if (params != null) {
                        // If "token" is absent from the map this is null, and that null is then
                        // stored as the session token.
                        xToken = params.get("token");
                        uploadVideoAndImage = Objects.equals(params.get("uploadVideoAndImage"), "true");
                        reUploadVideo = Objects.equals(params.get("reUploadVideo"), "true");
                        gdcaTakeVideo = Objects.equals(params.get("gdcaTakeVideo"), "true");
                        agreeKycData = Objects.equals(params.get("agreeKYCData"), "true");
                        noneKycData = params.get("restoreForm");
                        String.format("agreeKYCData=%s restoreForm=%s reUploadVideo=%s uploadVideoAndImage=%s gdcaTakeVideo=%s",
                                agreeKycData, noneKycData, reUploadVideo, uploadVideoAndImage, gdcaTakeVideo);
                    } else if (uriString.contains("token=")) {
                        // Manual token extraction takes the text from after "token=" up to the
                        // character before "lang=", or to the end of the URL. For
                        // "…?token=abc&lang=en", start+6 points at "a" and langStart-1 is the "&",
                        // giving "abc". With no "lang=", langStartIndex becomes length+1, so the
                        // end index is length.
                        int tokenStartIndex = uriString.indexOf("token=");
                        int langStartIndex = uriString.indexOf("lang=");

                        if (langStartIndex == -1) {
                            langStartIndex = uriString.length() + 1;
                        }

                        xToken = uriString.substring(tokenStartIndex + 6, langStartIndex - 1);
                    }


                    // 接收WebUrl 更改状态值
                    ExtendedApplication.isSmsOtpRequired = gdcaTakeVideo;
                    // 保存会话到全局变量
                    ExtendedApplication.sessionToken = xToken;
                    if (uploadVideoAndImage) {
                        // Uses the globals just set. isFaceIdSupported is always false at this
                        // point.
                        KycMediaHelper.uploadKycMedia(SecWebViewReDirectActivity.this, ExtendedApplication.isFaceIdSupported, ExtendedApplication.openAccountApiUrl,
                                ExtendedApplication.sessionToken, "N", ExtendedApplication.isSmsOtpRequired);
                    }

                    // && binds tighter than ||, so agreeKycData alone is enough. Otherwise the URL
                    // must contain "onlineKYC.php?", the token must be non-empty, and either
                    // gdcaTakeVideo must be set or restoreForm must be "1".
                    if (uriString.contains("onlineKYC.php?") && !TextUtils.isEmpty(ExtendedApplication.sessionToken)
                            && (gdcaTakeVideo || Objects.equals(noneKycData, "1")) || agreeKycData) {
                        Intent intent = new Intent(SecWebViewReDirectActivity.this, NotificateActivtiy.class);
                        startActivity(intent);
                        finish();
                    }
                    // Independent of the check above, so both follow-up activities can be started
                    // for one URL.
                    if (reUploadVideo) {
                        Intent intent = new Intent(SecWebViewReDirectActivity.this, Camera2VideoActivity.class);
                        startActivity(intent);
                        ExtendedApplication.isFaceIdSupported = true;
                        finish();
                    }
                    // kycMode always loads the URL in this WebView, even when the activity is
                    // finishing.
                    view.loadUrl(uriString);

                } else if ("kycMode1".equals(urltype) && uriString.contains("statusEnquiry.php")) {
                    Intent intent = new Intent(SecWebViewReDirectActivity.this, SignPDFActivity.class);
                    startActivity(intent);
                    finish();
                } else if ("kycMode2".equals(urltype) && uriString.contains("statusEnquiry.php")) {
                    String encodedToken = null;
                    try {
                        encodedToken = URLEncoder.encode(ExtendedApplication.sessionToken, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The separator is "&", which assumes the URL already has a query string.
                    view.loadUrl(uriString + "&token=" + encodedToken);
                } else {
                    view.loadUrl(uriString);
                }
                // The URL was loaded manually above (or deliberately skipped), so returning true
                // stops the WebView from loading it a second time.
                return true;
            }
        });

    }

    /**
     * No-op callback for cookie removal. The success flag is ignored.
     */
    private static void onCookiesRemoved(Boolean removed) {

    }

    /**
     * Splits on "&" and then on "=". The name is the text before the first "=", the value is the
     * text between the first and second "=", or "" if there is no "=". Duplicate names keep their
     * last value, and nothing is URL-decoded. For example, "a=1&b&a=2" gives {a=2, b=""}, and an
     * empty query gives {""=""}.
     */
    public static Map<String, String> parseQueryParams(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<>();
        if (params[0] != null) {
            for (String param : params) {
                String[] pair = param.split("=");
                String name = pair[0];
                String value = pair.length > 1 ? pair[1] : "";
                map.put(name, value);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(name);
                stringBuilder.append(" || ");
                stringBuilder.append(value);
            }
        }
        return map;
    }

    public final class FileChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // An earlier request that was never answered is cancelled with null before the new one
            // replaces it.
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
            }

            fileChooserCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when some app can handle the capture intent. Its
            // output goes to a timestamped temp JPEG in the public Pictures folder.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
                    photoFileName = photoFile.getName();

                    takePictureIntent.putExtra("PhotoPath", photoPath);
                } catch (IOException ex) {
                    Log.e("Dana", "Unable to create Image File", ex);
                }

                if (photoFile != null) {
                    photoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // If the temp file could not be made, the camera option is dropped and the
                    // chooser offers only the image picker.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The image picker is the chooser's main intent, and the camera is added as an extra
            // option. Request code 1 is what onActivityResult matches.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, 1);

            // Returning true tells the WebView that this client will answer the callback.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // From Lollipop onward, the array callback is answered. On KITKAT and below, the
        // single-URI callback is answered instead. Any other request code goes to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;

            if (requestCode == 1 && fileChooserCallback != null) {
                if (resultCode == RESULT_OK) {
                    // A result with no intent is treated as a camera capture and answered with the
                    // photoPath file URI.
                    if (intent == null) {
                        if (photoPath != null) {
                            results = new Uri[]{Uri.parse(photoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            // If the intent has no data, the photo file is rebuilt from
                            // photoFileName. It is accepted only if it decodes as a bitmap; an
                            // IOException leaves the results null.
                            Uri uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photoFileName));

                            try {
                                if (MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri) != null) {
                                    results = new Uri[]{uri};
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The callback is always answered, with null when cancelled, and then cleared so
                // the next chooser starts fresh.
                fileChooserCallback.onReceiveValue(results);
                fileChooserCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 1 && filePathCallback != null) {
                Uri uri = null;
                if (requestCode == 1) {
                    if (null == filePathCallback) {
                        return;
                    }


                    if (resultCode == RESULT_OK) {
                        try {
                            // Uses the returned data URI, or defaultUri when no intent came back.
                            uri = null == intent ? defaultUri : intent.getData();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "activity :" + ex, Toast.LENGTH_LONG).show();
                        }
                    }

                    filePathCallback.onReceiveValue(uri);
                    filePathCallback = null;
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public final void setupViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver is not leaked.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * On a completion broadcast, looks up the finished download by id. If it succeeded, the file
     * is wrapped in a FileProvider content URI and opened in a viewer.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // Defaults to 0 when the extra is missing. The query then matches no row and
                // moveToFirst returns false.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Failed or still-running downloads are ignored silently.
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        String strPath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).replace("file:///", "");
                        File openFile = new File(strPath);
                        // The authority is the package name plus ".provider", which must match a
                        // FileProvider that the app declares.
                        Uri pdfURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", openFile);
                        intent.setDataAndType(pdfURI, "application/pdf");
                        ctx.grantUriPermission(ctx.getApplicationContext().getPackageName(), pdfURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Grants the receiving viewer read access to the content URI.
                        Intent objIntent = new Intent(Intent.ACTION_VIEW, pdfURI).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        new StringBuilder("shouldOpenDownloadPDF ").append(objIntent);
                        startActivity(objIntent);
                    }
                }
            }
        }
    };
}

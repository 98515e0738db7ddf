/*
 * Shows one news item. It fetches the item by the id from the launching intent, then either
 * renders the story in a WebView (as a URL or as HTML) or, when the story points to a document
 * file, offers a button that downloads the file to external storage and opens it in another app.
 * refreshMarketInfo chooses between a RoboSpice request and FetchNewsTask. Both paths store the
 * result in the news field and end in reloadData on the UI thread. reloadData may replace
 * news.story with the document URL it extracts, and buildLocalFilePath, getApplicationType and the
 * download task then read that URL.
 */
package hk.lanberel.ketradepro.marketinfo.activities;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.HttpRequests;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.WrapperHolder;
import hk.lanberel.ketradepro.marketinfo.MarketInfoManager;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.models.Newses;
import hk.lanberel.ketradepro.marketinfo.network.NewsesRequest;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceActivity;
import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.FileUtils;
import hk.lanberel.ketradepro.marketinfo.util.FormatUtils;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.lanberel.ketradepro.marketinfo.util.StockCodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseSpiceActivity implements View.OnClickListener {

    protected int getLayoutResId() {
        return R.layout.activityNewsDetail;
    }

    private ProgressDialog progressDialog;
    /**
     * Current item, null until a fetch succeeds.
     */
    private News news;

    private String newsId;
    /**
     * Title passed in by the caller, used by reloadData when the fetched item has no title.
     */
    private String newsTitle;

    private TextView titleView;
    private WebView webView;

    private View contentView;

    private TextView attachmentButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        titleView = findViewById(R.id.newsDetailTitle);
        contentView = findViewById(R.id.newsDetailContent);
        webView = findViewById(R.id.newsDetailWebView);

        attachmentButton = findViewById(R.id.newsDetailAttachment);
        attachmentButton.setOnClickListener((View.OnClickListener) this);

        newsId = this.getIntent().getStringExtra("newsID");
        newsTitle = this.getIntent().getStringExtra("newsTitle");

        //Not display content first
        contentView.setVisibility(View.INVISIBLE);

        // Picks an initial WebView zoom percentage from the display width in pixels. For example,
        // 600 px fails the 650 test but passes 520, giving 160.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        if (width > 650) {
            webView.setInitialScale(190);
        } else if (width > 520) {
            webView.setInitialScale(160);
        } else if (width > 450) {
            webView.setInitialScale(140);
        } else if (width > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }

        // Pinch zoom is enabled with the on-screen zoom buttons hidden; pages open in overview
        // mode without a wide viewport.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        //Clean up temporary folder.
        FileUtils.cleanFolder(FileUtils.getSDCardPath()+"/ayersmobile/temp/");


        // The content view stays hidden until reloadData has an item to show.
        refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {

        // The placeholders [UID], [TOKEN] and [NEWS_ID] are filled in by FetchNewsTask.fetchNews,
        // not here.
        String url = String.format("%s%s", WrapperHolder.getWrapperInstance().getWebApiDataServerDomain(),
                "/api/News/NewsContent?uid=[UID]&k=[TOKEN]&id=[NEWS_ID]");

        // When the flag is false, the RoboSpice request is used and the return skips
        // FetchNewsTask; otherwise only FetchNewsTask runs.
        if (!MarketInfoManager.updatedNewsApi) {
            getSpiceManager().execute(new NewsesRequest(newsId), new RequestListener<Newses>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {

                }

                @Override
                public void onRequestSuccess(final Newses newses) {
                    // Only the first element is shown; a null or empty result leaves the screen
                    // unchanged.
                    if (newses != null && newses.size() > 0) {
                        news = newses.get(0);

                        new StringBuilder("onRequestSuccess:hfisdi ").append(GsonHelper.toJson(news));

                        reloadData();
                    }
                }
            });
            return;
        }

        FetchNewsTask task = new FetchNewsTask(url, newsId);
        task.execute();
    }

    /**
     * Matches by case-insensitive suffix only, and returns false while no item is loaded, whatever
     * the URL.
     */
    private boolean isDocumentUrl(String url) {
        if (news == null) return false;

        String tmpS = url.toLowerCase();
        return tmpS.endsWith(".pdf")||tmpS.endsWith(".doc")||
                tmpS.endsWith(".xls")||tmpS.endsWith(".ppt")||tmpS.endsWith(".docx")||
                tmpS.endsWith(".xlsx")||tmpS.endsWith(".pptx");
    }

    /**
     * Cache path is the external storage root, then the MD5 hex of the lowercased story URL, then
     * its last extension. For example, a story ending in /Report.PDF gives <root>/<md5>.pdf. The
     * story must contain a dot, which holds once isDocumentUrl has matched it.
     */
    private String buildLocalFilePath() {
        String url = news.getStory().toLowerCase();

        String tmpName = Environment.getExternalStorageDirectory()+"/";
        File tmpF = new File(tmpName);
        if (!tmpF.exists()) {
            tmpF.mkdirs();
        }
        return tmpName + FormatUtils.md5Hex(url) + url.substring(url.lastIndexOf("."));
    }

    private void updateAttachmentButton() {
        // The label reads Download until the file is cached and Open afterwards; onClick uses the
        // same file check to pick its action.
        if (!FileUtils.fileExists(buildLocalFilePath())) {
            attachmentButton.setVisibility(View.VISIBLE);
            attachmentButton.setText(R.string.attachmentDownload);

        } else {
            attachmentButton.setVisibility(View.VISIBLE);
            attachmentButton.setText(R.string.attachmentOpen);
        }
    }

    @Override
    public void reloadData() {

        // With no item, the title and WebView are cleared and the content stays hidden.
        if(news == null) {
            titleView.setText("");
            webView.loadUrl("");
            contentView.setVisibility(View.INVISIBLE);
            return;
        }

        contentView.setVisibility(View.VISIBLE);

        String newsTitle = "";

        // Prefers the fetched title, then the intent title, then an empty string.
        if (StockCodeUtils.isNotEmpty(news.getTitle())) {
            newsTitle = news.getTitle();
        }
        else {
            newsTitle = this.newsTitle;
        }
        newsTitle = FormatUtils.nullToEmpty(newsTitle);

        titleView.setText(newsTitle);

        //check for url in content
        new StringBuilder("reloadData:googog ").append(0).append(" ").append(news.getStory()).append(" ");
        if (news.getStory().contains("http")) {
            String sub = news.getStory().substring(news.getStory().indexOf("http")).trim();
            if (isDocumentUrl(sub)) {
                new StringBuilder("reloadData:googog ").append("setStory").append(" ").append(news.getStory()).append(" ");
                news.setStory(sub);
            }
        }

        new StringBuilder("reloadData:googog ").append(news.getStory()).append(" ");
        // A document hides the WebView and shows the attachment button; any other story hides the
        // button and renders in the WebView.
        if (isDocumentUrl(news.getStory())) {
            new StringBuilder("reloadData:googog ").append(1).append(" ").append(news.getStory()).append(" ");
            attachmentButton.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            updateAttachmentButton();

        } else {
            new StringBuilder("reloadData:googog ").append(2).append(" ").append(news.getStory()).append(" ");
            attachmentButton.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);

            // A story that is itself a URL is loaded directly; anything else is rendered as an
            // HTML fragment.
            if(news.getStory().startsWith("http")) {
                webView.loadUrl(news.getStory());
                return;
            }

            webView.loadDataWithBaseURL("", news.getStory(), "text/html", "UTF-8", "");

        }
    }

    @Override
    public void onClick(View view) {
        if (view == attachmentButton) {
            String filePath = buildLocalFilePath();

            // Three outcomes: no SD card gives a toast, a missing file starts a download that
            // opens the file when it finishes, and an existing file opens at once.
            if (!FileUtils.isSdCardAvailable()) {
                AppUtils.showToast(getString(R.string.errorNoSdCard));
            } else if (!FileUtils.fileExists(filePath)) {
                //Download the file to memory card
                DownloadAttachmentTask dTask = new DownloadAttachmentTask(news.getStory(),
                                                                buildLocalFilePath());
                dTask.execute();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(filePath));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = new File(uri.getPath());
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", file);
                }
                intent.setDataAndType(uri, getApplicationType());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent.createChooser(intent, "");
                startActivity(intent);
            }
        }
    }

    /**
     * Maps the story's extension to a MIME type; an unknown extension gives an empty string.
     */
    public String getApplicationType() {
        String type = "";
        String url = news.getStory().toLowerCase();

        // Compares only the text after the last dot, so "a.b.docx" matches .docx and gives the
        // wordprocessing type.
        if (url.substring(url.lastIndexOf(".")).equals(".pdf")) {
            type = "application/pdf";
        } else if (url.substring(url.lastIndexOf(".")).equals(".doc")) {
            type = "application/msword";
        } else if (url.substring(url.lastIndexOf(".")).equals(".docx")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (url.substring(url.lastIndexOf(".")).equals(".xls")) {
            type = "application/vnd.ms-excel";
        } else if (url.substring(url.lastIndexOf(".")).equals(".xlsx")) {
            type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (url.substring(url.lastIndexOf(".")).equals(".ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (url.substring(url.lastIndexOf(".")).equals(".pptx")) {
            type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
        return type;
    }

    /**
     * Downloads sourceUrl into destPath off the UI thread behind a progress dialog, then refreshes
     * the button and opens the file if the copy succeeded.
     */
    private final class DownloadAttachmentTask extends AsyncTask<Void, Void, Boolean> {
        private String sourceUrl;
        private String destPath;

        public DownloadAttachmentTask(String sourceUrl, String destPath) {
            this.sourceUrl = sourceUrl;
            this.destPath = destPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is built once and kept in the activity field, so later downloads reuse
            // it; cancelling it calls cancel(true) on a task.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(NewsDetailActivity.this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.attachmentDownloading));
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DownloadAttachmentTask.this.cancel(true);
                    }
                });
            }
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return downloadFile();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            //This step run on UI-thread.
            progressDialog.dismiss();

            // Runs before the file is opened so the label switches to Open once the file exists.
            updateAttachmentButton();

            if (result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(destPath));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = new File(uri.getPath());
                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", file);
                }
                intent.setDataAndType(uri, getApplicationType());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent.createChooser(intent, "");
                startActivity(intent);
            } else {
                AppUtils.showToast(getString(R.string.attachmentDownloadFailed));
            }
        }

        /**
         * Returns true only after the whole body is copied; an existing file at destPath, a
         * malformed URL or an I/O error each give false.
         */
        private Boolean downloadFile() {
            OutputStream outputStream = null;
            File partialFile = null;

            try {
                URL url = new URL(sourceUrl);
                InputStream inputStream =  ((HttpURLConnection) url.openConnection()).getInputStream();
                File outputFile = new File(destPath);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    // Tracks the file while it is incomplete, so the finally block deletes a
                    // partial download after a failure; it is cleared once the copy is closed.
                    partialFile = outputFile;

                    outputStream = new FileOutputStream(outputFile);

                    // Copies in 512-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[512];
                    int n;

                    while ((n = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }

                    outputStream.flush();
                    outputStream.close();
                    partialFile = null;
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (partialFile != null) {
                    partialFile.delete();
                }
            }
            return false;
        }
    }



    /**
     * Fetches the item's JSON from the web API through an OkHttp callback and turns its "n" object
     * into a News.
     */
    private final class FetchNewsTask extends AsyncTask<Void, Void, Boolean> {
        private JSONObject newsJson;
        private String newsId;
        private String apiUrl;

        public FetchNewsTask(String apiUrl, String newsId) {
            this.newsId = newsId;
            this.apiUrl = apiUrl;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return fetchNews();
        }

        /**
         * blnSuccess is never changed, so doInBackground yields false; the item is delivered
         * through the HTTP callback instead.
         */
        private Boolean fetchNews() {
            Boolean blnSuccess = false;

            try {
                String url = apiUrl.replace("[NEWS_ID]", newsId).replace("[TOKEN]",
                        MarketInfoManager.getInstance().getFd2Token()).replace("[UID]",MarketInfoManager.getInstance().loginName);

                HttpRequests.getInstance().getAsyncWithTimeouts(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.isSuccessful();
                        try {
                            // Runs on OkHttp's callback thread. The body is decoded as UTF-8 and
                            // the "n" object is kept for handleResult; parse errors are only
                            // printed.
                            final String strResponse = new String(response.body().bytes(), "UTF-8");
                            JSONObject jsonObject = new JSONObject(strResponse);
                            newsJson = jsonObject.getJSONObject("n");
                            handleResult(true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
            return blnSuccess;
        }



        @Override
        protected final void onPostExecute(Boolean bln) {
            // Also calls handleResult on the UI thread; it does nothing while newsJson is still
            // null.
            handleResult(bln);
        }

        /**
         * Reads Id, the Text of the first Hline entry as the title, and News.Text as the story. A
         * story text that is empty or the literal "null" falls back to the title. If parsing
         * throws before the story is set, the item is dropped below.
         */
        protected final void handleResult(Boolean bln) {
            super.onPostExecute(bln);

            if (newsJson != null) {
                final News news = new News();
                try {
                    news.setId(newsJson.getString("Id"));

                    news.setTitle(newsJson.getJSONArray("Hline").getJSONObject(0).getString("Text"));

                    String content = newsJson.getJSONObject("News").getString("Text");
                    if (content != null && !content.isEmpty() && !content.equals("null")) {
                        news.setStory(content);
                        new StringBuilder("onPostExecute:check ").append(news.getStory());

                    } else {
                        news.setStory(news.getTitle());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Set only when a story was parsed; other fields may still be unset.
                if (news.getStory() == null) {
                    return;
                }
                NewsDetailActivity.this.news = news;

                // handleResult can run on the HTTP callback thread, so reloadData is posted to the
                // main looper before any view is touched.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                });
            }

        }
    }
}

/*
 * Runs a signing step in account opening. One button posts the session token to get certificate
 * info, and another posts it again to get a signing URL, which is opened in a web view. Both
 * requests run in AsyncTasks that fill the same form template and share the responseBody field.
 * Each task empties that field before its request. Opening the screen starts the sign request at
 * once. A parsed certificate reply starts a sign request 300 ms later. Failures in either task end
 * in showFailure.
 */
package hk.com.lanberel.ui.activity.openAccount;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hk.lanberel.ketradepro.marketinfo.util.AppUtils;
import hk.lanberel.ketradepro.marketinfo.util.GsonHelper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resources.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SignPDFActivity extends ExtendedActivity {

	private String apiUrl = ExtendedApplication.openAccountApiUrl + "a_common/a_api/api.php";
	/**
	 * Form-encoded body. [TOKEN] becomes the URL-encoded session token, and SignPdfTask also swaps
	 * getCertInfo for signPDF, giving action=signPDF&token=<token>.
	 */
	private String requestTemplate = "action=getCertInfo&token=[TOKEN]";

	private Button certInfoButton;
	private Button signButton;
	/**
	 * Set only by CertInfoTask. It keeps its earlier value when a later parse throws, because the
	 * assignment is skipped.
	 */
	private JSONObject certInfo;
	private TextView statusText;
	private String responseBody;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_sign_pdf;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		certInfoButton = (Button) findViewById(R.id.cert_info_button);
		signButton = (Button) findViewById(R.id.sign_pdf_button);
		statusText = (TextView) findViewById(R.id.status_text);

		certInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SignPDFActivity.this, "开始获得证书信息", Toast.LENGTH_LONG).show();
				showProgress("玩命加载中...");

				String encodedToken = null;
				try {
					// URL-encoding keeps characters such as & or = in the token from breaking the
					// form body. Every Java platform must support UTF-8, so the catch is not
					// expected to run.
					encodedToken = URLEncoder.encode(ExtendedApplication.sessionToken, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// The task's onPostExecute shows error_info and then chains a sign request.
				new CertInfoTask(encodedToken).execute();
			}
		});

		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SignPDFActivity.this, "开始签署PDF文件", Toast.LENGTH_LONG).show();
				showProgress("玩命加载中...");

				String encodedToken = null;
				try {
					encodedToken = URLEncoder.encode(ExtendedApplication.sessionToken, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				new SignPdfTask(encodedToken).execute();
			}
		});

		showProgress("玩命加载中...");

		// The sign request is triggered through the sign button's own listener, which shows the
		// progress again and starts SignPdfTask. The certificate request runs only when its button
		// is tapped.
		signButton.performClick();
	}

	@Override
	public boolean handleEvent(int eid, int e, Object cookie) {
		return false;
	}

	@Override
	public void setupViews() {

	}

	/**
	 * Hides the progress and shows the network error, for a request that failed or whose answer
	 * could not be read.
	 */
	private void showFailure() {
		hideProgress();
		// Posted to the UI thread because both tasks call this from doInBackground.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				statusText.setText(R.string.networkError);
			}
		});
	}

	final class CertInfoTask extends AsyncTask<Object, Object, Boolean> {

		String token;

		public CertInfoTask(String token) {
			this.token = token;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			try {
				HttpURLConnection connection = null;
				responseBody = "";

				URL url = new URL(apiUrl);
				connection = (HttpURLConnection) url.openConnection();
				// 30-second connect and read limits, where the sign request allows 45 seconds.
				connection.setReadTimeout(30000);
				connection.setConnectTimeout(30000);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				String json = requestTemplate.replace("[TOKEN]", token);

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(json);
				writer.flush();
				writer.close();
				os.close();

				//Checking response
				int respCode = connection.getResponseCode();

				// Only an HTTP 200 body is read. Any other status leaves an empty body, which the
				// JSONObject constructor rejects, so the catch shows the network error.
				if ( respCode == HttpURLConnection.HTTP_OK){

					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

					// readLine drops line breaks, so a multi-line reply is joined into one string.
					while ((line = br.readLine()) != null) {
						responseBody+=line;
					}

				}else {
					responseBody = "";
				}

				new StringBuilder("doInBackground:getresponse3 ").append(responseBody);

				hideProgress();

				certInfo = new JSONObject(responseBody);


				connection.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
				showFailure();
			}

			// The Boolean is false on every path, so onPostExecute decides by certInfo instead.
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			super.onPostExecute(success);

			// After a parse, error_info is shown and a sign request with the same token follows
			// 300 ms later. A missing error_info key throws inside the try, so neither of those
			// happens.
			if (certInfo != null) {
				try {
					new StringBuilder("uploadImageandVideo:gigiig ").append(GsonHelper.toJson(certInfo));
					String errorInfo = certInfo.getString("error_info");
					statusText.setText(errorInfo);

                    AppUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new SignPdfTask(token).execute();
                        }
                    }, 300L);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	final class SignPdfTask extends AsyncTask<Object, Object, Boolean> {

		private String token;

		public SignPdfTask(String token) {
			this.token = token;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			return signPdf();
		}

		/**
		 * Posts a signPDF request. If the reply succeeds, it opens the returned URL in
		 * SecWebViewReDirectActivity; otherwise it shows the sign button again.
		 */
		private Boolean signPdf() {
			try {
				HttpURLConnection connection = null;
				responseBody = "";

				URL url = new URL(apiUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(45000);
				connection.setConnectTimeout(45000);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setDoInput(true);
				connection.setDoOutput(true);

				String json = requestTemplate.replace("[TOKEN]", token).replace("getCertInfo", "signPDF");

				OutputStream os = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(json);
				writer.flush();
				writer.close();
				os.close();

				//Checking response
				int respCode = connection.getResponseCode();

				if ( respCode == HttpURLConnection.HTTP_OK){

					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

					while ((line = br.readLine()) != null) {
						responseBody+=line;
					}

				}else {
					responseBody = "";
				}

				new StringBuilder("doInBackground:getresponse4 ").append(responseBody);

				hideProgress();

				// Only the text from the first { to the last } is parsed. For
				// abc{"error_no":"0"}xyz the indices are 3 and 18, so substring(3, 19) keeps just
				// the object. An empty or brace-less body gives indexOf -1, substring throws, and
				// the catch calls showFailure.
				JSONObject responseObject = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));

				String errorNo = responseObject.getString("error_no");
				String urlStr = responseObject.getString("url");

				// Needs both a zero error_no and a non-empty url. The url arrives percent-encoded
				// and is decoded before it is passed on.
				if (errorNo.equals("0") && !urlStr.isEmpty()) {
					urlStr = URLDecoder.decode(urlStr, "UTF-8");

					Intent intent = new Intent(SignPDFActivity.this, SecWebViewReDirectActivity.class);
					intent.putExtra(SecWebViewReDirectActivity.contentUrlKey, urlStr);
					intent.putExtra(SecWebViewReDirectActivity.contentUrlExtraKey, "kycMode2");
					startActivity(intent);
				} else {
					// This runs on the background thread, so the button is shown on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							signButton.setVisibility(View.VISIBLE);
						}
					});
				}

				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				showFailure();
			}

			// Returns false on every path; the result is shown through the started activity, the
			// button or the status text.
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
		}
	}
}

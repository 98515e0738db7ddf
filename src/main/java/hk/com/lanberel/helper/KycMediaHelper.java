/*
 * Uploads every file in the app's "kyc" folder on one background thread, sending one POST per
 * file. Each request is a URL-encoded form with the token, flags, file name and the file's bytes
 * as Base64. A file is deleted only after the server answers HTTP 200, so files that failed stay
 * in the folder and are sent again on the next call.
 */
package hk.com.lanberel.helper;

import android.app.Activity;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Sends the photos and the video taken for the online account opening (kept in the app's "kyc"
 * folder) to the account-opening API, with the session token of the web form.
 */
public final class KycMediaHelper {

	private KycMediaHelper() {
	}

	/**
	 * The folder lives under the app's private files directory; uploadKycMedia reads its files
	 * from here.
	 */
	public static File mediaFolder(Activity activity) {
		return new File(activity.getFilesDir(), "kyc");
	}

	public static void uploadKycMedia(final Activity activity, final boolean faceIdSupported, final String apiBaseUrl,
			final String token, final String reUpload, final boolean smsOtpRequired) {
		// The file list is taken on the calling thread before the thread starts, so files added
		// later wait for the next call.
		final File[] files = mediaFolder(activity).listFiles();
		// listFiles returns null when the folder doesn't exist. Both null and empty mean there is
		// nothing to send, and no thread is started.
		if (files == null || files.length == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (File file : files) {
					// Each file has its own try, so a failure on one is printed and the loop moves
					// on to the next.
					try {
						StringBuilder form = new StringBuilder("action=upload_kyc_media");
						// A null token is sent as an empty value rather than the text "null".
						form.append("&token=").append(URLEncoder.encode(token == null ? "" : token, "UTF-8"));
						form.append("&face_id=").append(faceIdSupported ? "Y" : "N");
						form.append("&sms_otp=").append(smsOtpRequired ? "Y" : "N");
						form.append("&re_upload=").append(reUpload);
						form.append("&file_name=").append(URLEncoder.encode(file.getName(), "UTF-8"));
						// NO_WRAP keeps the Base64 on one line. It is then URL-encoded, because
						// Base64 uses '+', '/' and '=', which have meaning in a form body.
						form.append("&content=").append(URLEncoder.encode(
								Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP), "UTF-8"));

						// The path is appended directly, so apiBaseUrl must end with a slash.
						HttpURLConnection connection = (HttpURLConnection) new URL(apiBaseUrl + "a_common/a_api/api.php").openConnection();
						connection.setReadTimeout(30000);
						connection.setConnectTimeout(30000);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						connection.setDoOutput(true);
						OutputStream os = connection.getOutputStream();
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
						writer.write(form.toString());
						// Closing the writer flushes the form and ends the request body before the
						// response code is read.
						writer.close();
						// Any other status, like an exception, leaves the file in place for a
						// later upload.
						if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							file.delete();
						}
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}

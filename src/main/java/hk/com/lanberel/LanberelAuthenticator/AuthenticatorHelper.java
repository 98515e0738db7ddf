/*
 * Static entry points that produce a one-time code for a stored account and register a token from
 * a URI, so callers never touch AccountDb, Decryptor or LanberelRegistrationView directly.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.net.Uri;

import hk.com.lanberel.LanberelAuthenticator.testability.AppContext;

public final class AuthenticatorHelper {

	private static AuthenticatorHelper instance = new AuthenticatorHelper();

	public static AuthenticatorHelper getInstance() {
		return instance;
	}

	public static String generateCode(Context context, String userName, String oldPin) {
		// The record is looked up under the key "pin&&user", so the same user with a different PIN
		// finds a different record.
		String encryptedOldPin = AppContext.getAccountDb(context).getRecords(oldPin + "&&" + userName);

		Decryptor decryptor = AppContext.getDecryptor(context);
		try {
			return decryptor.generateOtp(encryptedOldPin.replace("&&&", ""));
		} catch (AccountException e) {
			e.printStackTrace();
		}

		// Reached only when generateOtp throws AccountException; callers then get an empty string,
		// not null.
		return "";
	}
	
	public static boolean registerToken(Context context, Uri uri) {
		LanberelRegistrationView arv = new LanberelRegistrationView(context);
		
		try {
			arv.processUri(context, uri);
			
			return true;
		} catch (Exception e) {
			new StringBuilder("accountRegistration error = ").append(e.toString());
			return false;
		}
	}
}

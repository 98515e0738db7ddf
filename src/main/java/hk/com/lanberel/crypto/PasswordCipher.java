/*
 * Keeps the session's public key and random number in static fields and encrypts text with them
 * through SncE2EEClient.encryptPIN1. Both setters are meant to run before encrypt, because both
 * values start as empty strings.
 */
package hk.com.lanberel.crypto;

import com.garnoza.e2ee.client.SncE2EEClient;

/**
 * End-to-end encryption of a password or PIN with the public key and random number that the
 * trade server handed out for the session (init_session).
 */
public final class PasswordCipher {

	private static String publicKey = "";
	private static String randomNo = "";

	private PasswordCipher() {
	}

	public static void setPublicKey(String key) {
		publicKey = key;
	}

	public static void setRandomNo(String number) {
		randomNo = number;
	}

	/**
	 * Returns null when there is no key or the key can't be used.
	 */
	public static String encrypt(String text) {
		// Any exception from the client is printed and turned into null, so callers must check for
		// null before sending the result.
		try {
			return new SncE2EEClient().encryptPIN1(publicKey, randomNo, text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

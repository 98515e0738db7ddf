/*
 * Password-based string encryption: text is turned into UTF-8, run through AES in CBC mode with
 * PKCS7 padding, and returned as single-line Base64, and decrypt reverses each step. Both
 * directions derive key and IV from the password the same way in crypt, so the same password must
 * be given to both.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
	public static String encrypt(final String plainText, final String encryptKey)
			throws java.security.InvalidKeyException,
			java.security.NoSuchAlgorithmException,
			javax.crypto.NoSuchPaddingException,
			java.security.InvalidAlgorithmParameterException,
			javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException,
			java.io.UnsupportedEncodingException {
		final byte[] encrypted = crypt(plainText.getBytes("UTF-8"), encryptKey.getBytes("UTF-8"),
				Cipher.ENCRYPT_MODE);

		// NO_WRAP keeps the output on one line; with PKCS7 padding a 5-byte text becomes 16 bytes
		// and 24 Base64 characters.
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decrypt(final String cipherText, final String encryptKey)
			throws java.security.InvalidKeyException,
			java.security.NoSuchAlgorithmException,
			javax.crypto.NoSuchPaddingException,
			java.security.InvalidAlgorithmParameterException,
			javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException,
			java.io.UnsupportedEncodingException {
		// The input must be Base64 without line breaks; a wrong password typically surfaces as a
		// BadPaddingException.
		final byte[] decrypted = crypt(Base64.decode(cipherText, Base64.NO_WRAP),
				encryptKey.getBytes("UTF-8"), Cipher.DECRYPT_MODE);

		return new String(decrypted, "UTF-8");
	}

	// AES key is the SHA-256 digest of the password; the IV is its first 16 bytes
	private static byte[] crypt(final byte[] Text, final byte[] Key, final int mode)
			throws java.io.UnsupportedEncodingException, java.security.NoSuchAlgorithmException,
			javax.crypto.NoSuchPaddingException, java.security.InvalidKeyException,
			java.security.InvalidAlgorithmParameterException,
			javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.update(Key);
		byte[] digestKey = md.digest();

		// The 32-byte SHA-256 digest makes this an AES-256 key whatever the password length.
		final SecretKeySpec skey = new SecretKeySpec(digestKey, "AES");
		byte[] iv = new byte[16];
		for(int i = 0; i < 16; i++) {
			iv[i] = digestKey[i];
		}
		final IvParameterSpec ivSpec = new IvParameterSpec(iv);
		// Because key and IV depend only on the password, the same text and password always give
		// the same output.
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(mode, skey, ivSpec);
		return cipher.doFinal(Text);
	}
}

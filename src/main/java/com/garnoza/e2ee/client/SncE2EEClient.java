/*
 * Both methods build the plaintext by putting the random number in front and pass it to one shared
 * encrypt helper. That helper parses the key again on every call.
 */
package com.garnoza.e2ee.client;

import com.garnoza.e2ee.base64.Base64Codec;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) encryption of the random number followed by the PIN, in Base64. The public
 * key value is the modulus in hex, optionally followed by a comma and the exponent in hex
 * (65537 when left out). The server decrypts with its private key, checks that the text starts
 * with the random number it issued, and reads the PIN after it.
 */
public final class SncE2EEClient implements E2EEClient {

	@Override
	public final String encryptPIN1(String pubKeyValue, String randomNumber, String pin) throws Exception {
		return encrypt(pubKeyValue, randomNumber + pin);
	}

	/**
	 * The old and the new PIN are encrypted separately and joined with a comma.
	 */
	@Override
	public final String encryptPIN2(String pubKeyValue, String randomNumber, String oldPin, String newPin)
			throws Exception {
		return encrypt(pubKeyValue, randomNumber + oldPin) + "," + encrypt(pubKeyValue, randomNumber + newPin);
	}

	private static String encrypt(String pubKeyValue, String text) throws Exception {
		// "AB12,3" gives modulus 0xAB12 and exponent 3. Without a comma only the modulus is read,
		// and any third part is ignored.
		String[] parts = pubKeyValue.split(",");
		BigInteger modulus = new BigInteger(parts[0].trim(), 16);
		BigInteger exponent = new BigInteger(parts.length > 1 ? parts[1].trim() : "10001", 16);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// The input must fit the key: PKCS#1 v1.5 takes at most the modulus size in bytes minus
		// 11. A 1024-bit key therefore allows 117 UTF-8 bytes, and longer input makes doFinal
		// throw.
		return new String(Base64Codec.encode(cipher.doFinal(text.getBytes("UTF-8"))));
	}
}

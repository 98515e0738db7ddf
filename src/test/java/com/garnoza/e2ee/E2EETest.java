/*
 * Checks SncE2EEClient against a fresh 1024-bit RSA key: its encrypted PINs are Base64 text that
 * the private key must decrypt into the random number followed by the password. Base64Codec is
 * checked on its own, for padding, a round trip of all 256 byte values and refusal of bad input.
 */
package com.garnoza.e2ee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.garnoza.e2ee.base64.Base64Codec;
import com.garnoza.e2ee.client.SncE2EEClient;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.Test;

public class E2EETest {

	// what the server does with the login's encrypted password: decrypt, check the random, read the rest
	private static String serverReads(KeyPair keys, String random, String encrypted) throws Exception {
		// The client must use PKCS#1 v1.5 padding, or this decryption throws.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		String text = new String(cipher.doFinal(Base64Codec.decode(encrypted.toCharArray())), "UTF-8");
		// The plaintext is the random number followed by the password, so "48213907s3cret!" gives
		// "s3cret!"; a different prefix gives null.
		if (!text.startsWith(random)) {
			return null;
		}
		return text.substring(random.length());
	}

	@Test
	public void encryptedPasswordIsCheckedByServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
		// The client takes the key as hex modulus, a comma, then hex exponent; BigInteger writes
		// lowercase hex with no leading zeros, so the default exponent 65537 becomes "10001".
		String pubKeyValue = pub.getModulus().toString(16) + "," + pub.getPublicExponent().toString(16);

		SncE2EEClient client = new SncE2EEClient();
		String encrypted = client.encryptPIN1(pubKeyValue, "48213907", "s3cret!");
		assertEquals("s3cret!", serverReads(keys, "48213907", encrypted));
		// a reply to an old random number is refused
		assertEquals(null, serverReads(keys, "11111111", encrypted));
		// padding is random, so the same password never gives the same text twice
		assertNotEquals(encrypted, client.encryptPIN1(pubKeyValue, "48213907", "s3cret!"));

		// the modulus alone means exponent 65537; a change of password carries both, comma-separated
		String[] both = client.encryptPIN2(pub.getModulus().toString(16), "7", "old", "new").split(",");
		// Each half was encrypted separately with the same random "7"; splitting on the comma
		// works because the Base64 alphabet has no comma.
		assertEquals("old", serverReads(keys, "7", both[0]));
		assertEquals("new", serverReads(keys, "7", both[1]));
	}

	@Test
	public void base64EncodesWithPaddingAndDecodesBack() throws Exception {
		// Three bytes make four characters with no padding; two bytes give one "=" and one byte
		// gives "==".
		assertEquals("TWFu", new String(Base64Codec.encode("Man".getBytes("UTF-8"))));
		assertEquals("TWE=", new String(Base64Codec.encode("Ma".getBytes("UTF-8"))));
		assertEquals("TQ==", new String(Base64Codec.encode("M".getBytes("UTF-8"))));
		assertEquals("", new String(Base64Codec.encode(new byte[0])));
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		// A round trip over every byte value catches any wrong entry in the codec's alphabet or
		// any wrong sign handling of bytes above 127.
		assertArrayEquals(all, Base64Codec.decode(Base64Codec.encode(all)));
		assertEquals("Ma", Base64Codec.decodeString("TWE="));
	}

	@Test
	public void base64RejectsBadInput() {
		// "TWE" has a length that is not a multiple of four, "TW!=" has a character outside the
		// alphabet and "TWé=" has a non-ASCII character; each must throw IllegalArgumentException.
		for (String bad : new String[] { "TWE", "TW!=", "TWé=" }) {
			try {
				Base64Codec.decode(bad.toCharArray());
				// Reached only if decode accepted the input, and the message names which input it
				// was.
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}

/*
 * Converts between bytes and Base32 text by passing bits through an int buffer, five bits per
 * character.
 */
package hk.com.lanberel.LanberelAuthenticator;

import java.util.Locale;

/**
 * The text form of token secrets: Base32 (RFC 4648, A-Z and 2-7, no padding). Decoding ignores
 * case, spaces and dashes.
 */
public final class HexCodec {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	public static final class DecodeException extends Exception {
		DecodeException(String message) {
			super(message);
		}
	}

	public static String encode(byte[] data) {
		// Capacity is ceil(8n/5): 10 bytes give 16 characters.
		StringBuilder result = new StringBuilder((data.length * 8 + 4) / 5);
		int buffer = 0;
		int bitsLeft = 0;
		for (byte b : data) {
			buffer = (buffer << 8) | (b & 0xff);
			bitsLeft += 8;
			while (bitsLeft >= 5) {
				result.append(ALPHABET.charAt((buffer >> (bitsLeft - 5)) & 31));
				bitsLeft -= 5;
			}
		}
		if (bitsLeft > 0) {
			// Left-over bits are padded with zeros: one byte gives one full character plus three
			// bits shifted up to make a second.
			result.append(ALPHABET.charAt((buffer << (5 - bitsLeft)) & 31));
		}
		return result.toString();
	}

	public static byte[] decode(String encoded) throws DecodeException {
		// Trailing '=' padding is stripped as well.
		String text = encoded.trim().replace("-", "").replace(" ", "").replaceAll("=+$", "").toUpperCase(Locale.US);
		// Floor of 5n/8 bytes; bits that don't fill a byte are dropped, so 2 characters give 1
		// byte.
		byte[] result = new byte[text.length() * 5 / 8];
		int buffer = 0;
		int bitsLeft = 0;
		int next = 0;
		for (char c : text.toCharArray()) {
			int value = ALPHABET.indexOf(c);
			if (value < 0) {
				throw new DecodeException("Illegal character: " + c);
			}
			buffer = (buffer << 5) | value;
			bitsLeft += 5;
			if (bitsLeft >= 8) {
				result[next++] = (byte) (buffer >> (bitsLeft - 8));
				bitsLeft -= 8;
			}
		}
		return result;
	}
}

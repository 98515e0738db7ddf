/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, exchanging ciphertext as
 * Base64 text. Both directions convert strings through UTF-8 and share one cipher routine, so a
 * value only decrypts with the same key string it was encrypted with.
 */
package hk.com.lanberel;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

  public static String encrypt(String plainText, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
  {
    // NO_WRAP keeps the output on one line; padding rounds up to whole 16-byte blocks, e.g. a
    // 5-byte text gives 16 bytes and 24 Base64 chars, and an empty text still gives one full
    // block.
    return Base64.encodeToString(cipher(plainText.getBytes("UTF-8"), key.getBytes("UTF-8"), Cipher.ENCRYPT_MODE), Base64.NO_WRAP);
  }
  
  public static String decrypt(String cipherText, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException
  {
    // Input must be NO_WRAP-compatible Base64 of whole blocks; a wrong key normally ends in
    // BadPaddingException.
    byte[] decode = Base64.decode(cipherText, Base64.NO_WRAP);
    byte[] keyBytes = key.getBytes("UTF-8");
    byte[] cipherbyte = cipher(decode, keyBytes, Cipher.DECRYPT_MODE);
    return new String(cipherbyte, "UTF-8");
  }
  
  // AES key is the SHA-256 of the given key; the IV is its first 16 bytes
  private static byte[] cipher(byte[] data, byte[] key, int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
  {
    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
    sha256.update(key);
    byte[] digest = sha256.digest();
    // The 32-byte digest makes any key length usable and gives a 256-bit AES key.
    SecretKeySpec secretKeySpec = new SecretKeySpec(digest, "AES");
    byte[] iv = new byte[16];
    for (int i = 0; i < 16; ++i) {
      iv[i] = digest[i];
    }
    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
    Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    aesCipher.init(mode, secretKeySpec, ivParameterSpec);
    return aesCipher.doFinal(data);
  }
}

/*
 * Encrypts data with Triple DES or Blowfish, using a key made from a string's UTF-8 bytes, and
 * renders byte arrays as lowercase hex text. Each method is static and independent of the others.
 * toHexString can turn the byte output of either encrypt method into printable text.
 */
package hk.com.lanberel.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {

    private static final CipherHelper INSTANCE = new CipherHelper();
    final String hexDigits;

    public CipherHelper() {
        this.hexDigits = "0123456789abcdef";
    }

    public static CipherHelper getInstance() {
        return CipherHelper.INSTANCE;
    }

    /**
     * The key is the raw UTF-8 bytes of key, so init throws unless their count is a length DESede
     * accepts. PKCS5 padding rounds the output up to the next multiple of 8 bytes: a 5-byte
     * password gives 8 bytes and an 8-byte password gives 16.
     */
    public static byte[] encryptTripleDes(String password, String key) throws Exception {
        byte[] bytes = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(bytes, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(password.getBytes("utf-8"));
    }

    /**
     * NoPadding means cipherKey.length must be a multiple of 8, or doFinal throws. Any exception
     * is printed and null is returned, so callers must check for null.
     */
    public static byte[] encryptBlowfish(byte[] cipherKey, String securityKey) {
        byte[] cipherLoginPW = null;
        try {
			String algo = "Blowfish";
			byte[] keyData = securityKey.getBytes("UTF-8");
			SecretKeySpec key = new SecretKeySpec(keyData, algo);
			Cipher cipher = Cipher.getInstance(algo + "/ECB/NoPadding");

            new StringBuilder("encryptHexStringToBytes : ").append(cipher.getClass());

            cipher.init(Cipher.ENCRYPT_MODE, key);
            new StringBuilder("encryptHexStringToBytes : ").append(cipherKey.length);

            cipherLoginPW = cipher.doFinal(cipherKey);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cipherLoginPW;
    }


        /**
         * The 0xf0 and 0x0f masks work on the int-promoted byte, so negative bytes map correctly:
         * -1 (0xff) becomes "ff", high nibble first. Null input returns null.
         */
        public static String toHexString( byte[] b ) {
            if (b == null) return null;
            StringBuilder sb = new StringBuilder( b.length * 2 );
            for (byte c : b) {
                sb.append("0123456789abcdef".charAt((c & 0xf0) >> 4)).
                        append("0123456789abcdef".charAt(c & 0x0f));
            }
            return sb.toString();
        }
}

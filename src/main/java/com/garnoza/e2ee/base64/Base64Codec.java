/*
 * Converts bytes to and from standard Base64 text. The static initializer builds a 64-character
 * alphabet and a 128-entry reverse table. encode packs each group of three bytes into four 6-bit
 * indexes and pads the last group with '='. decode strips the padding, maps each character back
 * through the table and rebuilds up to three bytes per group. The String helpers go through
 * getBytes and new String, so they use the platform default charset.
 */
package com.garnoza.e2ee.base64;

public class Base64Codec
{
    /**
     * Indexed by a 6-bit value from 0 to 63, so position 0 is 'A' and position 63 is '/'.
     */
    private static char[] alphabet = new char[64];
    
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 when the character is not in the alphabet;
     * decode rejects any code above 127 before it indexes this table.
     */
    private static byte[] decodeTable = new byte[128];

    public static String decodeString(String s) {
        return new String(decode(s.toCharArray()));
    }

    /**
     * Round-trips args[0] through encode and decode and prints both results; an empty args array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void runDemo(String[] args) throws Exception {
            String msg = args[0];
            char[] encodeResult = encode(msg.getBytes());

            System.out.println("Base64 result: [" + new String(encodeResult) + "]");

            byte[] decodeResult = decode(encodeResult);
            System.out.println("Decode Msg: [" + new String(decodeResult) + "]" );
    }
    
    public static byte[] decode(char[] base64Data) {
        int end = base64Data.length;

        // Checked before the padding is stripped, so padded input such as "QQ==" passes at length
        // 4.
        if (end % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // drop the trailing '=' padding
        while (end > 0 && base64Data[end - 1] == '=') {
            end--;
        }

        // Counts only the data characters: "QQ==" leaves end 2, giving 6/4 = 1 byte, and "QUI="
        // leaves end 3, giving 9/4 = 2 bytes.
        int outLen = (end * 3) / 4;
        byte[] out = new byte[outLen];
        int outIndex = 0;

        for (int index = 0; index < end;) {
            char c0 = base64Data[index++];
            char c1 = base64Data[index++];
            // Positions removed as padding read as 'A' (value 0), so the bit arithmetic below
            // still sees four values; the extra bytes are cut off by the outLen checks.
            char c2 = index < end ? base64Data[index++] : 'A';
            char c3 = index < end ? base64Data[index++] : 'A';

            // Done before the table lookup, because decodeTable has only 128 entries.
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];

            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // Each character supplies 6 bits: o0 takes all of b0 plus the top 2 bits of b1, o1
            // takes the low 4 bits of b1 plus the top 4 bits of b2, and o2 takes the low 2 bits of
            // b2 plus all of b3.
            int o0 = b0 << 2 | b1 >>> 4;
            int o1 = (b1 & 0xf) << 4 | b2 >>> 2;
            int o2 = (b2 & 3) << 6 | b3;

            out[outIndex++] = (byte) o0;

            // Stops writing at outLen, so a last group with padding yields one or two bytes
            // instead of three.
            if (outIndex < outLen) {
                out[outIndex++] = (byte) o1;
            }

            if (outIndex < outLen) {
                out[outIndex++] = (byte) o2;
            }
        }

        return out;
    }

    public static char[] encode(byte[] pArray) {
        int dataLength = pArray.length;
        // Data characters before padding: 1 byte gives (4+2)/3 = 2, 2 bytes give 10/3 = 3, 3 bytes
        // give 14/3 = 4. lengthDataBytes is the number of 3-byte groups, and each group yields 4
        // characters.
        int lengthDataSixtets = (dataLength * 4 + 2) / 3;
        int lengthDataBytes = (dataLength + 2) / 3;
        int lengthEncodedDataChars = lengthDataBytes * 4;

        char encodedData[] = new char[lengthEncodedDataChars];
        
        int i=0;
        int encodedDataIndex = 0;
        while(i < dataLength) {
            int b1,b2,b3;
            b1 = 0;
            b2 = 0;
            b3 = 0;
            
            // Always true on the first read; b2 and b3 stay 0 when the input ends inside a group.
            if (i < dataLength) {
                b1 = pArray[i++] & 0xff;
            }

            if (i < dataLength ) {
                b2 = pArray[i++] & 0xff;
            }

            if (i < dataLength) {
                b3 = pArray[i++] & 0xff;
            }
            
            // Example: the single byte 'A' (0x41) gives c1 = 16 and c2 = 16, both 'Q'. Indexes 2
            // and 3 are not below lengthDataSixtets 2, so the output is "QQ==".
            int c1 = b1 >>> 2;
            int c2 = (b1 & 3) << 4 | b2 >>> 4;
            int c3 = (b2 & 0xf) << 2 | b3 >>> 6;
            int c4 = b3 & 0x3f;
            
            encodedData[encodedDataIndex++] = alphabet[c1];
            encodedData[encodedDataIndex++] = alphabet[c2];
            // positions past the data sixtets are padded with '='
            encodedData[encodedDataIndex] = encodedDataIndex < lengthDataSixtets ? alphabet[c3] : '=';
            encodedDataIndex++;
            encodedData[encodedDataIndex] = encodedDataIndex < lengthDataSixtets ? alphabet[c4] : '=';
            encodedDataIndex++;
        }
       
        return encodedData;
            
        
    }

    public static String encodeString(String s) {
        return new String(encode(s.getBytes()));
    }

    static {
        // Fills the 64 positions in order: 26 upper-case letters, 26 lower-case letters, 10
        // digits, then '+' and '/'.
        int i = 0;

        for (char c = 'A'; c <= 'Z'; c = (char) (c + 1)) {
            alphabet[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c = (char) (c + 1)) {
            alphabet[i++] = c;
        }
        for (char c = '0'; c <= '9'; c = (char) (c + 1)) {
            alphabet[i++] = c;
        }
        alphabet[i++] = '+';
        alphabet[i++] = '/';
        int base64Length = alphabet.length;
        // Every code starts at -1, so '=' and any other unlisted ASCII character stay rejected by
        // decode.
        for (i = 0; i != decodeTable.length; i++)
            decodeTable[i] = -1;
        for (i = 0; i < base64Length; i++)
            decodeTable[alphabet[i]] = (byte) i;

    }
}

/*
 * Little-endian readers that return 0 instead of throwing when the array is null or too short for
 * the value, except readChar, which checks nothing. A zero result therefore can mean either real
 * zero bytes or unusable input.
 */
package com.wellebex.util.bytes;

/**
 * 小端方式,低位在前,高位在后
 */
public final class LittleEndianReader {
    public static float readFloat(byte aByte[], int i) {
        // Reinterprets readInt's bits as a float, so a null or short array reads as 0.0f.
        return Float.intBitsToFloat(readInt(aByte, i));
    }

    public static long readLong(byte aByte[], int i) {
        if (aByte != null && i + 8 <= aByte.length) {
            long l = (aByte[i] & 0xFF) + ((aByte[i + 1] & 0xFF) << 8);
            l = ((aByte[i + 2] & 0xFF) << 16) + l;
            // Bytes 3 and up are widened to long before shifting; Java masks int shift distances
            // to five bits, so an int shift by 32 or more would wrap instead of moving the byte
            // up.
            l = ((long) (aByte[i + 3] & 0xFF) << 24) + l;
            l = ((long) (aByte[i + 4] & 0xFF) << 32) + l;
            l = ((long) (aByte[i + 5] & 0xFF) << 40) + l;
            l = ((long) (aByte[i + 6] & 0xFF) << 48) + l;
            l = ((long) (aByte[i + 7] & 0xFF) << 56) + l;
            return l;
        }
        return 0;
    }

    public static short readShort(byte[] aByte, int i) {
        if (aByte != null && i + 2 <= aByte.length) {
            return (short) ((aByte[i] & 0xFF) + ((aByte[i + 1] & 0xFF) << 8));
        }
        return 0;
    }

    public static char readChar(byte aByte[], int i) {
        int k = 0xFF & aByte[i];
        int j = aByte[i + 1];
        // The mask drops the sign extension of a negative high byte, giving an unsigned 16-bit
        // char; bytes 41 00 give 'A'.
        j = (j << 8) & 0xFF00;
        j = j | k;
        return (char) j;
    }

    public static int readInt(byte aByte[], int i) {
        if (aByte != null && i + 4 <= aByte.length) {
            int j = aByte[i];
            j = (j & 0xFF) + ((aByte[i + 1] & 0xFF) << 8);
            j = (((aByte[i + 2] & 0xFF) << 16) + j);
            // Shifting the top byte into bit 31 makes values whose high byte is 0x80 or more
            // negative; the same bytes through readUnsignedInt stay positive.
            j = (((aByte[i + 3] & 0xFF) << 24) + j);
            return j;
        }
        return 0;
    }

    public static long readUnsignedInt(byte[] aByte, int i) {
        if (aByte != null && i + 4 <= aByte.length) {
            long l = aByte[i];
            l = (l & 0xFF) + ((aByte[i + 1] & 0xFF) << 8);
            l = (((aByte[i + 2] & 0xFF) << 16) + l);
            // Only the top byte needs the long cast, because the lower three bytes never reach an
            // int's sign bit; FF FF FF FF yields 4294967295.
            l = (((long) (aByte[i + 3] & 0xFF) << 24) + l);
            return l;
        }
        return 0;
    }
}

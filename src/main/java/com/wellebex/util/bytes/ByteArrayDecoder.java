/*
 * Static decoders that turn bytes at an offset into strings, ints, longs, floats and shorts,
 * mostly little-endian with one big-endian int reader. None of them check bounds, so reading past
 * the buffer throws the usual index exceptions.
 */
package com.wellebex.util.bytes;

public final class ByteArrayDecoder {
    public static String decodeString(byte[] buffer, int offset, int length) {
        // Decodes with the platform default charset.
        return new String(buffer, offset, length);
    }

    public static int readIntLittleEndian(final byte[] buffer, final int offset) {
        int result = 0;
        final int size = 3;
        int byteBits = 8 * (size);
        // Walks bytes 3, 2, 1 with shifts of 24, 16, 8 and then adds byte 0 unshifted; bytes 01 02
        // 03 04 give 0x04030201, and a top byte of 0x80 or more gives a negative int.
        for (int i = size; i > 0; --i) {
            result += toUnsignedByte(buffer[offset + i]) << byteBits;
            byteBits -= 8;
        }

        return result + toUnsignedByte(buffer[offset + 0]);
    }

    @Deprecated
    public static long readUnsignedIntLong(byte[] buffer, int offset) {
        long result = 0;
        final int size = 3;
        int byteBits = 8 * (size);
        for (int i = size; i > 0; --i) {
            // Widening to long before the shift keeps the top byte unsigned, so FF FF FF FF gives
            // 4294967295 rather than -1.
            result += (long) toUnsignedByte(buffer[offset + i]) << byteBits;
            byteBits -= 8;
        }

        return result + toUnsignedByte(buffer[offset]);
    }

    public static float readFloatLittleEndian(byte[] buffer, int offset) {
        // Reinterprets the four little-endian bytes as IEEE 754 bits; 00 00 80 3F gives 1.0f.
        return Float.intBitsToFloat(readIntLittleEndian(buffer, offset));
    }

    // 大端
    public static int readIntBigEndian(final byte[] buffer, final int offset) {
        // Byte 0 is most significant; the multiplication wraps into the sign bit the same way a
        // shift would, so 80 00 00 00 gives Integer.MIN_VALUE.
        return ((buffer[offset] & 0xFF) * 0x1000000) + ((buffer[offset + 1] & 0xFF) * 0x10000) + ((buffer[offset + 2] & 0xFF) * 0x100) + (buffer[offset + 3] & 0xFF);
    }

    private static short toShortValue(byte b) {
        int iRet = b;
        if (b < 0) {
            iRet += 256;
        }
        return (short) iRet;
    }

    /**
     * Maps a signed byte to 0..255, for example -1 to 255.
     */
    public static int toUnsignedByte(byte b) {
        int iRet = b;
        if (b < 0) {
            iRet += 256;
        }
        return iRet;
    }

    public static short readShortLittleEndian(byte[] buffer, final int offset) {
        short result = 0;
        // Each compound assignment narrows to short, so bytes 01 FF give 0xFF01, which is -255.
        result += toShortValue(buffer[offset + 1]) << 8;
        result += toShortValue(buffer[offset + 0]);

        if ((buffer[offset + 1] >> 7) == -1) {
            result -= (2 << 15);
        }
        return result;
    }
}

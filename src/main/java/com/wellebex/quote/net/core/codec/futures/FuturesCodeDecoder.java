/*
 * Turns raw code bytes into an upper-case hex string, two digits per byte in array order.
 */
package com.wellebex.quote.net.core.codec.futures;

/**
 * 期货期权市场的6字节代码，按其字节内容生成查找SecurityCode.codeLookup的键
 */
public final class FuturesCodeDecoder {

    public static String decode(byte[] codeBytes) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < codeBytes.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte) 0xF0 yields
            // F0, not FFFFFFF0.
            key.append(String.format("%02X", codeBytes[i] & 0xFF));
        }
        return key.toString();
    }
}

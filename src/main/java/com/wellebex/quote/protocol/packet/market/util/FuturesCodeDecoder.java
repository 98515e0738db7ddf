/*
 * Tests a float against zero with a tolerance: 0.00005 counts as zero, 0.0001 does not.
 */
package com.wellebex.quote.protocol.packet.market.util;

/**
 * 行情数值判断
 */
public final class FuturesCodeDecoder {

    /**
     * 价格是否为0（按千分之一精度）
     */
    public static boolean isZero(float value) {
        return Math.abs(value) < 0.0001f;
    }
}

/*
 * Matches function numbers whose bits 8–15 equal 0x1C, such as 0x1C05.
 */
package com.wellebex.protocol.flags;

public final class FunctionFlags {
	public static boolean isMaskedType(int functionNo) {
		return (functionNo & 0xFF00) == 0x1C00; // 只比较高字节
	}
}

package com.wellebex.a.a.codes;

/**
 * 对编码做规范化处理.
 *
 */
public final class CodeNormalizer {

	/**
	 * 类型高4位为0x1000且低8位为0时，将编码"1A0001"转换成"000001"，其余编码原样返回
	 * 
	 * @param code 编码
	 * @param type 证券类型
	 * @return 字符串编码
	 */
	public static String normalizeCode(String code, int type) {
		// Only codes of market 0x1000 with a zero low byte in the type are remapped; every other
		// type or code is returned unchanged, including null.
		if ((type & 0xf000) == 0x1000 && (type & 0x00ff) == 0x0000
				&& "1A0001".equals(code)) {
			return "000001";
		}
		return code;
	}

}

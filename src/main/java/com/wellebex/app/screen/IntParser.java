/*
 * Lenient string-to-int parsing that never throws and returns 0 for null, empty or malformed
 * input.
 */
package com.wellebex.app.screen;

import android.text.TextUtils;

public final class IntParser {

    /**
     * 自定义的Integer解析器, 可以解析十进制,十六进制 十六进制,请加上0x或0X的前缀;
     * 带小数点时只取整数部分, 解析失败返回0
     * 
     * @param src
     *            待解析的字符串
     * @return 解析结果
     */
    public static int parseInt(String src) {
        if (!TextUtils.isEmpty(src)) {
            try {
                // Hex path: "0x1F" gives 31, but no fraction is stripped here, so "0x1.5" fails
                // and the catch yields 0.
                if (src.toUpperCase().startsWith("0X")) {
                    return Integer.parseInt(src.substring(2), 16);
                }
                int dot = src.indexOf(".");
                // Truncates rather than rounds: "12.9" becomes "12", "-3.7" becomes "-3", and ".5"
                // becomes an empty string that parses to 0 through the catch.
                if (dot != -1) {
                    src = src.substring(0, dot);
                }
                return Integer.parseInt(src);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
}

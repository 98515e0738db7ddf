/*
 * Adapts a text-plus-number pair into the code and type that SecurityCode takes, and compares two
 * such codes.
 */
package com.wellebex.quote;

import java.util.Locale;

/**
 * Security code as the app builds it: a numeric product code with its code type given as text
 * (e.g. ("8451", 700) is the Hong Kong main-board stock 00700), or a text code alone when the
 * number is 0.
 */
public class CodeInfo extends SecurityCode {

    /**
     * ("8451", 700) gives code "00700" and type 8451. Longer numbers keep all their digits, so
     * 123456 stays "123456". Non-numeric text with a nonzero number throws NumberFormatException.
     */
    public CodeInfo(String codeTypeOrCode, int code) {
        super(code == 0 ? codeTypeOrCode : String.format(Locale.ENGLISH, "%05d", code),
                code == 0 ? 0 : Integer.parseInt(codeTypeOrCode));
    }

    /**
     * Null is never the same code. Otherwise the answer comes from SecurityCode.isSameCode.
     */
    public final boolean hasSameCode(CodeInfo other) {
        return other != null && isSameCode(other);
    }
}

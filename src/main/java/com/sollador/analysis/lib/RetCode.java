/*
 * Names six result codes: Success first, then five error kinds.
 */
package com.sollador.analysis.lib;

public enum RetCode {
    Success,
    BadParam,
    OutOfRangeStartIndex,
    OutOfRangeEndIndex,
    AllocErr,
    InternalError
}

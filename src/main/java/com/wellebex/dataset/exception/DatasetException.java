/*
 * Dataset-specific error that only forwards its code and parameters to the thread-tagging base
 * exception.
 */
package com.wellebex.dataset.exception;

public final class DatasetException extends ThreadTaggedException {
    public DatasetException(String errorNo, Object... param) {
        super(errorNo, param);
    }
}

/*
 * An ApiException that records the name of the thread that created it and appends that name to the
 * formatted message.
 */
package com.wellebex.dataset.exception;

import com.wellebex.error.ApiException;

public class ThreadTaggedException extends ApiException {
    private String threadName;

    public String getErrorInfo() {
        return super.getMessage();
    }

    @Override
    public String getErrorNo() {
        return super.getErrorNo();
    }

    public String getThreadName() {
        return this.threadName;
    }

    public ThreadTaggedException(String errorNo, Object... param) {
        super(errorNo, param);
        // Captured in the constructor, so it names the creating thread; errorMessage "E01 x" built
        // on thread main becomes "E01 x - [main]", and getErrorInfo then returns "[E01] E01 x -
        // [main]".
        this.threadName = Thread.currentThread().getName();
        this.errorMessage = new StringBuffer().append(this.errorMessage).append(" - [").append(this.threadName)
                .append("]").toString();
    }
}

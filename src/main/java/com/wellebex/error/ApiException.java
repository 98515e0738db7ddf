/*
 * Unchecked error carrying a code and a message built from that code plus parameters; getMessage
 * joins the two as "[code] message".
 */
package com.wellebex.error;

public class ApiException extends RuntimeException {
    protected String errorNo;
    protected String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorNo() {
        return errorNo;
    }

    @Override
    public String getMessage() {
        return "[" + this.errorNo + "] " + this.errorMessage;
    }

    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    public void setErrorNo(String value) {
        this.errorNo = value;
    }

    public ApiException(String errorNo, Object... params) {
        this.errorNo = errorNo;
        // The message begins with the code itself: errorNo "E01" with params 5 and "a" gives "E01
        // 5a", and getMessage returns "[E01] E01 5a".
        this.errorMessage = MessageFormatter.format(errorNo, params);
    }
}

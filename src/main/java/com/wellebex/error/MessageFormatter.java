package com.wellebex.error;

public final class MessageFormatter {
    /**
     * Appends params straight after a single space with no separators; a null param is
     * written as "null".
     */
    public static String format(String message, Object... params) {
        String lMessage = message + " ";
        for (Object param : params)
            lMessage += String.valueOf(param);

        return lMessage;
    }
}

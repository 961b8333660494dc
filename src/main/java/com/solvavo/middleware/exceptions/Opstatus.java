/*
 * Pairs each constant with a numeric code and a message; getCodeAsString gives the code as text.
 */
package com.solvavo.middleware.exceptions;

/**
 * Opstatus codes with their messages. A message may hold %s placeholders for its params.
 */
public enum Opstatus {
    MBAAS_AUTHORIZATION_ERROR(8009, "The request is not authorized."),
    APP_REG_APP_VERSION_NOT_FOUND(8010, "Version %s of the app is not registered.");

    private final int code;
    private final String message;

    Opstatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getCodeAsString() {
        return String.valueOf(code);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Fills %s placeholders via String.format: APP_REG_APP_VERSION_NOT_FOUND.getMessage("2.1")
     * yields "Version 2.1 of the app is not registered."; too few arguments throw
     * MissingFormatArgumentException.
     */
    public String getMessage(Object... params) {
        return String.format(message, params);
    }
}

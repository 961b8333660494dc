/*
 * Stand-in for the sign-in gateway's result codes, which are not served anywhere. A plain
 * stand-in, not a rebuild: it holds the one code that this library uses.
 */
package com.kony.api.auth.common;

public enum ResultCode {
    FAILURE_SESSION_INVALID("The session is not valid");

    private final String message;

    ResultCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

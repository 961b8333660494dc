package com.solvavo.middleware.exceptions;

/**
 * An error of the middleware, with its opstatus code and the HTTP status to send, -1 for none.
 */
public class MiddlewareException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int opstatusCode;
    private final int httpStatusCode;

    public MiddlewareException(int opstatusCode, int httpStatusCode, String message, Throwable cause) {
        super(message, cause);
        this.opstatusCode = opstatusCode;
        this.httpStatusCode = httpStatusCode;
    }

    public int getOpstatusCode() {
        return opstatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}

/*
 * Stand-in for the maker's runtime exception, which is not served anywhere.
 */
package com.kony.mobilefabric.exceptions;

public class MobileFabricRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final int httpStatusCode;

    public MobileFabricRuntimeException(String errorCode, String message, int httpStatusCode) {
        super(message);
        this.errorCode = errorCode;
        this.httpStatusCode = httpStatusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}

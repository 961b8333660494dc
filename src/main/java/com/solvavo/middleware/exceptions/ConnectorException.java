/*
 * Differs from MiddlewareException only by its type; the constructor passes all four values to
 * super unchanged.
 */
package com.solvavo.middleware.exceptions;

/**
 * An error of a backend connector.
 */
public class ConnectorException extends MiddlewareException {
    private static final long serialVersionUID = 1L;

    public ConnectorException(int opstatusCode, int httpStatusCode, String message, Throwable cause) {
        super(opstatusCode, httpStatusCode, message, cause);
    }
}

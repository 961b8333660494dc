/*
 * Stand-in for the sign-in gateway's exception, which is not served anywhere. A plain stand-in,
 * not a rebuild.
 */
package com.kony.api.gateway;

public class GatewayException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Error error;

    public GatewayException(Error error) {
        super(error.getMessage());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}

/*
 * Stand-in for the sign-in gateway's error, which is not served anywhere. A plain stand-in, not a
 * rebuild: it keeps the message and the result code, whose name is the mfcode; the request id,
 * HTTP status, details and cause are taken and not kept.
 */
package com.kony.api.gateway;

import com.kony.api.auth.common.ResultCode;

public final class Error {
    private final String message;
    private final ResultCode resultCode;

    private Error(String message, ResultCode resultCode) {
        this.message = message;
        this.resultCode = resultCode;
    }

    public static Error create(String message, ResultCode resultCode, String requestId, int httpStatusCode,
            String details, Throwable cause) {
        return new Error(message, resultCode);
    }

    public String getMessage() {
        return message;
    }

    public String getMfCode() {
        return resultCode.name();
    }
}

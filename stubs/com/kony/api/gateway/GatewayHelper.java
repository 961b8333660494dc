/*
 * Stand-in for the sign-in gateway's helper, which is not served anywhere. A plain stand-in, not a
 * rebuild: it reads the auth token as an unsigned JWT and checks no signature.
 */
package com.kony.api.gateway;

import com.kony.api.auth.common.ResultCode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public final class GatewayHelper {
    public static Gateway createGateway(GatewayConfig config, String authToken, String requestId)
            throws GatewayException {
        try {
            byte[] claims = Base64.getUrlDecoder().decode(authToken.split("\\.")[1]);
            return new Gateway(config, new JSONObject(new String(claims, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            throw new GatewayException(Error.create("The auth token cannot be read",
                    ResultCode.FAILURE_SESSION_INVALID, requestId, 401, e.getMessage(), e));
        }
    }

    private GatewayHelper() {
    }
}

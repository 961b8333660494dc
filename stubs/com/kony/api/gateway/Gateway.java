/*
 * Stand-in for the sign-in gateway, which is not served anywhere. A plain stand-in, not a rebuild:
 * it answers from the claims of the auth token, whose "_permissions" claim maps each resource to
 * the methods that the token may call.
 */
package com.kony.api.gateway;

import com.kony.api.common.ClaimsSet;
import com.kony.api.common.IToken;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gateway {
    private final GatewayConfig config;
    private final JSONObject claims;

    Gateway(GatewayConfig config, JSONObject claims) {
        this.config = config;
        this.claims = claims;
    }

    public IToken getClaimsToken() {
        return () -> new ClaimsSet(claims);
    }

    public boolean hasPermission(String resource, String method) {
        JSONObject permissions = claims.optJSONObject("_permissions");
        JSONArray methods = permissions == null ? null : permissions.optJSONArray(resource);
        return methods != null && methods.toList().contains(method);
    }

    public boolean isIntegrityCheckOrEncryptionRequired() {
        return config != null && config.isIntegrityCheckOrEncryptionRequired();
    }
}

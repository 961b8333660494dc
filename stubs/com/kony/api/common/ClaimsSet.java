/*
 * Stand-in for the sign-in gateway's claims set, which is not served anywhere. A plain stand-in,
 * not a rebuild: it reads the claims of an unsigned JWT, the type from the "_type" claim.
 */
package com.kony.api.common;

import org.json.JSONObject;

public class ClaimsSet {
    private final JSONObject claims;

    public ClaimsSet(JSONObject claims) {
        this.claims = claims;
    }

    public Object getClaim(String name) {
        return claims.opt(name);
    }

    public String getType() {
        return claims.optString("_type", null);
    }
}

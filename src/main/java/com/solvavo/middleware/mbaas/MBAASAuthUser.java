/*
 * Parses a login reply into a user made of a profile object, a refresh token, the claims token's
 * JSON text, and that token's value and exp fields. The constructor either fills these fields or
 * stores the raw input in error, never both, so callers check getError to tell which happened. The
 * email and name getters read their fields from the profile on each call.
 */
package com.solvavo.middleware.mbaas;

import com.kony.mobilefabric.temenos.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MBAASAuthUser {
    private static final Logger LOGGER = Logger.getLogger(MBAASAuthUser.class);

    private String claimsTokenValue;
    private String claimsToken;
    private String claimsTokenExp;
    private String refreshToken;
    private String error;
    private JSONObject profile;

    public MBAASAuthUser(String userDetails) throws JSONException {
        // The checks are substring tests on the raw text, so a key name that appears anywhere,
        // even inside a value, passes. Parsing below can still throw JSONException if a key is
        // missing at the top level, or ClassCastException if profile or claims_token is not an
        // object.
        if (StringUtils.isNotBlank(userDetails) && userDetails.contains(MBAASTokenEnum.profile.name())
                && userDetails.contains(MBAASTokenEnum.refresh_token.name())
                && userDetails.contains(MBAASTokenEnum.claims_token.name())) {
            JSONObject userDetailsJson = new JSONObject(userDetails);
            this.profile = (JSONObject) userDetailsJson.get(MBAASTokenEnum.profile.name());
            this.refreshToken = userDetailsJson.get(MBAASTokenEnum.refresh_token.name()).toString();
            Object token = userDetailsJson.get(MBAASTokenEnum.claims_token.name());
            // claimsToken keeps the whole token's JSON text, while value and exp are taken from it
            // separately below.
            this.claimsToken = token.toString();
            JSONObject claimsTokenJson = (JSONObject) token;
            this.claimsTokenValue = claimsTokenJson.get(MBAASTokenEnum.value.name()).toString();
            this.claimsTokenExp = claimsTokenJson.get(MBAASTokenEnum.exp.name()).toString();
        } else {
            // A blank input leaves error blank too, but not null.
            this.error = userDetails;
        }
    }

    public String getClaimsToken() {
        return claimsToken;
    }

    public String getClaimsTokenExp() {
        return claimsTokenExp;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public JSONObject getProfile() {
        return profile;
    }

    public String getError() {
        return error;
    }

    public String getEmail() {
        return getFromProfile(MBAASTokenEnum.email);
    }

    public String getFirstName() {
        return getFromProfile(MBAASTokenEnum.firstname);
    }

    public String getLastName() {
        return getFromProfile(MBAASTokenEnum.lastname);
    }

    public String getClaimsTokenValue() {
        return claimsTokenValue;
    }

    /**
     * Package-private, so code in this package can replace the value parsed from claims_token.
     */
    void setClaimsTokenValue(String claimsTokenValue) {
        this.claimsTokenValue = claimsTokenValue;
    }

    // Private methods

    private String getFromProfile(MBAASTokenEnum key) {
        // Only JSONException is caught. A key missing from the profile is logged and gives null.
        try {
            return this.profile.get(key.name()).toString();
        } catch (JSONException e) {
            LOGGER.E().errorLog(Logger.T, "Exception occurred while getting {} from MBaaS auth token", key.name());
            LOGGER.E().errorLog(Logger.T, "{}", e);
            return null;
        }
    }
}

/*
 * Checks that MBAASAuthUser reads a login reply into its refresh token, its claims token fields
 * and its profile fields. Any other text is kept whole as the error, with the token fields left
 * null.
 */
package com.solvavo.middleware.mbaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MBAASAuthUserTest {

    @Test
    public void readsTheLoginReply() throws Exception {
        MBAASAuthUser user = new MBAASAuthUser("{\"profile\":{\"email\":\"ann@example.com\",\"firstname\":\"Ann\"},"
                + "\"refresh_token\":\"r1\",\"claims_token\":{\"value\":\"v1\",\"exp\":99}}");
        assertEquals("r1", user.getRefreshToken());
        assertEquals("v1", user.getClaimsTokenValue());
        assertEquals("99", user.getClaimsTokenExp());
        // The whole claims object comes back as JSON text with its keys reordered, while exp comes
        // back as the string 99.
        assertEquals("{\"exp\":99,\"value\":\"v1\"}", user.getClaimsToken());
        assertEquals("ann@example.com", user.getEmail());
        assertEquals("Ann", user.getFirstName());
        // A profile field that is absent gives null.
        assertNull(user.getLastName());
        assertNull(user.getError());
    }

    @Test
    public void keepsAnyOtherTextAsTheError() throws Exception {
        MBAASAuthUser user = new MBAASAuthUser("Login refused");
        assertEquals("Login refused", user.getError());
        assertNull(user.getRefreshToken());
    }
}

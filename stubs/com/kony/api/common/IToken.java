/*
 * Stand-in for the sign-in gateway's token, which is not served anywhere. A plain stand-in, not a
 * rebuild.
 */
package com.kony.api.common;

public interface IToken {
    ClaimsSet getClaimsSet();
}

/*
 * isAuthenticatedAppUser compares against the single constant's name ignoring case, and returns
 * false for null.
 */
package com.solvavo.middleware.api;

public enum OperationSecurityLevel {
    AUTHENTICATED_APP_USER;

    public static boolean isAuthenticatedAppUser(String securityLevel) {
        return AUTHENTICATED_APP_USER.name().equalsIgnoreCase(securityLevel);
    }
}

package com.solvavo.middleware.mbaas;

/**
 * The keys of the accounts login request and reply.
 */
public enum MBAASTokenEnum {
    profile, refresh_token, claims_token, value, exp, email, firstname, lastname, userid, whoami
}

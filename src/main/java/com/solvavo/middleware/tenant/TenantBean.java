package com.solvavo.middleware.tenant;

/**
 * A tenant's settings; T is the type of the tenant's app cache.
 */
public class TenantBean<T> {
    private String accountsLoginURL;

    public String getAccountsLoginURL() {
        return accountsLoginURL;
    }

    public void setAccountsLoginURL(String accountsLoginURL) {
        this.accountsLoginURL = accountsLoginURL;
    }
}

/*
 * Stand-in for the sign-in gateway's settings, which are not served anywhere. A plain stand-in,
 * not a rebuild.
 */
package com.kony.api.gateway;

public class GatewayConfig {
    private boolean integrityCheckOrEncryptionRequired;

    public boolean isIntegrityCheckOrEncryptionRequired() {
        return integrityCheckOrEncryptionRequired;
    }

    public void setIntegrityCheckOrEncryptionRequired(boolean integrityCheckOrEncryptionRequired) {
        this.integrityCheckOrEncryptionRequired = integrityCheckOrEncryptionRequired;
    }
}

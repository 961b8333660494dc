/*
 * Fixed pairs of a host-qualified logical URL and the matching resource path prefix, for user
 * services, admin management and metadata. Callers read either part through the two getters.
 */
package com.solvavo.middleware.mbaas;

public enum MBAASLogicalUrlEnum {

    INTEGRATION_LOGICAL_USER_URL("integration.konycloud.com/api/services/", "/api/services/"),
    INTEGRATION_LOGICAL_ADMIN_URL("integeration.konycloud.com/api/manage", "/api/manage/"),
    METADATA_LOGICAL_USER_URL("integration.konycloud.com/api/metadata/","/api/metadata/");

    /**
     * logicalURL includes the host, while logicalResourcePath is the path part starting with
     * /api/.
     */
    private final String logicalURL;
    private final String logicalResourcePath;

    private MBAASLogicalUrlEnum(String logicalURL, String logicalResourcePath) {
        this.logicalURL = logicalURL;
        this.logicalResourcePath = logicalResourcePath;
    }

    public String getLogicalUrl() {
        return logicalURL;
    }

    public String getResourcePath() {
        return logicalResourcePath;
    }
}

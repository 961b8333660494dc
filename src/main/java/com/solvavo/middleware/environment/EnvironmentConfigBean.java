/*
 * Carries the name of the configuration table; DBConfigSubjectTest shows that a table that does
 * not exist reloads no properties.
 */
package com.solvavo.middleware.environment;

public class EnvironmentConfigBean {

    private String configurationTableName;

    public String getConfigurationTableName() {
        return configurationTableName;
    }

    public void setConfigurationTableName(String configurationTableName) {
        this.configurationTableName = configurationTableName;
    }
}

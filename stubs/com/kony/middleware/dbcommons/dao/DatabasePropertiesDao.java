/*
 * Stand-in for the maker's configuration DAO, which is not served anywhere. Plain JDBC on the
 * database named by the system properties config.db.url, config.db.user and config.db.password;
 * the table's DDL is src/main/resources/configuration_properties.sql.
 */
package com.kony.middleware.dbcommons.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.function.Consumer;

public class DatabasePropertiesDao {

    /**
     * Hands the callback each row updated after the given time (every row when it is null),
     * oldest first.
     */
    public void getUpdatedConfigPropsFromDatabase(String tableName, Timestamp after,
            Consumer<DatabaseProperty> callback) throws SQLException {
        String sql = "SELECT property_name, property_value, property_type, last_updated_time FROM " + tableName
                + (after == null ? "" : " WHERE last_updated_time > ?") + " ORDER BY last_updated_time";
        try (Connection connection = DriverManager.getConnection(System.getProperty("config.db.url"),
                System.getProperty("config.db.user"), System.getProperty("config.db.password"));
                PreparedStatement statement = connection.prepareStatement(sql)) {
            if (after != null) {
                statement.setTimestamp(1, after);
            }
            try (ResultSet rows = statement.executeQuery()) {
                while (rows.next()) {
                    callback.accept(new DatabaseProperty(rows.getString(1), rows.getString(2), rows.getString(3),
                            rows.getTimestamp(4)));
                }
            }
        }
    }

    public static final class DatabaseProperty {
        private final String propertyName;
        private final String propertyValue;
        private final String propertyType;
        private final Timestamp lastUpdatedTime;

        DatabaseProperty(String propertyName, String propertyValue, String propertyType, Timestamp lastUpdatedTime) {
            this.propertyName = propertyName;
            this.propertyValue = propertyValue;
            this.propertyType = propertyType;
            this.lastUpdatedTime = lastUpdatedTime;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        public String getPropertyType() {
            return propertyType;
        }

        public Timestamp getLastUpdatedTime() {
            return lastUpdatedTime;
        }
    }
}

/*
 * Tests the singleton DBConfigSubject against an in-memory H2 table: rows are upserted with save,
 * loaded with reloadDatabaseProperties, and read back through ConfigProperty and ConfigUtility,
 * which look at the same instance's properties. All tests share that instance and the one
 * connection, so properties loaded in one test stay visible until forgetProperties clears them
 * after the class.
 */
package com.solvavo.middleware.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvavo.middleware.common.ServerProperties;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBConfigSubjectTest {
	private static final DBConfigSubject SUBJECT = DBConfigSubject.getInstance();
	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs, even with
		// no connection open, so other connections to this URL see the same table.
		System.setProperty("config.db.url", "jdbc:h2:mem:config;DB_CLOSE_DELAY=-1");
		connection = DriverManager.getConnection(System.getProperty("config.db.url"));
		connection.createStatement().execute(IOUtils.toString(
				DBConfigSubject.class.getResourceAsStream("/configuration_properties.sql"), StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void forgetProperties() throws Exception {
		SUBJECT.getAllProperties().clear();
		connection.close();
	}

	private static void save(String name, String value, String type, String time) throws Exception {
		// MERGE with KEY (property_name) inserts a new row or replaces the one with the same name;
		// the four values fill the table's columns in order.
		try (PreparedStatement statement = connection
				.prepareStatement("MERGE INTO configuration_properties KEY (property_name) VALUES (?, ?, ?, ?)")) {
			statement.setString(1, name);
			statement.setString(2, value);
			statement.setString(3, type);
			statement.setTimestamp(4, Timestamp.valueOf(time));
			statement.executeUpdate();
		}
	}

	private static EnvironmentConfigBean bean(String tableName) {
		EnvironmentConfigBean bean = new EnvironmentConfigBean();
		bean.setConfigurationTableName(tableName);
		return bean;
	}

	@Test
	public void reloadKeepsEveryRowThenFetchesOnlyNewerOnes() throws Exception {
		save("header.size.limit", "10", "Server", "2026-01-01 10:00:00");
		save("log.description.error", "false", "Server", "2026-01-01 09:00:00");
		save("com.solvavo.middleware", "DEBUG", "customLOGGER", "2026-01-01 10:00:00");

		Map<String, Object> first = SUBJECT.reloadDatabaseProperties(bean("configuration_properties"));
		assertEquals(3, first.size());
		assertEquals(Collections.singletonMap("com.solvavo.middleware", "DEBUG"), SUBJECT.getCustomLogLevels());
		// The expected last-updated time is one second past the newest saved row time.
		assertEquals(Timestamp.valueOf("2026-01-01 10:00:01"), SUBJECT.getLastUpdatedTime());
		// Loaded values replace the defaults: 10 instead of 8192, and false instead of true.
		assertEquals(Integer.valueOf(10), ServerProperties.HEADER_SIZE_LIMIT.getFromConfig());
		assertFalse(ConfigUtility.getBoolean("log.description.error", true));

		save("header.size.limit", "20", "Server", "2026-01-02 09:00:00");
		// The changed row's time is later than the last-updated time, so this reload returns only
		// it, while the loaded properties still hold all three keys.
		Map<String, Object> second = SUBJECT.reloadDatabaseProperties(bean("configuration_properties"));
		assertEquals(Collections.singletonMap("header.size.limit", "20"), second);
		assertEquals(Integer.valueOf(20), ServerProperties.HEADER_SIZE_LIMIT.getFromConfig());
		assertEquals(3, SUBJECT.getAllProperties().size());
	}

	@Test
	public void nullBeanOrMissingTableReloadsNothing() {
		// Both reloads return an empty map instead of throwing.
		assertTrue(SUBJECT.reloadDatabaseProperties(null).isEmpty());
		assertTrue(SUBJECT.reloadDatabaseProperties(bean("missing_table")).isEmpty());
	}

	@Test
	public void notifiesRegisteredObserversOnly() {
		List<Map<String, Object>> seen = new ArrayList<>();
		// Observer has one abstract method, so a method reference serves; it records each map it
		// is notified with.
		Observer observer = seen::add;
		Map<String, Object> update = Collections.singletonMap("k", "v");
		SUBJECT.registerObserver(observer);
		SUBJECT.notifyObservers(update);
		SUBJECT.removeObserver(observer);
		SUBJECT.notifyObservers(update);
		assertEquals(Collections.singletonList(update), seen);
	}
}

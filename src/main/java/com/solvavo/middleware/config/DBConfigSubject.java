package com.solvavo.middleware.config;

import com.kony.middleware.db.dao.DAOFactory;
import com.kony.middleware.dbcommons.dao.DatabasePropertiesDao;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.utilities.TimestampUtils;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton class which acts as a subject when implementing Observer design pattern in fetching latest config values from Database
 */
public final class DBConfigSubject implements Subject {
	/**
	 * The single instance is created when the class loads, and the private constructor prevents
	 * any other instance.
	 */
	private static final Logger LOGGER = Logger.getLogger(DBConfigSubject.class);
	private static final DBConfigSubject INSTANCE = new DBConfigSubject();
	
	/**
	 * Both maps keep every property seen across reloads and are never cleared. The getters return
	 * these live maps, so callers see later reloads.
	 */
	private final Map<String, String> allProperties = new HashMap<>();
	private final Map<String, String> customLogLevels = new HashMap<>();
    /**
     * A copy-on-write list lets observers register or deregister while notifyObservers is
     * iterating. The loop works on a snapshot of the list.
     */
    private final List<Observer> observersList = new CopyOnWriteArrayList<>();
    /**
     * Starts null and advances only as rows are read, so each reload requests rows changed after
     * the newest row already seen.
     */
    private Timestamp lastUpdatedTime;
	
	public static DBConfigSubject getInstance() {
		return INSTANCE;
	}

	@Override
	public void registerObserver(Observer observer) {
		observersList.add(observer);
	}

	@Override
	public void removeObserver(Observer observer) {
		observersList.remove(observer);
	}

	/* CAUTION: Please ensure read/write operations are thread safe during modifying source of truth */
	@Override
	public void notifyObservers(Map<String, Object> updatedMap) {
		for (Observer observer : observersList) {
			observer.updateConfiguration(updatedMap);
		}
	}
	
	public Timestamp getLastUpdatedTime() {
		return lastUpdatedTime;
	}
	
	public Map<String, String> getAllProperties() {
		return allProperties;
	}
	
	public Map<String, String> getCustomLogLevels() {
		return customLogLevels;
	}
	
	/**
	 * Reloads database properties updated since the last reload into memory.
	 * Nothing is reloaded if the EnvironmentConfigBean instance is null.
	 * 
	 * @param environmentConfigBean  {@link EnvironmentConfigBean}
	 * @return {@link Map} which holds newly updated configuration properties
	 */
	public Map<String, Object> reloadDatabaseProperties(final EnvironmentConfigBean environmentConfigBean) {
		final Map<String, Object> updatedProperties = new HashMap<>();
		if (environmentConfigBean == null) {
			return updatedProperties;
		}
		
		try {
			((DatabasePropertiesDao) DAOFactory.getDAO(DatabasePropertiesDao.class))
					.getUpdatedConfigPropsFromDatabase(environmentConfigBean.getConfigurationTableName(), lastUpdatedTime, dbProp -> {
				allProperties.put(dbProp.getPropertyName(), dbProp.getPropertyValue());
				updatedProperties.put(dbProp.getPropertyName(), dbProp.getPropertyValue());
				// Custom log level rows also stay in allProperties. The type is matched
				// case-insensitively.
				if ("CustomLogger".equalsIgnoreCase(dbProp.getPropertyType())) {
					customLogLevels.put(dbProp.getPropertyName(), dbProp.getPropertyValue());
				}
				// The cutoff advances per row, so rows handled before a failure are not fetched
				// again on the next reload.
				lastUpdatedTime = TimestampUtils.incrementByOneSecIfNeeded(lastUpdatedTime, dbProp.getLastUpdatedTime());
			});
		} catch (Exception e) {
			// Failures are logged, not thrown. The caller gets whatever rows were applied before
			// the failure.
			LOGGER.E().errorLog(Logger.T, "Error while fetching the configuration details from database.", e);
		}
		return updatedProperties;
	}
	
	private DBConfigSubject() {

	}
}

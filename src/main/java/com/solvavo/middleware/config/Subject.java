package com.solvavo.middleware.config;

import java.util.Map;

/**
 * The subject of the Observer design pattern: observers registered here are notified of updated
 * configuration properties.
 */
public interface Subject {

	void registerObserver(Observer observer);

	void removeObserver(Observer observer);

	void notifyObservers(Map<String, Object> updatedMap);
}

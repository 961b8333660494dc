package com.solvavo.middleware.config;

import java.util.Map;

/**
 * Implemented by callers that want the configuration properties updated by a reload.
 */
public interface Observer {

	void updateConfiguration(Map<String, Object> updatedMap);
}

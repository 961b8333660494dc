/*
 * Reads a JSON path from a Jayway document after checking the path, then shapes the result: a null
 * follows the configured JSON null mode, an array becomes an org.json array and an object becomes
 * a JSONObject. read is the only public entry; the other methods serve it and read
 * XPathProperties.JSON_NULL_MODE each time they run.
 */
package com.solvavo.middleware.connectors.json;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.PathNotFoundException;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.commons.constants.JsonNullModeEnum;
import com.solvavo.commons.constants.XPathProperties;

import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPath {
	private static final Logger LOGGER = Logger.getLogger(JsonPath.class);

	public static <T> T read(DocumentContext json, String jsonPath) {
		// Quoted literals are removed first so that 'new ' or '(' inside a string does not trip
		// the checks below.
		String unquoted = StringUtils.defaultString(jsonPath).replaceAll("'[^']*'|\"[^\"]*\"", "");
		// A '(' after any character but ? + = - * / ! is rejected, so $.a.length() fails while
		// $.a[?(@.b==1)] passes; this throws before the try, so it reaches the caller.
		if (StringUtils.isBlank(jsonPath) || unquoted.contains("new ") || unquoted.matches(".*[^\\?\\+\\=\\-\\*\\/\\!]\\(.*")) {
			throw new InvalidPathException("Invalid path");
		}
		try {
			T val = json.read(jsonPath);
			if (val == null) {
				String jsonNullMode = XPathProperties.JSON_NULL_MODE.getFromConfig();
				LOGGER.D().debugLog(Logger.T, "JSON null mode is : {}", jsonNullMode);
				// An unknown or missing mode name makes valueOf throw, which the generic catch
				// below turns into a null return.
				switch (JsonNullModeEnum.valueOf(jsonNullMode)) {
				case STRINGIFIED_NULL:
					return (T) "null";
				case IGNORE_NULL:
				default:
					return null;
				}
			}
			if (val instanceof JSONArray) {
				JSONArray finalValue = (JSONArray) val;
				// Only a leading inner array is kept: [[1,2],[3]] yields [1,2] and [3] is dropped.
				if (finalValue.size() > 0 && finalValue.get(0) instanceof JSONArray) {
					finalValue = (JSONArray) finalValue.get(0);
				}
				return (T) new org.json.JSONArray(finalValue.toString());
			} else if (val instanceof Map) {
				return evaluateMap(val);
			}
			return val;
		} catch (JSONException e) {
			LOGGER.D().debugLog(Logger.T, "Error occurred while parsing JSON path.", e);
		} catch (PathNotFoundException e) {
			LOGGER.D().debugLog(Logger.T, "Specified path not found", e);
		} catch (Exception e) {
			LOGGER.D().debugLog(Logger.T, "Exception occured while JSON path parsing.", e);
		}
		return null;
	}

	private static <T> T evaluateMap(T val) {
		JSONObject object = new JSONObject();
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) val).entrySet()) {
			// Null values become JSONObject.NULL in every mode; nested maps and lists are
			// rewritten in place only under STRINGIFIED_NULL.
			Object value = entry.getValue() != null ? entry.getValue() : JSONObject.NULL;
			if (JsonNullModeEnum.STRINGIFIED_NULL.name().equalsIgnoreCase(XPathProperties.JSON_NULL_MODE.getFromConfig())) {
				convertNullsToJsonNulls(value);
			}
			object.put(entry.getKey(), value);
		}
		return (T) object;
	}

	static void convertNullsToJsonNulls(Object value) {
		if(value instanceof List) {
			convertNullsToJsonNulls((List<?>) value);
		} else if (value instanceof Map) {
			convertNullsToJsonNulls((Map<String, Object>) value);
		}
	}

	private static void convertNullsToJsonNulls(Map<String, Object> value) {
		for (Map.Entry<String, Object> entry : value.entrySet()) {
			 if (entry.getValue() == null) {
				 entry.setValue(JSONObject.NULL);
			 } else if (entry.getValue() instanceof List) {
				 convertNullsToJsonNulls((List<?>) entry.getValue());
			 } else if (entry.getValue() instanceof Map) {
				 convertNullsToJsonNulls((Map<String, Object>) entry.getValue());
			 }
		}
	}

	/**
	 * Only Map items are visited, so null items and nested lists directly inside a list stay as
	 * they are.
	 */
	private static void convertNullsToJsonNulls(List<?> value) {
		for (int i=0; i<value.size(); i++) {
			if (value.get(i) instanceof Map) {
				convertNullsToJsonNulls(value.get(i));
			}
		}
	}

	private JsonPath() {
	}
}

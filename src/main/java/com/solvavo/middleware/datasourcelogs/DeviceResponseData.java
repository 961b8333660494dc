/*
 * Holds a response's header map and raw body, and turns the body into a Gson JsonObject on demand.
 * getBodyAsJson returns an empty object for a null body and otherwise delegates to
 * convertToJSONQuietly, so it can still return null.
 */
package com.solvavo.middleware.datasourcelogs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kony.mobilefabric.temenos.Logger;

import java.util.HashMap;
import java.util.Map;

public class DeviceResponseData {
	private static final Logger LOGGER = Logger.getLogger(DeviceResponseData.class);
	
	private final Map<String, String> headers = new HashMap<>();

	private Object body;

	public Map<String, String> getHeaders() {
		return headers;
	}

	public JsonObject getBodyAsJson() {
		return body != null ? convertToJSONQuietly(body) : new JsonObject();
	}

	public void setBody(Object body) {
		this.body = body;
	}

	/**
	 * A String is parsed, a JsonObject is returned as is, and any other type gives null. A parse
	 * failure, including valid JSON that is not an object, is logged and gives null instead of
	 * throwing.
	 */
	public static JsonObject convertToJSONQuietly(Object responseObj) {
		try {
			if (responseObj instanceof String) {
				return JsonParser.parseString((String) responseObj).getAsJsonObject();
			}
			if (!(responseObj instanceof JsonObject)) {
				return null;
			}
			return (JsonObject) responseObj;
		} catch (Exception ex) {
			LOGGER.E().errorLog(Logger.T, "Exception while parsing object to json.", ex);
			return null;
		}
	}
}

/*
 * Keeps response headers, device headers and attributes in three independent HashMaps; the two
 * header getters return the maps themselves, so callers add or remove headers by changing them
 * directly.
 */
package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.controller.DataControllerResponse;

import java.util.HashMap;
import java.util.Map;

public class DataControllerResponseImpl implements DataControllerResponse {
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> deviceHeaders = new HashMap<>();
    /**
     * Attributes are kept apart from both header maps.
     */
    private final Map<String, Object> attributes = new HashMap<>();

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getDeviceHeaders() {
        return deviceHeaders;
    }

    @Override
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}

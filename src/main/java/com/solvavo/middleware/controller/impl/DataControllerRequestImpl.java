/*
 * Keeps request attributes and session values in two separate HashMaps, so setAttribute never
 * changes what getSession holds.
 */
package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.controller.DataControllerRequest;

import java.util.HashMap;
import java.util.Map;

public class DataControllerRequestImpl implements DataControllerRequest {
    private final Map<String, Object> attributes = new HashMap<>();
    private final Map<String, Object> session = new HashMap<>();

    @Override
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Returns the map itself, so puts by callers such as JsonPathUtil land in this request's
     * session.
     */
    @Override
    public Map<String, Object> getSession() {
        return session;
    }
}

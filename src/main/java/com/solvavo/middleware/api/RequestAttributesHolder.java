/*
 * Backed by a plain HashMap: get gives null for an absent key, and put replaces any earlier value
 * under the same key.
 */
package com.solvavo.middleware.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The request-scoped attributes of one request.
 */
public class RequestAttributesHolder {
    private final Map<String, Object> attributes = new HashMap<>();

    public Object get(String key) {
        return attributes.get(key);
    }

    public void put(String key, Object value) {
        attributes.put(key, value);
    }
}

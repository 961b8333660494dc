/*
 * Holds server ConfigProperty constants; HEADER_SIZE_LIMIT is 8192 until its key is loaded, and a
 * non-numeric loaded value makes Integer.valueOf throw.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.config.ConfigProperty;

public final class ServerProperties {

    /**
     * Bytes allowed in one response header value.
     */
    public static final ConfigProperty<Integer> HEADER_SIZE_LIMIT = new ConfigProperty<>("header.size.limit", 8192,
            Integer::valueOf);

    private ServerProperties() {
    }
}

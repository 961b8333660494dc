package com.solvavo.middleware.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public final class MWConstants {

    /**
     * Transfer-level headers that are never relayed to the device. Names match in any case.
     */
    public static final Set<String> RESPONSE_HEADERS_EXCLUDE_LIST;

    static {
        Set<String> excluded = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        excluded.addAll(Arrays.asList("Content-Length", "Transfer-Encoding", "Content-Encoding", "Connection"));
        RESPONSE_HEADERS_EXCLUDE_LIST = Collections.unmodifiableSet(excluded);
    }

    private MWConstants() {
    }
}

/*
 * Stand-in for the maker's Closer, which is not served anywhere. It hands on to commons-io.
 */
package com.kony.middleware.common;

import java.io.Closeable;

import org.apache.commons.io.IOUtils;

public final class Closer {
    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    private Closer() {
    }
}

/*
 * Stand-in for the maker's logger, which is not served anywhere. It hands every call on to SLF4J;
 * D(), E() and W() pick no level of their own, as SLF4J decides what is written.
 */
package com.kony.mobilefabric.temenos;

import org.slf4j.LoggerFactory;

public final class Logger {
    /** The tag that every call passes first. It carries nothing here. */
    public static final Object T = new Object();

    private final org.slf4j.Logger delegate;

    private Logger(org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(LoggerFactory.getLogger(type));
    }

    public Logger D() {
        return this;
    }

    public Logger E() {
        return this;
    }

    public Logger W() {
        return this;
    }

    public void debugLog(Object tag, String message, Object... args) {
        delegate.debug(message, args);
    }

    public void errorLog(Object tag, String message, Object... args) {
        delegate.error(message, args);
    }

    public void warnLog(Object tag, String message, Object... args) {
        delegate.warn(message, args);
    }
}

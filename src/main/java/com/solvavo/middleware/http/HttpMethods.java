/*
 * nameEquals matches the exact constant name, so "get" or null never equals GET.
 */
package com.solvavo.middleware.http;

public enum HttpMethods {
    GET, POST;

    public boolean nameEquals(String method) {
        return name().equals(method);
    }
}

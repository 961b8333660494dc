package com.solvavo.middleware.utilities;

/**
 * A user-configured response header, read by Gson from [{"name":..., "value":...}].
 */
public class ResponseHeader {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

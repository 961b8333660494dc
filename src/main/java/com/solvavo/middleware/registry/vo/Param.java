package com.solvavo.middleware.registry.vo;

/**
 * The definition of a param: its name, the path it is read from, its data type and format, and
 * its scope ("session" puts its value into the request's session).
 */
public class Param {
    private final String name;
    private final String source;
    private final String dataType;
    private final String format;
    private final String formatvalue;
    private final String scope;

    public Param(String name, String source, String dataType, String format, String formatvalue, String scope) {
        this.name = name;
        this.source = source;
        this.dataType = dataType;
        this.format = format;
        this.formatvalue = formatvalue;
        this.scope = scope;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFormat() {
        return format;
    }

    public String getFormatvalue() {
        return formatvalue;
    }

    public String getScope() {
        return scope;
    }
}

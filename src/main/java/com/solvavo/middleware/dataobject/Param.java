/*
 * Holds fixed strings set by the constructor plus one settable objectValue; ResultToJSON writes
 * objectValue for a "collection" param when set, otherwise the value, as a JSON number when the
 * type is "number" and the value parses.
 */
package com.solvavo.middleware.dataobject;

/**
 * A result param. Collection params also keep the raw object that their value was read from.
 */
public class Param {
    private final String name;
    private final String value;
    private final String type;
    private final String format;
    private final String formatValue;
    /**
     * Null until setObjectValue is called.
     */
    private Object objectValue;

    public Param(String name, String value, String type, String format, String formatValue) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.format = format;
        this.formatValue = formatValue;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public Object getObjectValue() {
        return objectValue;
    }

    public void setObjectValue(Object objectValue) {
        this.objectValue = objectValue;
    }
}

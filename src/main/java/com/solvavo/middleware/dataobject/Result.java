/*
 * Adds typed params to the inherited params list and finds them again by name; opstatus and
 * httpStatusCode are stored as strings with type "number", so ResultToJSON writes them as JSON
 * numbers, for example 8009 rather than "8009".
 */
package com.solvavo.middleware.dataobject;

/**
 * The result of a service call: params, records and datasets like a Record, with the opstatus,
 * errmsg and httpStatusCode params that error results carry.
 */
public class Result extends Record {
    private static final String OPSTATUS = "opstatus";
    private static final String NUMBER_TYPE = "number";
    private static final String STRING_TYPE = "string";

    public void addOpstatusParam(int opstatus) {
        addParam(new Param(OPSTATUS, String.valueOf(opstatus), NUMBER_TYPE, null, null));
    }

    public void addErrMsgParam(String errmsg) {
        addStringParam("errmsg", errmsg);
    }

    public void addHttpStatusCodeParam(int httpStatusCode) {
        addParam(new Param("httpStatusCode", String.valueOf(httpStatusCode), NUMBER_TYPE, null, null));
    }

    public void addStringParam(String name, String value) {
        addParam(new Param(name, value, STRING_TYPE, null, null));
    }

    public String getOpstatusParamValue() {
        Param opstatus = getParamByName(OPSTATUS);
        return opstatus == null ? null : opstatus.getValue();
    }

    /**
     * Scans the params in order and returns the first whose name equals the argument, or null;
     * after two addOpstatusParam calls, the earlier value wins.
     */
    public Param getParamByName(String name) {
        for (Param param : getParams()) {
            if (param.getName().equals(name)) {
                return param;
            }
        }
        return null;
    }
}

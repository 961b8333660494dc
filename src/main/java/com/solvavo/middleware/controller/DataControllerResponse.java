package com.solvavo.middleware.controller;

import java.util.Map;

public interface DataControllerResponse {

    /**
     * The live map of response headers.
     */
    Map<String, String> getHeaders();

    /**
     * The live map of headers meant for the device.
     */
    Map<String, String> getDeviceHeaders();

    Object getAttribute(String name);

    void setAttribute(String name, Object value);
}

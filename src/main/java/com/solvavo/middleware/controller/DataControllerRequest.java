package com.solvavo.middleware.controller;

import java.util.Map;

public interface DataControllerRequest {

    Object getAttribute(String name);

    void setAttribute(String name, Object value);

    /**
     * The live session attributes of the request.
     */
    Map<String, Object> getSession();
}

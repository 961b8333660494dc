package com.solvavo.middleware.utilities;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Param;

public final class JsonPathUtil {
    private static final String SESSION_SCOPE = "session";

    /**
     * Puts the param's value into the request's session under its name when its definition has
     * session scope, and does nothing otherwise.
     */
    public static void setParamValueToSession(Param param, DataControllerRequest request,
            com.solvavo.middleware.registry.vo.Param sparam) {
        if (SESSION_SCOPE.equalsIgnoreCase(sparam.getScope())) {
            request.getSession().put(param.getName(), param.getValue());
        }
    }

    private JsonPathUtil() {}
}

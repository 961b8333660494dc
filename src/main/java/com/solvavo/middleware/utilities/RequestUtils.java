/*
 * Works out a request id for each request and keeps per-request values in a
 * RequestAttributesHolder stored under the attribute "requestAttributesHolder", for both
 * HttpServletRequest and DataControllerRequest. The id is looked up in order: the "requestID"
 * attribute, then the X-Kony-RequestId header, then a random UUID. Once resolved, the id is cached
 * back on the request. The getAttribute overloads only read and never create a holder.
 * setAttribute and getAttributeHolder create the holder on first use, so later reads on the same
 * request see values stored earlier.
 */
package com.solvavo.middleware.utilities;

import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.api.RequestAttributesHolder;
import com.solvavo.middleware.controller.DataControllerRequest;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public final class RequestUtils {
    private static final Logger LOGGER = Logger.getLogger(RequestUtils.class);

    public static String getRequestId(HttpServletRequest request) {
        // The cast throws ClassCastException if something other than a String is stored under
        // "requestID".
        String requestId = (String) request.getAttribute("requestID");
        LOGGER.D().debugLog(Logger.T, "Request id using attribute requestID from HTTP servlet request: {}", requestId);

        // Blank covers null, empty and whitespace-only, so a request whose attribute is "  " also
        // falls through to the header and then to a UUID.
        if (StringUtils.isBlank(requestId)) {
            requestId = request.getHeader("X-Kony-RequestId");
            LOGGER.D().debugLog(Logger.T, "Request id using X-Kony-RequestId header: {}", requestId);

            if (StringUtils.isBlank(requestId)) {
                requestId = UUID.randomUUID().toString();
                LOGGER.D().debugLog(Logger.T, "Randomly generated request id: {}", requestId);
            }

            // The result is written back only when it was resolved here, so repeated calls on one
            // request return the same id instead of a new UUID each time.
            request.setAttribute("requestID", requestId);
        }

        return requestId;
    }
    
    /**
     * @return the value of the attribute associated with a key
     */
    public static <T> T getAttribute(HttpServletRequest request, String key) {
        // A null request or a request with no holder yields null rather than an exception.
        if(request == null) return null;
        RequestAttributesHolder attributesHolder = (RequestAttributesHolder) request
                .getAttribute("requestAttributesHolder");
        // The cast to T is unchecked, so a caller expecting the wrong type fails where it uses the
        // value, not here.
        return attributesHolder == null ? null : (T) attributesHolder.get(key);
    }

    public static <T> T getAttribute(DataControllerRequest request, String key) {
        if(request == null) return null;
        RequestAttributesHolder attributesHolder = (RequestAttributesHolder) request
                .getAttribute("requestAttributesHolder");
        return attributesHolder == null ? null : (T) attributesHolder.get(key);
    }

    public static <T> void setAttribute(DataControllerRequest request, String key, T value) {
        // The holder is created and attached if missing, so setting a value on a fresh request
        // works without setup.
        RequestAttributesHolder attributesHolder = getAttributeHolder(request);
        attributesHolder.put(key, value);
    }

    public static <T> void setAttribute(HttpServletRequest request, String key, T value) {
        RequestAttributesHolder attributesHolder = getAttributeHolder(request);
        attributesHolder.put(key, value);
    }

    public static RequestAttributesHolder getAttributeHolder(HttpServletRequest request) {
        RequestAttributesHolder attributesHolder = (RequestAttributesHolder) request
                .getAttribute("requestAttributesHolder");
        // The holder is created lazily and stored on the request, so every later call on the same
        // request returns this same instance.
        if (attributesHolder == null) {
            attributesHolder = new RequestAttributesHolder();
            request.setAttribute("requestAttributesHolder", attributesHolder);
        }

        return attributesHolder;
    }

    public static RequestAttributesHolder getAttributeHolder(DataControllerRequest request) {
        RequestAttributesHolder attributesHolder = (RequestAttributesHolder) request
                .getAttribute("requestAttributesHolder");
        if (attributesHolder == null) {
            attributesHolder = new RequestAttributesHolder();
            request.setAttribute("requestAttributesHolder", attributesHolder);
        }

        return attributesHolder;
    }

    private RequestUtils() {}
}

/*
 * Helpers that fill an HttpServletResponse from middleware results. They write error text with an
 * optional status and copy headers from a DataControllerResponse, skipping excluded names. They
 * also sanitise headers, check them against a configured size limit and mirror them into the
 * device response log bean. Other helpers stream the chunked backend body to the client, apply
 * extra headers parsed from a JSON config value and inflate gzip bytes. Failures in the writing
 * helpers are logged and swallowed rather than thrown.
 */
package com.solvavo.middleware.utilities;

import com.google.gson.Gson;
import com.kony.middleware.common.Closer;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.common.MWConstants;
import com.solvavo.middleware.common.ServerProperties;
import com.solvavo.middleware.config.ConfigProperty;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.datasourcelogs.DeviceResponseData;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.BufferedHttpEntity;

public final class ResponseUtils {
    private static final Logger LOGGER = Logger.getLogger(ResponseUtils.class);

    public static final Gson GSON = new Gson();

    public static void updatePassThroughErrorResponse(HttpServletResponse response, Exception exception) {
        LOGGER.E().errorLog(Logger.T, "Error in pass through response", exception);

        if (exception instanceof MiddlewareException) {
            MiddlewareException middlewareException = (MiddlewareException) exception;
            // A status code of -1 means the exception carries no status, so the response status is
            // left as it was.
            if (middlewareException.getHttpStatusCode() != -1) {
                response.setStatus(middlewareException.getHttpStatusCode());
            }
        }

        PrintWriter pw = null;
        try {
            // Falls back to toString(), which gives the class name, when the message is null or
            // blank, so the body is never empty.
            String errorResponse = StringUtils.isBlank(exception.getMessage()) ? exception.toString()
                    : exception.getMessage();
            pw = response.getWriter();
            pw.write(errorResponse);
            pw.flush();
        } catch (IOException e) {
            LOGGER.E().errorLog(Logger.T, "Error while setting passthru error reponse ", e);
        } finally {
            // Runs whether or not the write succeeded, so the writer is always released.
            Closer.closeQuietly(pw);
        }
    }

    public static void addResponseHeadersToServletResponse(HttpServletResponse response,
            DataControllerResponse dresponse) {

        // Response headers
        Map<String, String> headerMap = dresponse.getHeaders();
        // Device headers are merged over the regular ones, so on a shared key the device header
        // value wins.
        headerMap.putAll(dresponse.getDeviceHeaders());
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                // Headers with null values and names in the exclusion list are skipped and never
                // reach the client.
                if ((headerMap.get(key) != null && !MWConstants.RESPONSE_HEADERS_EXCLUDE_LIST.contains(key))) {
                    response.setHeader(key, headerMap.get(key));
                }
            }
        }
    }

    @SuppressWarnings("resource")
    public static void copyBackendResponseToServletResponse(HttpServletResponse response,
            DataControllerResponse dataControllerResponse) {

        InputStream input = null;
        try {
            // The body is copied only when this attribute is present; otherwise nothing is written
            // to the output stream.
            Object chunkResultsObject = dataControllerResponse.getAttribute("chunkedresults_json");
            if (chunkResultsObject != null) {
                input = getStreamData(chunkResultsObject);
                IOUtils.copy(input, response.getOutputStream());
            }
        } catch (Exception e) {
            LOGGER.E().errorLog(Logger.T, "Error while setting pass through response", e);
        } finally {
            // Closes the backend stream after copying; closeQuietly accepts null when no stream
            // was obtained.
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * Accepts an InputStream, returned as is, or a BufferedHttpEntity, whose content is returned;
     * any other type gives null.
     */
    public static InputStream getStreamData(Object chunkResultsObject) throws IOException {

        if (chunkResultsObject instanceof InputStream) {
            return (InputStream) chunkResultsObject;
        }
        if (chunkResultsObject instanceof BufferedHttpEntity) {
            return ((BufferedHttpEntity) chunkResultsObject).getContent();
        }
        return null;
    }

    public static void addResponseHeadersLogBean(HttpServletRequest request, Map<String, String> headers) {
        try {
            ((DeviceResponseData) request.getAttribute("DeviceResLogBean")).getHeaders().putAll(headers);
        } catch (Exception ex) {
            // Any failure, such as a missing or wrong-typed "DeviceResLogBean" attribute, is only
            // logged, so header logging never breaks the response.
            LOGGER.E().errorLog(Logger.T, "Exception while adding headers to device reponse log bean.", ex);
        }

    }

    /**
     * Validate the header size wrt configured header size limit, filter out headers failed the validation before adding
     * to response.
     */
    public static void addResponseHeaders(HttpServletRequest request, HttpServletResponse response,
            Map<String, String> headerMap) {
        if (headerMap != null && headerMap.size() > 0) {
            // The limit is read once per call and applied to each header.
            int headerSizeLimit = ServerProperties.HEADER_SIZE_LIMIT.getFromConfig();
            for (String headerKey : headerMap.keySet()) {
                // A null value becomes "" and CR/LF become spaces, so the value stays on one
                // header line; "a\r\nb" becomes "a  b".
                String headerValue = headerMap.get(headerKey) == null ? ""
                        : headerMap.get(headerKey).replace('\r', ' ').replace('\n', ' ');

                if (isValidResponseHeader(headerKey, headerValue, headerSizeLimit)) {
                    response.setHeader(headerKey, headerValue);
                }
            }
            // The log bean receives the original map, including values not yet sanitised and
            // headers rejected for size.
            addResponseHeadersLogBean(request, headerMap);
        }

    }

    /**
     * Validate the response header chunk size against allowed header chunk size limit
     */
    public static boolean isValidResponseHeader(String headerKey, String headerValue, int headerSizeLimit) {
        // Counts bytes in the platform default charset, not characters; in UTF-8, "é" counts as 2.
        // A value exactly at the limit is accepted.
        int headerSize = headerValue.getBytes().length;
        if (headerSize > headerSizeLimit) {
            LOGGER.D().debugLog(Logger.T,
                    "Header value size exceeded, hence skipping adding to response. Header name: {}, Size: {}, Size limit: {}",
                    headerKey, headerSize, headerSizeLimit);
            return false;
        }

        return true;
    }

    public static void setUserConfiguredResponseHeaders(HttpServletResponse response,
            ConfigProperty<String> property) {
        // A null result, from a blank or malformed config value, leaves the response unchanged.
        ResponseHeader[] userConfiguredHeaders = addUserResponseHeaders(property.getFromConfig());
        if (userConfiguredHeaders != null) {
            for (ResponseHeader header : userConfiguredHeaders) {
                LOGGER.D().debugLog(Logger.T, "Adding Header to response: {}, with value: {}", header.getName(),
                        header.getValue());
                response.setHeader(header.getName(), header.getValue());
            }
        }
    }

    public static byte[] decompressGZIPContent(byte[] contentBytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The GZIPInputStream constructor reads the gzip header right away, so non-gzip input
        // throws IOException here, before the copy.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(contentBytes));
        try {
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
        }

        // ByteArrayOutputStream holds no external resource, so it is read without being closed.
        return out.toByteArray();
    }

    static ResponseHeader[] addUserResponseHeaders(String arrayOfHeadersAsString) {

        if (StringUtils.isBlank(arrayOfHeadersAsString)) {
            return null;
        }

        try {
            // Expects a JSON array of header objects; any parse error is logged and turns into
            // null instead of propagating.
            return GSON.fromJson(arrayOfHeadersAsString, ResponseHeader[].class);
        } catch (Exception gsonException) {
            LOGGER.E().errorLog(Logger.T, "Invalid format for Response Headers", gsonException);
            return null;
        }

    }

    private ResponseUtils() {}
}

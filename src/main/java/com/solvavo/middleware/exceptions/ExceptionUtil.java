/*
 * Builds error payloads for services and writes them to servlet responses. Error content is put
 * into a Result by the addErrorAttributes overloads or getExceptionResult, and ResultToJSON turns
 * it into JSON text. prepareResult picks the HTTP status from the result's opstatus before writing
 * that text, while sendResponse and sendJson write text that is already built. Each error-filling
 * call reads the configuration again through enableErrorDescription to decide whether error
 * messages are included.
 */
package com.solvavo.middleware.exceptions;

import com.google.gson.JsonObject;
import com.kony.api.gateway.GatewayException;
import com.kony.mobilefabric.exceptions.MobileFabricRuntimeException;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.controller.impl.DataControllerResponseImpl;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.ResponseUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;

/**
 * Utility class to handle exceptions in services
 * 
 */

public final class ExceptionUtil {
    private static final Logger LOGGER = Logger.getLogger(ExceptionUtil.class);

    private static final String LOG_DESCRIPTION_ERROR = "log.description.error";
    /**
     * Status sent by prepareResult when the opstatus is APP_REG_APP_VERSION_NOT_FOUND; it lies
     * outside the standard HTTP codes.
     */
    private static final int HTTP_NO_VERSION_FOR_APP_ERROR = 512;


    /**
     * Reads log.description.error on each call, passing true as the default.
     */
    public static boolean enableErrorDescription() {
        return ConfigUtility.getBoolean(LOG_DESCRIPTION_ERROR, true);
    }

    public static String getErrorMsg(MiddlewareException e) {
        return getErrorMsg(e.getOpstatusCode(), e.getMessage());
    }

    public static String getErrorMsg(int opstatus, String errmsg) {
        Result result = new Result();
        result.addOpstatusParam(opstatus);
        result.addErrMsgParam(errmsg);
        return ResultToJSON.convert(result);
    }

    public static String getErrorMsg(int opstatus, int httpStatusCode, String errmsg) {
        Result result = new Result();
        result.addOpstatusParam(opstatus);
        result.addHttpStatusCodeParam(httpStatusCode);
        result.addErrMsgParam(errmsg);
        return ResultToJSON.convert(result);
    }

    /**
     * Logs the text at error level and then writes it. Try-with-resources closes the writer, so
     * nothing more can be written to this response afterwards.
     */
    public static void sendResponse(String errorMsg, HttpServletResponse response) throws IOException {
        LOGGER.E().errorLog(Logger.T, errorMsg);
        try (PrintWriter writer = response.getWriter()) {
            writer.println(errorMsg);
        }
    }

    /**
     * getErrorCode must hold an integer string, because Integer.parseInt throws
     * NumberFormatException otherwise and nothing is written.
     */
    public static void sendJson(MobileFabricRuntimeException exception, HttpServletResponse response) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("opstatus", Integer.parseInt(exception.getErrorCode()));
        json.addProperty("errmsg", exception.getMessage());
        json.addProperty("httpStatusCode", exception.getHttpStatusCode());
        try (PrintWriter writer = response.getWriter()) {
            writer.println(json.toString());
        }
    }
    
    /**
     * The opstatus code is always set. The message, formatted with params, is added only when
     * error descriptions are enabled.
     */
    public static void addErrorAttributes(Result result, Opstatus error, Object... params) {
        result.addOpstatusParam(error.getCode());
        if(enableErrorDescription()) {
            result.addErrMsgParam(error.getMessage(params));
        }
    }

    /**
     * Copies message, opstatus and HTTP status from the exception. If the cause is a
     * GatewayException, its mfcode is also added and returned; otherwise the method returns null.
     */
    public static String addErrorAttributes(Result result, MiddlewareException ce) {
        String mfCode = null;
        if (enableErrorDescription()) {
            result.addErrMsgParam(ce.getMessage());
        }
        result.addOpstatusParam(ce.getOpstatusCode());
        result.addHttpStatusCodeParam(ce.getHttpStatusCode());
        if((ce.getCause() != null) && (ce.getCause() instanceof GatewayException)){
            mfCode = addErrorAttributes(result, (GatewayException)ce.getCause());
        }
        return mfCode;
    }

    /**
     * Adds mfcode and mferrmsg as string params and returns the mfcode so the caller can reuse it.
     */
    public static String addErrorAttributes(Result result, GatewayException e) {
    	String mfCode = e.getError().getMfCode();
    	result.addStringParam("mfcode", mfCode);
        result.addStringParam("mferrmsg", e.getMessage());
        return mfCode;
    }
    
    /**
     * Any gateway failure is reported as MBAAS_AUTHORIZATION_ERROR. The mfcode and request id go
     * into response headers as well as into the result body. Because of that opstatus,
     * getStatusCode maps this result to 401 when it is later passed to prepareResult.
     */
    public static Result getExceptionResult(HttpServletResponse resp, String requestId, GatewayException e) {
        Result errorResult = new Result();
        resp.addHeader("X-Kony-MFCode", e.getError().getMfCode());
        resp.addHeader("X-Kony-RequestId", requestId);

        errorResult.addOpstatusParam(Opstatus.MBAAS_AUTHORIZATION_ERROR.getCode());
        errorResult.addErrMsgParam(Opstatus.MBAAS_AUTHORIZATION_ERROR.getMessage());
        errorResult.addStringParam("mferrmsg", e.getMessage());
        errorResult.addStringParam("mfcode", e.getError().getMfCode());
        errorResult.addStringParam("requestid", requestId);
        
        return errorResult;
    }
    
    public static void prepareResult(HttpServletRequest request, HttpServletResponse response, Result result) throws IOException, JSONException {
        LOGGER.D().debugLog(Logger.T, "Inside prepareResult method.");
        response.setContentType("application/json");
        // The opstatus is compared as a string, ignoring case. A match gets status 512, and every
        // other result gets its status from getStatusCode.
        if (Opstatus.APP_REG_APP_VERSION_NOT_FOUND.getCodeAsString().equalsIgnoreCase(result.getOpstatusParamValue())) {
        	 response.setStatus(HTTP_NO_VERSION_FOR_APP_ERROR);
        }else {
            response.setStatus(getStatusCode(result));
        }
        // dresponse collects headers while the result is converted. They are copied to the
        // response before the body is written, so a body that fills the buffer cannot commit the
        // response first.
        try (PrintWriter writer = response.getWriter()) {
            // The headers collected in dresponse during conversion are copied onto the response
            // before the body is printed.
            final DataControllerResponse dresponse = new DataControllerResponseImpl();
            final String json = ResultToJSON.convert(result, dresponse);
            ResponseUtils.addResponseHeaders(request, response, dresponse.getHeaders());
            writer.println(json);
        }
    }
    
    /**
     * Sets status 404 and writes the exception's message as the body, exactly as the message
     * reads.
     */
    public static void prepareNotFoundResponse(HttpServletResponse response, Exception exception) throws IOException {
        response.setContentType("application/json; charset=UTF-8");
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        response.getWriter().write(exception.getMessage());
    }
    
    /**
     * Only an opstatus equal to MBAAS_AUTHORIZATION_ERROR's code gives 401. Any other value, or no
     * opstatus at all, gives 500. A non-numeric opstatus makes parseInt throw
     * NumberFormatException.
     */
    protected static int getStatusCode(Result result) {
        int statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        if ((result.getParamByName("opstatus") != null) && (Integer.parseInt(result.getParamByName("opstatus").getValue()) == Opstatus.MBAAS_AUTHORIZATION_ERROR.getCode())) {
            statusCode = HttpServletResponse.SC_UNAUTHORIZED;
        }
        return statusCode;
    }

    /**
     * Static helpers only; no instances are created.
     */
    private ExceptionUtil() {
    }
}

/*
 * Checks how ExceptionUtil builds error results and writes them to a servlet response. getErrorMsg
 * gives error JSON, and addErrorAttributes fills a Result from an Opstatus or a
 * MiddlewareException. getExceptionResult followed by prepareResult turns a GatewayException into
 * a status, headers and a body, and the send methods write text to the response. JUnit builds
 * response and gatewayException fresh for each test.
 */
package com.solvavo.middleware.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.kony.api.auth.common.ResultCode;
import com.kony.api.gateway.Error;
import com.kony.api.gateway.GatewayException;
import com.kony.mobilefabric.exceptions.MobileFabricRuntimeException;
import com.solvavo.middleware.config.DBConfigSubject;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ExceptionUtilTest {
    private final MockHttpServletResponse response = new MockHttpServletResponse();
    /**
     * The result code given here is what later shows up by name as mfcode, and the message shows
     * up as mferrmsg.
     */
    private final GatewayException gatewayException = new GatewayException(
            Error.create("Token expired", ResultCode.FAILURE_SESSION_INVALID, null, 401, null, null));

    @Test
    public void getErrorMsgGivesTheErrorJson() {
        assertEquals("{\"opstatus\":8009,\"errmsg\":\"denied\"}", ExceptionUtil.getErrorMsg(8009, "denied"));
        assertEquals("{\"opstatus\":7,\"httpStatusCode\":502,\"errmsg\":\"down\"}",
                ExceptionUtil.getErrorMsg(7, 502, "down"));
        // The exception's status 400 is not written into the JSON; only its opstatus and message
        // are.
        assertEquals("{\"opstatus\":5,\"errmsg\":\"bad\"}",
                ExceptionUtil.getErrorMsg(new MiddlewareException(5, 400, "bad", null)));
    }

    @Test
    public void addErrorAttributesFormatsTheMessageUnlessDescriptionsAreOff() {
        Result result = new Result();
        // The argument 2.0 is formatted into the opstatus's message, as the expected errmsg shows.
        ExceptionUtil.addErrorAttributes(result, Opstatus.APP_REG_APP_VERSION_NOT_FOUND, "2.0");
        assertEquals("{\"opstatus\":8010,\"errmsg\":\"Version 2.0 of the app is not registered.\"}",
                ResultToJSON.convert(result));
        // With log.description.error set to false, only the opstatus code is added. finally
        // removes the property from the shared map so that other tests keep their descriptions.
        DBConfigSubject.getInstance().getAllProperties().put("log.description.error", "false");
        try {
            Result quiet = new Result();
            ExceptionUtil.addErrorAttributes(quiet, Opstatus.APP_REG_APP_VERSION_NOT_FOUND, "2.0");
            assertEquals("{\"opstatus\":8010}", ResultToJSON.convert(quiet));
        } finally {
            DBConfigSubject.getInstance().getAllProperties().remove("log.description.error");
        }
    }

    @Test
    public void addErrorAttributesAddsTheGatewayCause() {
        Result result = new Result();
        // The return value is the cause's mfcode. A gateway cause adds mfcode and mferrmsg after
        // the exception's own message, opstatus and status.
        assertEquals("FAILURE_SESSION_INVALID", ExceptionUtil.addErrorAttributes(result,
                new MiddlewareException(9, 401, "auth failed", gatewayException)));
        assertEquals("{\"errmsg\":\"auth failed\",\"opstatus\":9,\"httpStatusCode\":401,"
                + "\"mfcode\":\"FAILURE_SESSION_INVALID\",\"mferrmsg\":\"Token expired\"}", ResultToJSON.convert(result));
        // Without a cause there is no mfcode to return, so the result is null.
        assertNull(ExceptionUtil.addErrorAttributes(new Result(), new MiddlewareException(9, -1, "x", null)));
    }

    @Test
    public void exceptionResultIsWrittenWithTheAuthorizationStatus() throws Exception {
        // The gateway error becomes opstatus 8009 with a fixed message. prepareResult then sets
        // status 401 and copies the mfcode and the request id r1 into headers as well as the body.
        Result result = ExceptionUtil.getExceptionResult(response, "r1", gatewayException);
        ExceptionUtil.prepareResult(new MockHttpServletRequest(), response, result);
        assertEquals(401, response.getStatus());
        assertEquals("FAILURE_SESSION_INVALID", response.getHeader("X-Kony-MFCode"));
        assertEquals("r1", response.getHeader("X-Kony-RequestId"));
        assertEquals("{\"opstatus\":8009,\"errmsg\":\"The request is not authorized.\",\"mferrmsg\":\"Token expired\","
                + "\"mfcode\":\"FAILURE_SESSION_INVALID\",\"requestid\":\"r1\"}", response.getContentAsString().trim());
    }

    @Test
    public void prepareResultMapsOtherOpstatusesTo512Or500() throws Exception {
        Result result = new Result();
        // An opstatus other than the authorization one gives 512, while a Result with no opstatus
        // at all gives 500.
        result.addOpstatusParam(Opstatus.APP_REG_APP_VERSION_NOT_FOUND.getCode());
        ExceptionUtil.prepareResult(new MockHttpServletRequest(), response, result);
        assertEquals(512, response.getStatus());
        MockHttpServletResponse other = new MockHttpServletResponse();
        ExceptionUtil.prepareResult(new MockHttpServletRequest(), other, new Result());
        assertEquals(500, other.getStatus());
    }

    @Test
    public void sendsResponsesJsonAndNotFound() throws Exception {
        ExceptionUtil.sendResponse("{\"opstatus\":1}", response);
        assertEquals("{\"opstatus\":1}", response.getContentAsString().trim());
        MockHttpServletResponse json = new MockHttpServletResponse();
        ExceptionUtil.sendJson(new MobileFabricRuntimeException("42", "broken", 503), json);
        assertEquals("{\"opstatus\":42,\"errmsg\":\"broken\",\"httpStatusCode\":503}", json.getContentAsString().trim());
        // sendJson parses the exception's code as a number, so a code such as E42 throws
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> ExceptionUtil.sendJson(
                new MobileFabricRuntimeException("E42", "broken", 503), new MockHttpServletResponse()));
        MockHttpServletResponse notFound = new MockHttpServletResponse();
        ExceptionUtil.prepareNotFoundResponse(notFound, new IllegalStateException("no such service"));
        assertEquals(404, notFound.getStatus());
        // The not-found body is the exception's message alone, not JSON.
        assertEquals("no such service", notFound.getContentAsString());
    }
}

/*
 * Checks RequestUtils. The request id is taken from the requestID attribute, then from the
 * X-Kony-RequestId header, and otherwise made as a fresh UUID; it is then stored as the attribute
 * so that later calls agree. Attributes can be set and read on a servlet request and on a
 * DataControllerRequestImpl alike.
 */
package com.solvavo.middleware.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestUtilsTest {

    @Test
    public void requestIdComesFromTheAttributeThenTheHeaderThenAFreshUuid() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute("requestID", "a1");
        request.addHeader("X-Kony-RequestId", "h1");
        // The attribute wins over the header when both are present.
        assertEquals("a1", RequestUtils.getRequestId(request));

        MockHttpServletRequest headerOnly = new MockHttpServletRequest();
        headerOnly.addHeader("X-Kony-RequestId", "h1");
        assertEquals("h1", RequestUtils.getRequestId(headerOnly));
        assertEquals("h1", headerOnly.getAttribute("requestID"));

        MockHttpServletRequest bare = new MockHttpServletRequest();
        String fresh = RequestUtils.getRequestId(bare);
        // The UUID round trip shows the fresh id is in canonical UUID form. The second call
        // returns the same id because the first call stored it.
        assertEquals(fresh, UUID.fromString(fresh).toString());
        assertEquals(fresh, RequestUtils.getRequestId(bare));
    }

    @Test
    public void attributesAreKeptInTheHolder() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        assertNull(RequestUtils.getAttribute(request, "k"));
        RequestUtils.setAttribute(request, "k", 5);
        assertEquals(Integer.valueOf(5), RequestUtils.getAttribute(request, "k"));
        // A null request gives null instead of throwing.
        assertNull(RequestUtils.getAttribute((HttpServletRequest) null, "k"));

        DataControllerRequestImpl dataRequest = new DataControllerRequestImpl();
        RequestUtils.setAttribute(dataRequest, "k", "v");
        assertEquals("v", RequestUtils.getAttribute(dataRequest, "k"));
    }
}

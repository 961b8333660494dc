/*
 * Checks ResponseUtils, which moves backend results onto a servlet response. It relays a
 * DataControllerResponseImpl's headers and device headers, and adds headers with cleaning and a
 * size limit while logging them to the request's DeviceResponseData. It also sets headers
 * configured as a JSON array, copies a backend stream or HTTP entity as the body, unzips gzip
 * bytes and writes pass-through errors. JUnit makes response anew for each test.
 */
package com.solvavo.middleware.utilities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvavo.middleware.config.ConfigProperty;
import com.solvavo.middleware.controller.impl.DataControllerResponseImpl;
import com.solvavo.middleware.datasourcelogs.DeviceResponseData;
import com.solvavo.middleware.exceptions.MiddlewareException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ResponseUtilsTest {
    private final MockHttpServletResponse response = new MockHttpServletResponse();

    @Test
    public void relaysHeadersButNotExcludedOrNullOnes() {
        DataControllerResponseImpl dresponse = new DataControllerResponseImpl();
        dresponse.getHeaders().put("X-A", "1");
        // content-length is kept off the servlet response, and a header with a null value is
        // skipped instead of set.
        dresponse.getHeaders().put("content-length", "5");
        dresponse.getHeaders().put("X-Null", null);
        dresponse.getDeviceHeaders().put("X-B", "2");
        ResponseUtils.addResponseHeadersToServletResponse(response, dresponse);
        assertEquals("1", response.getHeader("X-A"));
        assertEquals("2", response.getHeader("X-B"));
        assertFalse(response.containsHeader("content-length"));
        assertFalse(response.containsHeader("X-Null"));
    }

    @Test
    public void addsHeadersUnderTheSizeLimitAndLogsThemAll() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        DeviceResponseData logBean = new DeviceResponseData();
        // The headers are logged to the bean found under the request attribute DeviceResLogBean.
        request.setAttribute("DeviceResLogBean", logBean);
        Map<String, String> headers = new HashMap<>();
        // CR and LF are each replaced by a space, so a\r\nb becomes "a  b" with two spaces.
        headers.put("X-Split", "a\r\nb");
        // 8193 characters is too long, so X-Big is left off the response. The log bean still gets
        // the input map unchanged, big and uncleaned values included.
        headers.put("X-Big", StringUtils.repeat('x', 8193));
        ResponseUtils.addResponseHeaders(request, response, headers);
        assertEquals("a  b", response.getHeader("X-Split"));
        assertFalse(response.containsHeader("X-Big"));
        assertEquals(headers, logBean.getHeaders());
    }

    @Test
    public void setsUserConfiguredHeadersFromAJsonArray() {
        ResponseUtils.setUserConfiguredResponseHeaders(response,
                new ConfigProperty<>("user.headers", "[{\"name\":\"X-U\",\"value\":\"u\"}]", Function.identity()));
        assertEquals("u", response.getHeader("X-U"));
        MockHttpServletResponse untouched = new MockHttpServletResponse();
        // Blank text and text that is not valid JSON both leave the response without headers, and
        // neither throws.
        ResponseUtils.setUserConfiguredResponseHeaders(untouched, new ConfigProperty<>("user.headers", " ", Function.identity()));
        ResponseUtils.setUserConfiguredResponseHeaders(untouched, new ConfigProperty<>("user.headers", "{x", Function.identity()));
        assertTrue(untouched.getHeaderNames().isEmpty());
    }

    @Test
    public void copiesTheBackendStreamOrEntity() throws Exception {
        DataControllerResponseImpl dresponse = new DataControllerResponseImpl();
        // The body comes from the chunkedresults_json attribute, which may hold an InputStream or,
        // as below, an HTTP entity. Either is copied into the body as it is.
        dresponse.setAttribute("chunkedresults_json", new ByteArrayInputStream("{\"a\":1}".getBytes(UTF_8)));
        ResponseUtils.copyBackendResponseToServletResponse(response, dresponse);
        assertEquals("{\"a\":1}", response.getContentAsString());
        MockHttpServletResponse fromEntity = new MockHttpServletResponse();
        dresponse.setAttribute("chunkedresults_json", new BufferedHttpEntity(new StringEntity("{\"b\":2}")));
        ResponseUtils.copyBackendResponseToServletResponse(fromEntity, dresponse);
        assertEquals("{\"b\":2}", fromEntity.getContentAsString());
    }

    @Test
    public void decompressesGzipContent() throws Exception {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(compressed)) {
            gzip.write("hello".getBytes(UTF_8));
        }
        assertArrayEquals("hello".getBytes(UTF_8), ResponseUtils.decompressGZIPContent(compressed.toByteArray()));
    }

    @Test
    public void passThroughErrorSetsTheStatusBeforeTheBody() throws Exception {
        // A MiddlewareException gives the status, here 502, and its message as the body. The
        // status must come first, since writing the body can commit a servlet response, after
        // which status changes are ignored.
        ResponseUtils.updatePassThroughErrorResponse(response, new MiddlewareException(1, 502, "backend down", null));
        assertEquals(502, response.getStatus());
        assertEquals("backend down", response.getContentAsString());
        MockHttpServletResponse plain = new MockHttpServletResponse();
        // Any other exception leaves status 200 and writes its toString, which here is just the
        // class name because there is no message.
        ResponseUtils.updatePassThroughErrorResponse(plain, new IllegalStateException());
        assertEquals(200, plain.getStatus());
        assertEquals("java.lang.IllegalStateException", plain.getContentAsString());
    }
}

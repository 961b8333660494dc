/*
 * Checks that JsonPath.read hands back plain values, org.json objects and org.json arrays for
 * jayway JsonPath results. It also checks that a JSON null comes back as Java null, or as the text
 * "null" when the json.null.mode property in DBConfigSubject says so. Both tests read the one
 * parsed document held in doc.
 */
package com.solvavo.middleware.connectors.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidPathException;
import com.solvavo.middleware.config.DBConfigSubject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonPathTest {
	private final DocumentContext doc = com.jayway.jsonpath.JsonPath
			.parse("{\"a\":1,\"o\":{\"x\":null,\"l\":[{\"y\":null}]},\"arr\":[[1,2],[3]],\"n\":null}");

	@Test
	public void readsValuesObjectsAndArrays() {
		assertEquals(Integer.valueOf(1), JsonPath.read(doc, "$.a"));
		JSONObject object = JsonPath.read(doc, "$.o");
		assertTrue(object.isNull("x"));
		JSONArray nested = JsonPath.read(doc, "$.arr");
		// The read of $.arr is expected to give [1,2], which is the first of the two inner arrays
		// and not the whole [[1,2],[3]].
		assertEquals("[1,2]", nested.toString());
		// A path that matches nothing gives null, but a blank path is rejected with
		// InvalidPathException.
		assertNull(JsonPath.read(doc, "$.missing"));
		assertThrows(InvalidPathException.class, () -> JsonPath.read(doc, " "));
	}

	@Test
	public void jsonNullFollowsTheLoadedNullMode() {
		assertNull(JsonPath.read(doc, "$.n"));
		// The mode is put straight into the shared property map and removed in finally, so that
		// later tests see the default null mode again.
		DBConfigSubject.getInstance().getAllProperties().put("json.null.mode", "STRINGIFIED_NULL");
		try {
			assertEquals("null", JsonPath.read(doc, "$.n"));
			JSONObject object = JsonPath.read(doc, "$.o");
			// Even in this mode, a null nested inside an object stays a JSON null and is not
			// turned into text.
			assertTrue(object.toString().contains("[{\"y\":null}]"));
		} finally {
			DBConfigSubject.getInstance().getAllProperties().remove("json.null.mode");
		}
	}
}

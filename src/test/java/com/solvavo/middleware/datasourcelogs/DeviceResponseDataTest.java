/*
 * Checks how DeviceResponseData.getBodyAsJson reads the stored body. No body gives an empty
 * object, JSON object text is parsed, and a Gson JsonObject comes back as the same instance. A
 * JSON array, or any other value such as a number, gives null.
 */
package com.solvavo.middleware.datasourcelogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonObject;

import org.junit.Test;

public class DeviceResponseDataTest {

	@Test
	public void readsTheBodyAsJson() {
		DeviceResponseData data = new DeviceResponseData();
		assertEquals(new JsonObject(), data.getBodyAsJson());
		data.setBody("{\"a\":1}");
		assertEquals(1, data.getBodyAsJson().get("a").getAsInt());
		JsonObject body = new JsonObject();
		data.setBody(body);
		assertSame(body, data.getBodyAsJson());
	}

	@Test
	public void givesNullForABodyThatIsNotAJsonObject() {
		DeviceResponseData data = new DeviceResponseData();
		data.setBody("[1,2]");
		assertNull(data.getBodyAsJson());
		data.setBody(42);
		assertNull(data.getBodyAsJson());
	}
}

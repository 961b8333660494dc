/*
 * Runs XPath-style sources through JsonPathFromXpathEngineImpl and checks the JSON of the Result,
 * reusing the definition builders of JsonPathEngineImplTest.
 */
package com.solvavo.middleware.connectors.json;

import static com.solvavo.middleware.connectors.json.JsonPathEngineImplTest.dataset;
import static com.solvavo.middleware.connectors.json.JsonPathEngineImplTest.param;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.registry.vo.Record;

import java.util.Collections;

import org.junit.Test;

public class JsonPathFromXpathEngineImplTest {
	private static final String JSON = "{\"shop\":{\"name\":\"S\",\"owner\":{\"name\":\"O\",\"pet\":{\"kind\":\"cat\"}},"
			+ "\"books\":[{\"title\":\"A\",\"price\":5},{\"title\":\"B\",\"price\":15},{\"title\":\"C\",\"price\":25}]}}";

	@Test
	public void mapsXpathStyleDefinitionsIntoAResult() throws Exception {
		JsonPathFromXpathEngineImpl engine = new JsonPathFromXpathEngineImpl(JSON);
		DataControllerRequestImpl request = new DataControllerRequestImpl();
		Record owner = new Record();
		owner.setId("owner");
		owner.setSource("/shop/owner");
		owner.setParams(Collections.singletonList(param("name", "name", "string")));
		Record pet = new Record();
		pet.setId("pet");
		// pet is read relative to owner; with no params of its own it is written as {}.
		pet.setSource("/pet");
		owner.setRecords(Collections.singletonList(pet));
		Result result = new Result();
		// //owner/name finds the owner's name at any depth; /shop/missing finds nothing and is
		// left out of the params.
		result.addAllParams(engine.fillParams(asList(param("shop", "/shop/name", "string"),
				param("ownerName", "//owner/name", "string"), param("none", "/shop/missing", "string")), request, null));
		result.addAllRecords(engine.fillRecords(Collections.singletonList(owner), request, null));
		// XPath positions start at 1, so position()<3 keeps books A and B; title='B' selects price
		// 15, written as a number; the single owner object still yields a one-record dataset, and
		// /shop/missing adds none.
		result.addAllDatasets(engine.fillDatasets(asList(
				dataset("first", "/shop/books[position()<3]", param("title", "title", "string")),
				dataset("b", "/shop/books[title='B']", param("price", "price", "number")),
				dataset("owners", "/shop/owner", param("name", "name", "string")),
				dataset("none", "/shop/missing", param("name", "name", "string"))), request, null));

		assertEquals("{\"shop\":\"S\",\"ownerName\":\"O\",\"owner\":{\"name\":\"O\",\"pet\":{}},"
				+ "\"first\":[{\"title\":\"A\"},{\"title\":\"B\"}],\"b\":[{\"price\":15}],\"owners\":[{\"name\":\"O\"}]}",
				ResultToJSON.convert(result));
		// The owner record holds exactly the one pet child.
		assertEquals(1, result.getRecords().get(0).getRecords().size());
	}
}

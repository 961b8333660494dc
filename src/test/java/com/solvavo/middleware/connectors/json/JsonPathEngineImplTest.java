/*
 * Runs JsonPathEngineImpl over one fixed document and compares ResultToJSON output, so each
 * assertion covers both the mapping and the JSON writing. param and dataset build definitions
 * without format or scope and are reused by JsonPathFromXpathEngineImplTest.
 */
package com.solvavo.middleware.connectors.json;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.registry.vo.Dataset;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Record;

import java.util.Collections;

import org.junit.Test;

public class JsonPathEngineImplTest {
	private static final String JSON = "{\"user\":{\"name\":\"Ann\",\"tags\":[\"a\",\"b\"]},"
			+ "\"items\":[{\"id\":1,\"name\":\"x\",\"price\":5},{\"id\":2,\"name\":\"y\",\"price\":20}],"
			+ "\"groups\":[{\"members\":[{\"n\":\"p\"},{\"n\":\"q\"}]},{\"members\":[{\"n\":\"r\"},{}]}]}";

	private final JsonPathEngineImpl engine = new JsonPathEngineImpl(JSON);
	private final DataControllerRequestImpl request = new DataControllerRequestImpl();

	static Param param(String name, String source, String dataType) {
		return new Param(name, source, dataType, null, null, null);
	}

	static Dataset dataset(String id, String source, Param... params) {
		Dataset dataset = new Dataset();
		dataset.setId(id);
		dataset.setSource(source);
		dataset.setParams(asList(params));
		return dataset;
	}

	private String map(Dataset dataset) throws Exception {
		Result result = new Result();
		result.addAllDatasets(engine.fillDatasets(Collections.singletonList(dataset), request, null));
		return ResultToJSON.convert(result);
	}

	@Test
	public void mapsParamsRecordsAndDatasetsIntoAResult() throws Exception {
		Record user = new Record();
		user.setId("user");
		user.setSource("$.user");
		user.setParams(asList(param("name", "name", "string"), param("tags", "tags", "collection")));
		Result result = new Result();
		// who reads an absolute path with session scope; none points at a missing path and is
		// absent from the output rather than written as null.
		result.addAllParams(engine.fillParams(asList(new Param("who", "$.user.name", "string", null, null, "session"),
				param("none", "$.missing", "string")), request, null));
		result.addAllRecords(engine.fillRecords(Collections.singletonList(user), request, null));
		result.addAllDatasets(engine.fillDatasets(Collections.singletonList(
				dataset("items", "$.items[*]", param("id", "id", "number"), param("name", "name", "string"))), request, null));

		// tags is a collection, so it stays a JSON array; id is a number, so 1 not "1"; price is
		// not defined, so it is dropped.
		assertEquals("{\"who\":\"Ann\",\"user\":{\"name\":\"Ann\",\"tags\":[\"a\",\"b\"]},"
				+ "\"items\":[{\"id\":1,\"name\":\"x\"},{\"id\":2,\"name\":\"y\"}]}", ResultToJSON.convert(result));
		// Only the session-scoped param reaches the session.
		assertEquals(Collections.singletonMap("who", "Ann"), request.getSession());
	}

	@Test
	public void mapsNestedWildcardDataset() throws Exception {
		// Both groups' members flatten into one array of four; the empty member gives a record
		// with no params, written as {}.
		assertEquals("{\"members\":[{\"n\":\"p\"},{\"n\":\"q\"},{\"n\":\"r\"},{}]}",
				map(dataset("members", "$.groups[*].members[*]", param("n", "n", "string"))));
	}

	@Test
	public void mapsDatasetByExpressionAndDropsAnEmptySelection() throws Exception {
		assertEquals("{\"dear\":[{\"name\":\"y\"}]}",
				map(dataset("dear", "$.items[?(@.price > 10)]", param("name", "name", "string"))));
		// Only y has a price above 10; nothing exceeds 100, and an empty selection adds no dataset
		// at all, so the output is {} rather than an empty array.
		assertEquals("{}", map(dataset("none", "$.items[?(@.price > 100)]", param("name", "name", "string"))));
	}
}

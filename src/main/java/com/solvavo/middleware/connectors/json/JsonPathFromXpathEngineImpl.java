/*
 * Maps a parsed JSON document onto the middleware's result params, records and datasets. Each
 * definition's source is written as an XPath-style path, and XpathToJsonPath converts it to
 * JsonPath before the read. The constructor parses the JSON once, and fillParams, fillRecords and
 * fillDatasets read against that root. processRecord and processDataset recurse. Each JSON object
 * they select is serialized and parsed again as its own DocumentContext, so nested params, records
 * and datasets resolve relative to that object. Records and datasets whose path selects nothing
 * are left out rather than added empty.
 */
package com.solvavo.middleware.connectors.json;

import com.jayway.jsonpath.DocumentContext;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Dataset;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Record;
import com.solvavo.middleware.utilities.JsonPathUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPathFromXpathEngineImpl implements JsonPathEngine {

	private static final Logger LOGGER = Logger.getLogger(JsonPathFromXpathEngineImpl.class);

	/**
	 * Root context, parsed once in the constructor and shared by the three top-level fill methods;
	 * nested levels build their own contexts from the selected objects.
	 */
	private final DocumentContext jsonDocument;

	public JsonPathFromXpathEngineImpl(String jsonString) {
		this.jsonDocument = com.jayway.jsonpath.JsonPath.parse(jsonString);
	}

	@Override
	public List<com.solvavo.middleware.dataobject.Param> fillParams(List<Param> sparams, DataControllerRequest request,
			String parentPath) throws ConnectorException, JSONException, XPathExpressionException {
		List<com.solvavo.middleware.dataobject.Param> paramList = new ArrayList<>();
		// Each param produced here is added to the list and then handed to
		// JsonPathUtil.setParamValueToSession together with its definition and the request.
		for (Param sparam : sparams) {

			LOGGER.D().debugLog(Logger.T, "Processing jsonpath for param: {}", sparam.getName());

			// convertXpathToJsonPath returns null for a blank source, so params without a source
			// are skipped by the check below.
			String source = XpathToJsonPath.convertXpathToJsonPath(sparam.getSource());
			if (StringUtils.isNotBlank(source)) {

				Object resultObj = JsonPath.read(jsonDocument, source);
				if (resultObj == null && JSONObject.NULL.equals(resultObj)) {
					continue;
				}
				com.solvavo.middleware.dataobject.Param param = prepareParam(sparam, resultObj);
				paramList.add(param);
				JsonPathUtil.setParamValueToSession(param, request, sparam);
			}
		}
		return paramList;
	}

	@Override
	public List<com.solvavo.middleware.dataobject.Record> fillRecords(List<Record> records,
			DataControllerRequest request, String parentPath) throws JSONException, XPathExpressionException {

		List<com.solvavo.middleware.dataobject.Record> recordList = new ArrayList<>();

		for (Record sRecord : records) {
			LOGGER.D().debugLog(Logger.T, "Processing jsonpath for record: {}", sRecord.getId());
			// Top-level records are resolved from the root with no parent, so they end up only in
			// the returned list.
			com.solvavo.middleware.dataobject.Record record = processRecord(jsonDocument, null, sRecord, request);
			if (record != null) {
				recordList.add(record);
			}
		}
		return recordList;
	}

	@Override
	public List<com.solvavo.middleware.dataobject.Dataset> fillDatasets(List<Dataset> sdatasets,
			DataControllerRequest request, String parentPath) throws JSONException, XPathExpressionException {
		// Datasets at the top level are resolved with the root document as their context.
		return processDatasetList(sdatasets, request, jsonDocument);
	}

	public void fillRecordsOfDataset(List<Record> srecords, DocumentContext current,
			com.solvavo.middleware.dataobject.Record parentRecord, DataControllerRequest request)
			throws JSONException, XPathExpressionException {

		// A null definition list leaves parentRecord unchanged; otherwise each record is resolved
		// against current and attached to parentRecord.
		if (srecords != null) {

			for (Record sRecord : srecords) {
				com.solvavo.middleware.dataobject.Record record = processRecord(current, null, sRecord, request);
				if (record != null) {
					parentRecord.addRecord(record);
				}
			}
		}
	}

	private List<com.solvavo.middleware.dataobject.Dataset> processDatasetList(List<Dataset> sdatasets,
			DataControllerRequest request, DocumentContext next) throws XPathExpressionException {

		List<com.solvavo.middleware.dataobject.Dataset> datasetList = new ArrayList<>();
		for (Dataset sdataset : sdatasets) {
			LOGGER.D().debugLog(Logger.T, "Processing jsonpath for dataset: {}", sdataset.getId());
			com.solvavo.middleware.dataobject.Dataset processDataset = processDataset(sdataset, request, next);
			if (processDataset != null) {
				datasetList.add(processDataset);
			}
		}
		return datasetList;
	}

	private com.solvavo.middleware.dataobject.Param prepareParam(Param sparam, Object resultObj) {
		LOGGER.D().debugLog(Logger.T, "Preparing param for: {}", sparam.getName());
		String retValue = "";
		// The string value of an array result is the text of its first element, or "" for an empty
		// array. For example, ["a","b"] gives "a"; any other result uses its toString.
		if (resultObj instanceof JSONArray) {
			JSONArray resultArray = (JSONArray) resultObj;
			if (resultArray.length() > 0) {
				retValue = resultArray.get(0).toString();
			}
		} else {
			retValue = resultObj.toString();
		}
		com.solvavo.middleware.dataobject.Param param = new com.solvavo.middleware.dataobject.Param(
				sparam.getName(), retValue, sparam.getDataType(), sparam.getFormat(), sparam.getFormatvalue());

		// Collection-typed params also keep the raw result as their object value, unless the
		// string value is "NULL" in any case. A lone JSONObject is wrapped in a one-element array,
		// so the object value is an array.
		if (!"NULL".equalsIgnoreCase(retValue) && "collection".equals(sparam.getDataType())) {
			if (resultObj instanceof JSONObject) {
				JSONArray arrayValue = new JSONArray().put(resultObj);
				param.setObjectValue(arrayValue);
			} else {
				param.setObjectValue(resultObj);
			}
		}

		return param;
	}

	private com.solvavo.middleware.dataobject.Record processRecord(DocumentContext current,
			com.solvavo.middleware.dataobject.Record parentRecord, Record sRecord, DataControllerRequest request)
			throws XPathExpressionException {

		LOGGER.D().debugLog(Logger.T, "Processing jsonpath for record: {}", sRecord.getId());

		String source = XpathToJsonPath.convertXpathToJsonPath(sRecord.getSource());

		Object jsonObject = JsonPath.read(current, source);

		// A result that is the string "NULL" is treated as no match.
		if (jsonObject instanceof String && "NULL".equalsIgnoreCase((String) jsonObject)) {
			return null;
		}

		// An array yields its first element only when that element is a JSON object, and any other
		// array yields null; a non-array result is taken as the object. For example,
		// [{"id":1},{"id":2}] builds the record from {"id":1} alone, and [1,2] skips the record.
		JSONObject next = (jsonObject instanceof JSONArray) && ((JSONArray) jsonObject).length() > 0
				&& ((JSONArray) jsonObject).optJSONObject(0) != null ? ((JSONArray) jsonObject).getJSONObject(0)
						: (jsonObject instanceof JSONArray) ? null : (JSONObject) jsonObject;

		if (next == null) {
			LOGGER.D().debugLog(Logger.T, "Ignoring|No Record found for Json Path [{}]",
					sRecord.getSource());
			return null;
		}

		com.solvavo.middleware.dataobject.Record record = new com.solvavo.middleware.dataobject.Record();
		record.setId(sRecord.getId());

		// The chosen object is parsed again as its own document, so the record's nested paths
		// resolve from it as root.
		DocumentContext nextData = com.jayway.jsonpath.JsonPath.parse(next.toString());
		fillParamsOfDataset(sRecord.getParams(), nextData, record);

		if (parentRecord != null) {
			parentRecord.addRecord(record);
		}

		// The order is params first, then nested datasets, then nested records, all read from the
		// same nested context.
		List<com.solvavo.middleware.dataobject.Dataset> datasetList = processDatasetList(sRecord.getDatasets(),
				request, nextData);
		record.addAllDatasets(datasetList);

		fillRecordsOfDataset(sRecord.getRecords(), nextData, record, request);

		return record;
	}

	private com.solvavo.middleware.dataobject.Dataset processDataset(Dataset sdataset,
			DataControllerRequest request, DocumentContext input) throws XPathExpressionException {

		LOGGER.D().debugLog(Logger.T, "Processing jsonpath for dataset: {}", sdataset.getId());

		String dsource = XpathToJsonPath.convertXpathToJsonPath(sdataset.getSource());
		String id = sdataset.getId();

		LOGGER.D().debugLog(Logger.T, "Source: {}", dsource);

		// A blank dataset source converts to null, and the dataset is then dropped through the
		// final return.
		if (dsource != null) {
			// An empty path selects the whole input, read from its root.
			Object currentSelection = JsonPath.read(input, "".equalsIgnoreCase(dsource) ? "$" : dsource);
			if (currentSelection == null) {
				LOGGER.D().debugLog(Logger.T, "Dataset '{}' with Path '{}' Not Found", id, dsource);
				return null;
			}

			com.solvavo.middleware.dataobject.Dataset rdataset = new com.solvavo.middleware.dataobject.Dataset(id);
			// An array gives one record per object element, and an empty array drops the dataset.
			// A single object gives a one-record dataset, and any other value, such as a string or
			// number, drops it.
			if (currentSelection instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) currentSelection;
				if (jsonArray.length() == 0) {
					LOGGER.D().debugLog(Logger.T, "Ignoring. No Dataset found for JSON Path [{}]",
							dsource);
					return null;
				}
				prepareRecordFromDataset(sdataset, request, rdataset, jsonArray);
			} else if (currentSelection instanceof JSONObject) {
				rdataset.addRecord(getRecordFromJSONObject(sdataset, request, (JSONObject) currentSelection));
			} else {
				LOGGER.D().debugLog(Logger.T, "Ignoring. Dataset '{}' specified with Path '{}' Not found",
						id, dsource);
				return null;
			}

			return rdataset;

		}

		return null;
	}

	private void prepareRecordFromDataset(Dataset sdataset, DataControllerRequest request,
			com.solvavo.middleware.dataobject.Dataset rdataset, JSONArray jsonArray) throws XPathExpressionException {

		// optJSONObject returns null for elements that are not objects, so those are skipped; for
		// example, [{"a":1}, 5] yields one record.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject current = jsonArray.optJSONObject(i);
			if (current != null) {
				rdataset.addRecord(getRecordFromJSONObject(sdataset, request, current));
			}
		}
	}

	private void fillParamsOfDataset(List<Param> sparams, DocumentContext current,
			com.solvavo.middleware.dataobject.Record record) throws JSONException, XPathExpressionException {

		// Unlike fillParams, params filled here are not stored in the session. Blank sources and
		// null results add nothing.
		for (Param sparam : sparams) {

			LOGGER.D().debugLog(Logger.T, "processing jsonpath for param:{} for record {}",
					sparam.getName(), record.getId());

			String source = XpathToJsonPath.convertXpathToJsonPath(sparam.getSource());
			if (StringUtils.isNotBlank(source)) {

				Object resultObj = JsonPath.read(current, source);
				if (resultObj != null) {
					record.addParam(prepareParam(sparam, resultObj));
				}

			}
		}

	}

	/**
	 * Builds one record from a single element of a dataset. Its params, child records and child
	 * datasets are all resolved against that element, and child datasets that match nothing are
	 * omitted.
	 */
	private com.solvavo.middleware.dataobject.Record getRecordFromJSONObject(Dataset sdataset,
			DataControllerRequest request, JSONObject current) throws XPathExpressionException, JSONException {
		com.solvavo.middleware.dataobject.Record record = new com.solvavo.middleware.dataobject.Record();

		DocumentContext nextData = com.jayway.jsonpath.JsonPath.parse(current.toString());

		this.fillParamsOfDataset(sdataset.getParams(), nextData, record);
		this.fillRecordsOfDataset(sdataset.getRecords(), nextData, record, request);

		List<Dataset> datasets = sdataset.getDatasets();
		if (datasets != null) {
			for (Dataset chSDataset : datasets) {
				com.solvavo.middleware.dataobject.Dataset processDataset = processDataset(chSDataset, request,
						nextData);
				if (processDataset != null) {
					record.addDataset(processDataset);
				}
			}
		}

		return record;
	}
}

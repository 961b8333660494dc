/*
 * Builds output Param, Record and Dataset trees from registry definitions by evaluating JSON paths
 * against one parsed document. fillRecords and fillDatasets recurse into each other, each child
 * path being the parent path joined to the child's source with a dot. A dataset whose source ends
 * in [*] or .* is expanded index by index over the document; any other dataset source is read
 * first, and the selection is handed to a fresh engine that treats it as a root-level array.
 * Missing paths are logged and the item skipped rather than failing the whole fill.
 */
package com.solvavo.middleware.connectors.json;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.PathNotFoundException;
import com.kony.mobilefabric.temenos.Logger;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.utilities.JsonPathUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;

import org.apache.commons.lang3.StringUtils;

public class JsonPathEngineImpl implements JsonPathEngine {
	private static final Logger LOGGER = Logger.getLogger(JsonPathEngineImpl.class);

	private static final String RELATIVE_JSON_PATH_APPENDER = ".";
	private static final String DATASET_PATTERN = ".*(\\[\\*\\]|\\.\\*)$";

	/**
	 * Parsed once per engine; every read in this instance goes against this document, while
	 * expression datasets get an engine of their own.
	 */
	private final DocumentContext documentContext;

	public JsonPathEngineImpl(final String jsonString) {
		documentContext = com.jayway.jsonpath.JsonPath.parse(jsonString);
	}

	@Override
	public List<Param> fillParams(final List<com.solvavo.middleware.registry.vo.Param> sparams, final DataControllerRequest request,
			final String parentPath) throws ConnectorException {
		final List<Param> finalParams = new ArrayList<>();
		for (final com.solvavo.middleware.registry.vo.Param sparam : sparams) {
			LOGGER.D().debugLog(Logger.T, "Processing JSON path for param: {}", sparam.getName());
			
			final String path = getRelativePath(parentPath, sparam.getSource());
			if (StringUtils.isNotBlank(path)) {
				final Object resultObj = readPathFromDocumentContext(path);
				// A null result, including a path that was not found, drops the param entirely
				// instead of adding an empty one.
				if (resultObj != null) {
					final Param param = prepareParam(sparam, resultObj);
					finalParams.add(param);
					JsonPathUtil.setParamValueToSession(param, request, sparam);					
				}
			}
		}
		return finalParams;
	}

	@Override
	public List<Record> fillRecords(final List<com.solvavo.middleware.registry.vo.Record> records,
			final DataControllerRequest request, final String parentPath) throws ConnectorException {
		final List<Record> finalRecords = new ArrayList<>();
		for (final com.solvavo.middleware.registry.vo.Record sRecord : records) {
			LOGGER.D().debugLog(Logger.T, "Processing JSON path for record: {}", sRecord.getId());
			final String recordPath = getRelativePath(parentPath, sRecord.getSource());
			// A record is always added, even when none of its params, records or datasets resolve.
			final Record record = new Record();
			record.setId(sRecord.getId());
			record.addAllParams(fillParams(sRecord.getParams(), request, recordPath));
			record.addAllRecords(fillRecords(sRecord.getRecords(), request, recordPath));
			record.addAllDatasets(fillDatasets(sRecord.getDatasets(), request, recordPath));
			finalRecords.add(record);
		}
		return finalRecords;
	}

	@Override
	public List<Dataset> fillDatasets(final List<com.solvavo.middleware.registry.vo.Dataset> sdatasets, final DataControllerRequest request,
			final String parentPath) throws ConnectorException {
		final List<Dataset> datasets = new ArrayList<>();
		for (final com.solvavo.middleware.registry.vo.Dataset sdataset : sdatasets) {
			LOGGER.D().debugLog(Logger.T, "Processing JSON path for dataset: {}", sdataset.getId());
			final String datasetPath = getRelativePath(parentPath, sdataset.getSource());
			// The pattern is tested against the dataset's own source, not the combined path.
			final Dataset dataset = sdataset.getSource().matches(DATASET_PATTERN) ?
					evaluateDatasetWithoutExpression(sdataset, request, datasetPath) :
					evaluateDatasetWithExpression(sdataset, request, datasetPath);
			// Only the expression branch can return null, when its selection is missing or empty.
			if (dataset != null) {
				datasets.add(dataset);
			}
		}
		return datasets;
	}

	private Dataset evaluateDatasetWithoutExpression(final com.solvavo.middleware.registry.vo.Dataset sdataset,
			final DataControllerRequest request, final String datasetPath) throws ConnectorException {
		LOGGER.D().debugLog(Logger.T, "Processing dataset without expression");
		final Dataset rdataset = new Dataset(sdataset.getId());
		// Remove all '.*' and '[*]' syntaxes.
		final String path = datasetPath.replaceAll("(\\[\\*\\]|\\.\\*)", "");
		// Length is the size of the array the wildcard path selects; a missing path gives 0 and so
		// an empty dataset.
		final int length = getDatasetLength(datasetPath);
		LOGGER.D().debugLog(Logger.T, "Total dataset records {}", length);
		if (length > 0) {
			int starCounter = 0;
			// Counts every '*' in the combined path; there is at least one because the source
			// ended with a wildcard, and more than one sends params through the nested reader.
			for (int iterator = 0; iterator < datasetPath.length(); iterator++) {
				if (datasetPath.charAt(iterator) == '*') {
					starCounter++;
				}
			}
			List<List<Param>> paramsList;
			if (starCounter == 1) {
				paramsList = fillParamsForDataSet(sdataset.getParams(), datasetPath);
			} else {
				paramsList = fillParamsForNestedDataSet(sdataset.getParams(), datasetPath);
			}

			for (int i = 0; i < length; i++) {

				final Record record = new Record();
				// A row list can be missing or empty for an index, in which case the record
				// carries no params.
				if (paramsList.size() > i && paramsList.get(i).size() > 0) {
					record.addAllParams(paramsList.get(i));
				}

				// Evaluate the records under a dataset list with dynamic indexing.
				final String currentPath = path.concat("[" + i + "]");
				// For a dataset path of $.accounts[*], record 2 resolves its child records and
				// datasets under $.accounts[2].
				record.addAllRecords(fillRecords(sdataset.getRecords(), request, currentPath));
				record.addAllDatasets(fillDatasets(sdataset.getDatasets(), request, currentPath));
				rdataset.addRecord(record);
			}
		}
		return rdataset;
	}

	private Dataset evaluateDatasetWithExpression(final com.solvavo.middleware.registry.vo.Dataset sdataset,
			final DataControllerRequest request, final String datasetPath) throws ConnectorException {
		LOGGER.D().debugLog(Logger.T, "Processing dataset with expression");
		Dataset returnDataset = null;
		final Object currentSelection = readPathFromDocumentContext(datasetPath);

		// Null, empty-text and empty-array selections produce no dataset at all.
		if (currentSelection != null && !StringUtils.isEmpty(currentSelection.toString()) &&
				!(currentSelection instanceof JSONArray && ((JSONArray) currentSelection).size() == 0)) {
			// The selection's string form is parsed as a new document, so paths in the copied
			// definition are relative to the selected value.
			final JsonPathEngineImpl engine = new JsonPathEngineImpl(currentSelection.toString());
			final com.solvavo.middleware.registry.vo.Dataset currentDataset = copyDataset(sdataset);
			final List<com.solvavo.middleware.registry.vo.Dataset> datasetList = new ArrayList<>();
			datasetList.add(currentDataset);
			// With a null parent path the copy's source $.[*] is the full path, which matches
			// DATASET_PATTERN and so takes the index-based branch, one record per element of the
			// selection.
			final List<Dataset> datasets = engine.fillDatasets(datasetList, request, null);
			returnDataset = datasets.size() > 0 ? datasets.get(0) : null;
		}
		return returnDataset;
	}

	/**
	 * Works on a copy so that forcing the source to $.[*] leaves the caller's definition with its
	 * own source.
	 */
	private com.solvavo.middleware.registry.vo.Dataset copyDataset(
			final com.solvavo.middleware.registry.vo.Dataset sdataset) {
		final com.solvavo.middleware.registry.vo.Dataset currentDataset = new com.solvavo.middleware.registry.vo.Dataset();
		currentDataset.setDatasets(sdataset.getDatasets());
		currentDataset.setId(sdataset.getId());
		currentDataset.setRecords(sdataset.getRecords());
		currentDataset.setParams(sdataset.getParams());
		currentDataset.setSource("$.[*]");
		return currentDataset;
	}

	private List<List<Param>> fillParamsForDataSet(final List<com.solvavo.middleware.registry.vo.Param> params,
			final String parentPath) {
		final List<List<Param>> paramList = new ArrayList<>();
		// Reads the raw value straight from the document, without the JsonPath wrapper's checks,
		// and counts its elements with the length() path function.
		final Object dataSetObject = documentContext.read(parentPath);
		final DocumentContext dataSetcontext = com.jayway.jsonpath.JsonPath.parse(dataSetObject);
		final int dataSetlength = dataSetcontext.read("$.length()");
		for (int recordIndex = 0; recordIndex < dataSetlength; recordIndex++) {
			paramList.add(recordIndex, new ArrayList<>());
			for (final com.solvavo.middleware.registry.vo.Param sparam : params) {
				try {
					// For parent $.accounts[*], record index 1 and param source id this reads
					// $.accounts[1].id.
					final String paramSource = parentPath.replaceAll("(\\[\\*\\]|\\.\\*)", "")
							.concat("[" + recordIndex + "].").concat(sparam.getSource());
					final Object result = documentContext.read(paramSource);
					if (result != null) {
						paramList.get(recordIndex).add(prepareParam(sparam, result));
					}
				} catch (final PathNotFoundException exception) {
					LOGGER.W().warnLog(Logger.T, "No record found in the given path", exception);
				}
			}
		}
		return paramList;
	}

	private List<List<Param>> fillParamsForNestedDataSet(final List<com.solvavo.middleware.registry.vo.Param> params,
			final String parentPath) {
		final List<List<Param>> paramList = new ArrayList<>();
		for (final com.solvavo.middleware.registry.vo.Param sparam : params) {
			// Wildcards are stripped from the param's own source while the parent keeps its own,
			// so parent $.a[*].b[*] with source id reads $.a[*].b[*].id as one flat list whose
			// element i goes to row i.
			String paramPath = sparam.getSource().replaceAll("(\\[\\*\\]|\\.\\*)", "");
			paramPath = getRelativePath(parentPath, paramPath);
			LOGGER.D().debugLog(Logger.T, "evaluating paramPath {}", paramPath);
			try {
				final List<Object> resultObj = documentContext.read(paramPath);
				for (int i = 0; i < resultObj.size(); i++) {
					// Rows are created on demand, so the number of rows follows the longest param
					// result.
					if (paramList.size() < i + 1) {
						paramList.add(i, new ArrayList<>());
					}
					if (resultObj.get(i) != null) {
						paramList.get(i).add(prepareParam(sparam, resultObj.get(i)));
					}
				}
			} catch (final PathNotFoundException exception) {
				LOGGER.W().warnLog(Logger.T, "No record found in the given path", exception);
			}
		}
		return paramList;
	}

	private int getDatasetLength(final String datasetPath) {
		int length = 0;
		try {
			final JSONArray lengthArray = documentContext.read(datasetPath, JSONArray.class);
			length = lengthArray.size();
		} catch (final PathNotFoundException exception) {
			LOGGER.E().errorLog(Logger.T, "No record found in the given path: {}", exception.getMessage());
			LOGGER.W().warnLog(Logger.T, "No record found in the given path", exception);
		}
		return length;
	}

	/**
	 * An empty source reuses the parent path, a null parent leaves the source as given, and
	 * otherwise the two are joined: $.a[0] and b give $.a[0].b.
	 */
	private String getRelativePath(final String parentPath, final String path) {
		String returnPath = path;
		if (StringUtils.isEmpty(path)) {
			returnPath = parentPath;
		} else if (parentPath != null) {
			returnPath = parentPath + RELATIVE_JSON_PATH_APPENDER + path;
		}
		return returnPath;
	}

	/**
	 * An array result keeps only its first element's text, null when that element is null and an
	 * empty string when the array is empty; any other result uses toString.
	 */
	private Param prepareParam(final com.solvavo.middleware.registry.vo.Param sparam, final Object resultObj) {
		String retValue = "";
		if (resultObj instanceof JSONArray) {
			final JSONArray resultArray = (JSONArray) resultObj;
			if (resultArray.size() > 0) {
				final Object value = resultArray.get(0);
				retValue = value != null ? value.toString() : null;
			}
		} else {
			retValue = resultObj.toString();
		}
		final Param param = new Param(sparam.getName(), retValue, sparam.getDataType(), sparam.getFormat(), sparam.getFormatvalue());
		// Collection params also keep the raw result as their object value.
		if ("collection".equals(sparam.getDataType())) {
			param.setObjectValue(resultObj);
		}
		return param;
	}

	/**
	 * Only PathNotFoundException becomes null; invalid paths and other read errors reach the
	 * caller.
	 */
	private Object readPathFromDocumentContext(final String path) {
		try {
			return documentContext.read(path);
		} catch (final PathNotFoundException e) {
			LOGGER.E().errorLog(Logger.T, "No record found in the given path: {}", e.getMessage());
			LOGGER.W().warnLog(Logger.T, "No record found in the given path", e);
			return null;
		}
	}
}

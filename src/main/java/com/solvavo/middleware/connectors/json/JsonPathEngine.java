/*
 * Turns registry definitions (registry.vo Param, Record, Dataset) into the dataobject types a
 * Result collects; callers add each returned list to the Result, passing null as parentPath at the
 * top level.
 */
package com.solvavo.middleware.connectors.json;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.exceptions.ConnectorException;

import java.util.List;

import javax.xml.xpath.XPathExpressionException;

/**
 * Maps one JSON document into result params, records and datasets by their definitions.
 */
public interface JsonPathEngine {

	/**
	 * The request is where a session-scoped param stores its value; in the tests a param whose
	 * path finds nothing is left out of the returned list.
	 */
	List<Param> fillParams(List<com.solvavo.middleware.registry.vo.Param> sparams, DataControllerRequest request,
			String parentPath) throws ConnectorException, XPathExpressionException;

	List<Record> fillRecords(List<com.solvavo.middleware.registry.vo.Record> records, DataControllerRequest request,
			String parentPath) throws ConnectorException, XPathExpressionException;

	List<Dataset> fillDatasets(List<com.solvavo.middleware.registry.vo.Dataset> sdatasets,
			DataControllerRequest request, String parentPath) throws ConnectorException, XPathExpressionException;
}

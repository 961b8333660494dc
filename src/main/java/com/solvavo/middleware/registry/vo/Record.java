/*
 * Definitions start with empty ArrayLists, so a record with nothing set has no params or children;
 * in the tests a child's source is read relative to its parent's, as "/pet" under "/shop/owner".
 */
package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a record: its id, the path it is read from, and the params, records and
 * datasets under it.
 */
public class Record {
    private String id;
    private String source;
    private List<Param> params = new ArrayList<>();
    private List<Record> records = new ArrayList<>();
    private List<Dataset> datasets = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<Param> getParams() {
        return params;
    }

    /**
     * Stores the given list itself; after setParams(Arrays.asList(...)), adding to getParams()
     * throws UnsupportedOperationException.
     */
    public void setParams(List<Param> params) {
        this.params = params;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public List<Dataset> getDatasets() {
        return datasets;
    }

    public void setDatasets(List<Dataset> datasets) {
        this.datasets = datasets;
    }
}

/*
 * Collects params, child records and datasets in insertion order in lists fixed for the object's
 * life; ResultToJSON writes them in that order, keyed by param name, record id and dataset id.
 */
package com.solvavo.middleware.dataobject;

import java.util.ArrayList;
import java.util.List;

public class Record {
    /**
     * Only mutable field; ResultToJSON uses it as this record's key inside its parent.
     */
    private String id;
    private final List<Param> params = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Dataset> datasets = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Param> getParams() {
        return params;
    }

    public List<Record> getRecords() {
        return records;
    }

    public List<Dataset> getDatasets() {
        return datasets;
    }

    public void addParam(Param param) {
        params.add(param);
    }

    /**
     * Appends every element in order; no duplicate name is checked here.
     */
    public void addAllParams(List<Param> params) {
        this.params.addAll(params);
    }

    public void addRecord(Record record) {
        records.add(record);
    }

    public void addAllRecords(List<Record> records) {
        this.records.addAll(records);
    }

    public void addDataset(Dataset dataset) {
        datasets.add(dataset);
    }

    public void addAllDatasets(List<Dataset> datasets) {
        this.datasets.addAll(datasets);
    }
}

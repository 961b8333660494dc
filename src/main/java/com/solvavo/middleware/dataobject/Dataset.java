/*
 * Holds an id and its records in insertion order; ResultToJSON writes them as one JSON array under
 * the id.
 */
package com.solvavo.middleware.dataobject;

import java.util.ArrayList;
import java.util.List;

public class Dataset {
    private final String id;
    private final List<Record> records = new ArrayList<>();

    public Dataset(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void addRecord(Record record) {
        records.add(record);
    }
}

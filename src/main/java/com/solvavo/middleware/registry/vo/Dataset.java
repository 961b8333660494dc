package com.solvavo.middleware.registry.vo;

/**
 * The definition of a dataset: the same as a record's, its source selecting the records.
 */
public class Dataset extends Record {
}

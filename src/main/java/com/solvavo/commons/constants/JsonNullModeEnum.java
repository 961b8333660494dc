package com.solvavo.commons.constants;

/**
 * How a JSON null read by a JSON path is returned: as the string "null", or as null.
 */
public enum JsonNullModeEnum {
	STRINGIFIED_NULL, IGNORE_NULL
}

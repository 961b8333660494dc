package com.solvavo.middleware.dataobject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.solvavo.middleware.controller.DataControllerResponse;

import java.math.BigDecimal;
import java.util.Map;

import net.minidev.json.JSONValue;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Gives the JSON text of a result: each param name to its value, each record id to an object and
 * each dataset id to an array of objects.
 */
public final class ResultToJSON {

    public static String convert(Result result) {
        return toJson(result).toString();
    }

    /**
     * A result carries no headers, so none are added to the response.
     */
    public static String convert(Result result, DataControllerResponse response) {
        return convert(result);
    }

    private static JsonObject toJson(Record record) {
        JsonObject json = new JsonObject();
        for (Param param : record.getParams()) {
            json.add(param.getName(), toJson(param));
        }
        for (Record child : record.getRecords()) {
            json.add(child.getId(), toJson(child));
        }
        for (Dataset dataset : record.getDatasets()) {
            JsonArray records = new JsonArray();
            for (Record child : dataset.getRecords()) {
                records.add(toJson(child));
            }
            json.add(dataset.getId(), records);
        }
        return json;
    }

    /**
     * Numeric params give numbers and collection params their object value as JSON; any other
     * value is a string.
     */
    private static JsonElement toJson(Param param) {
        Object objectValue = param.getObjectValue();
        if ("collection".equals(param.getType()) && objectValue != null) {
            return JsonParser.parseString(objectValue instanceof Map ? JSONValue.toJSONString(objectValue)
                    : objectValue.toString());
        }
        String value = param.getValue();
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        return "number".equals(param.getType()) && NumberUtils.isParsable(value)
                ? new JsonPrimitive(new BigDecimal(value)) : new JsonPrimitive(value);
    }

    private ResultToJSON() {
    }
}

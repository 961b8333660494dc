/*
 * Builds definitions by hand and runs them through one JsonPathEngineImpl over the whole file: an
 * absolute top-level param, a record whose param sources are read relative to its own source, and
 * a dataset whose [*] source yields one record per array element. The lists the engine returns are
 * all added to one Result before it is written out.
 */
import com.solvavo.middleware.connectors.json.JsonPathEngineImpl;
import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.registry.vo.Dataset;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Record;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

/**
 * Maps a JSON response file by JSONPath definitions (a param, a record and a [*] dataset) into a
 * Result and prints its JSON. The file's path is the only argument.
 */
public class MapResponseExample {

    /**
     * Without an argument, args[0] throws ArrayIndexOutOfBoundsException before anything is read.
     */
    public static void main(String[] args) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        JsonPathEngineImpl engine = new JsonPathEngineImpl(json);
        DataControllerRequestImpl request = new DataControllerRequestImpl();

        Record customer = new Record();
        customer.setId("customer");
        customer.setSource("$.customer");
        // Each trailing null leaves format, formatvalue and scope unset, so no value is put into
        // the request's session.
        customer.setParams(Arrays.asList(new Param("name", "name", "string", null, null, null),
                new Param("city", "city", "string", null, null, null)));

        Dataset orders = new Dataset();
        orders.setId("orders");
        orders.setSource("$.orders[*]");
        orders.setParams(Arrays.asList(new Param("id", "id", "number", null, null, null),
                new Param("item", "item", "string", null, null, null),
                new Param("total", "total", "number", null, null, null)));

        Result result = new Result();
        // Top-level calls pass null as parentPath.
        result.addAllParams(engine.fillParams(
                Collections.singletonList(new Param("status", "$.status", "string", null, null, null)), request, null));
        result.addAllRecords(engine.fillRecords(Collections.singletonList(customer), request, null));
        result.addAllDatasets(engine.fillDatasets(Collections.singletonList(orders), request, null));
        // ResultToJSON writes params, then records, then datasets, whatever order they were added
        // in; number params print as JSON numbers when parsable.
        System.out.println(ResultToJSON.convert(result));
    }
}

// Stand-in for RxVolley's HttpParams (not served): the headers and the form or JSON body of a request.
package com.kymjs.rxvolley.client;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String jsonParams;

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}

package com.application.cricket.object;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * What NetworkAsyncTask hands back for one request: the HTTP code (or 995 to 999 for a local
 * failure), and the parsed body of a 200.
 */
public class ApiResult {

    private int responseCode;
    private String responseMsg;
    private Map<String, List<String>> headerMap;
    private Exception exception;
    private JSONObject jsonObj;
    private String apiName;

    public ApiResult(int responseCode, String responseMsg, Map<String, List<String>> headerMap, Exception exception, JSONObject jsonObj, String apiName) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
        this.headerMap = headerMap;
        this.exception = exception;
        this.jsonObj = jsonObj;
        this.apiName = apiName;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getApiName() {
        return apiName;
    }
}

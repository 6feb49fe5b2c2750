/*
 * Holds one request's name, URL, method, body and JSON flag, version, session id and callback. The
 * constructor sets every field once, and the class has only getters, so no field can be reassigned
 * after construction.
 */
package com.application.cricket.object;

import com.application.cricket.util.CustomCallBack;

import java.net.URL;

/**
 * One request as NetworkManager builds it and NetworkAsyncTask sends it.
 */
public class ApiInfo {

    private String apiName;
    private URL url;
    private String method;
    private boolean isJsonData;
    private String data;
    private String version;
    private String sessionId;
    private CustomCallBack customCallBack;

    /**
     * Arguments are positional, and data, version and sessionId are adjacent Strings, so passing
     * them in the wrong order still compiles.
     */
    public ApiInfo(String apiName, URL url, String method, boolean isJsonData, String data, String version, String sessionId, CustomCallBack customCallBack) {
        this.apiName = apiName;
        this.url = url;
        this.method = method;
        this.isJsonData = isJsonData;
        this.data = data;
        this.version = version;
        this.sessionId = sessionId;
        this.customCallBack = customCallBack;
    }

    public String getApiName() {
        return apiName;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public boolean isJsonData() {
        return isJsonData;
    }

    public String getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public String getSessionId() {
        return sessionId;
    }

    public CustomCallBack getCustomCallBack() {
        return customCallBack;
    }
}

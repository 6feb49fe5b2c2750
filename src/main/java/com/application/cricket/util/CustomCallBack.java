/*
 * One holder with two listener slots. The network layer hands a raw ApiResult to the
 * NetworkCallback, which ApiManager fills with itself, and ApiManager passes its reading on to the
 * ApiCallback. Each setter replaces the previous listener.
 */
package com.application.cricket.util;

import com.application.cricket.object.ApiResult;

public class CustomCallBack {

    private NetworkCallback networkCallback;
    private ApiCallback apiCallback;

    public CustomCallBack() {

    }

    public NetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public ApiCallback getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    /**
     * After this, ApiManager drops incoming replies, because it checks for a null ApiCallback.
     */
    public void removeApiCallback() {
        this.apiCallback = null;
    }

    public interface NetworkCallback {
        void onNetworkResult(ApiResult apiResult);
    }

    public interface ApiCallback {
        void onApiResult(boolean isSuccess, String apiName, String message);
    }
}

/*
 * Builds an ApiInfo for each kind of request and starts a new NetworkAsyncTask for it, reporting
 * every result to the CustomCallBack given to the constructor. The variants differ only in HTTP
 * method, optional body and whether version and session id headers are attached; each call
 * overwrites mApiInfo with its own request.
 */
package com.application.cricket.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.application.cricket.R;
import com.application.cricket.object.ApiInfo;

import java.net.URL;

public class NetworkManager {
    private final String TAG = this.getClass().getSimpleName();

    private CustomCallBack mCustomCallBack;
    private ApiInfo mApiInfo;

    public NetworkManager(CustomCallBack customCallBack) {
        mCustomCallBack = customCallBack;
    }

    public void getRestful(String apiName, URL url) {
        // A null version and an empty session id make NetworkAsyncTask skip the User-Agent,
        // Version and Cookie headers.
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, false, null, null, "", mCustomCallBack);
        // THREAD_POOL_EXECUTOR lets several requests run at once instead of queuing on AsyncTask's
        // serial executor.
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void getRestfulWithData(String apiName, URL url, boolean isJsonData, String data) {
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, isJsonData, data, null, "", mCustomCallBack);
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void getRestfulWithHeader(String apiName, URL url, Context context) {
        // The Version header value is "1.07" followed by R.string.version_suffix, the same form
        // isNeedUpdate strips and parses.
        String version = "1.07" + context.getResources().getString(R.string.version_suffix);
        // Utility returns an empty string when no session is stored, and the request then goes out
        // without a Cookie header.
        String sessionId = Utility.getSessionId(context);
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.GET, false, null, version, sessionId, mCustomCallBack);
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestful(String apiName, URL url) {
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, false, null, null, "", mCustomCallBack);
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestfulWithData(String apiName, URL url, boolean isJsonData, String data) {
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, isJsonData, data, null, "", mCustomCallBack);
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestfulWithHeader(String apiName, URL url, Context context) {
        Resources resources = context.getResources();
        String version = "1.07" + resources.getString(R.string.version_suffix);
        String sessionId;

        // The keep-AWC-session call uses the separately stored AWC session id; every other header
        // POST uses the main session id.
        if (apiName.equals(ConstantValue.API_KEEP_AWC_SESSION)) {
            sessionId = Utility.getAwcSessionId(context);
        } else {
            sessionId = Utility.getSessionId(context);
        }

        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, false, null, version, sessionId, mCustomCallBack);
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }

    public void postRestfulWithDataHeader(String apiName, URL url, boolean isJsonData, String data, Context context) {
        // Combines a request body with the same version and session headers as the other header
        // variants.
        String version = "1.07" + context.getResources().getString(R.string.version_suffix);
        String sessionId = Utility.getSessionId(context);
        mApiInfo = new ApiInfo(apiName, url, ConstantValue.POST, isJsonData, data, version, sessionId, mCustomCallBack);
        new NetworkAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mApiInfo);
    }
}

/*
 * Sends the version check and the two keep-session requests through NetworkManager. It turns each
 * raw reply into a success flag, an API name and a message for the ApiCallback held in the shared
 * CustomCallBack. The constructor registers this object as that holder's NetworkCallback, so
 * replies come back through onNetworkResult. The version check goes first to the primary URL and,
 * after one failure, once more to the backup; isGetVersionAgain carries that state from the
 * request to its reply. A successful version reply stores the private domains through
 * Utility.setDomainArray, which getVersion reads back through getDomainArray.
 */
package com.application.cricket.util;

import android.content.Context;

import com.application.cricket.object.ApiResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {

    private final String TAG = getClass().getSimpleName();
    private final String API_URL_PATH = "/mobile/mobileAppService";
    private final String AWC_API_URL_PATH = "/mobile/api";
    private final String GET_VERSION = "/getVersion";
    private final String KEEP_SESSION = "/keepSession";

    private Context mContext;
    private CustomCallBack mCustomCallBack;
    private NetworkManager mNetworkManager;

    /**
     * True while the version check is on its backup attempt. Each reply to that attempt that
     * reaches a registered ApiCallback resets it, so the next check starts on the primary again.
     */
    private boolean isGetVersionAgain = false;
    /**
     * Set by each getVersion call and read when a successful reply arrives; retries always pass
     * true.
     */
    private boolean isCreate = false;

    public ApiManager(Context context, CustomCallBack customCallBack) {
        this.mContext = context;
        this.mCustomCallBack = customCallBack;
        this.mCustomCallBack.setNetworkCallback(this);
        mNetworkManager = new NetworkManager(this.mCustomCallBack);
    }

    public void getVersion(boolean iscreate) {
        isCreate = iscreate;
        try {
            String apiUrl = "";
            String backupApiUrl = "";
            // An empty stored domain array falls back to the built-in pair of URLs.
            if(Utility.getDomainArray(mContext).equals("")){
                apiUrl = "https://api-primary.example"; //主
                backupApiUrl = "https://api-backup.example"; //備
            }else{
                // Entry 0 is the primary and entry 1 the backup. With fewer than two entries
                // getString throws JSONException, which is only printed, so no request goes out
                // and the ApiCallback hears nothing.
                JSONArray domainArray = new JSONArray(Utility.getDomainArray(mContext));
                apiUrl = domainArray.getString(0); //主
                backupApiUrl = domainArray.getString(1); //備
            }
            String version_url = apiUrl + API_URL_PATH + GET_VERSION;
            String version_url_backup = backupApiUrl + API_URL_PATH + GET_VERSION;
            // The retry sends the same body to the backup host with the same path appended.
            if (isGetVersionAgain) {
                version_url = version_url_backup;
            }

            JSONObject jsonObject = new JSONObject();
            // With these values appName is "wicketslive_house" and site is "wicketslive".
            jsonObject.put("appName", ConstantValue.APP_WICKETSLIVE + "_house");
            jsonObject.put("site", ConstantValue.APP_WICKETSLIVE);

            URL url = new URL(version_url);
            // The API name passed here comes back in ApiResult, and onNetworkResult uses it to
            // tell the replies apart.
            mNetworkManager.postRestfulWithDataHeader(ConstantValue.API_GET_VERSION, url, true, jsonObject.toString(), mContext);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the server given by Utility.getApiServer, which changeApiServer can switch after
     * failures. A malformed URL is only printed and no callback follows.
     */
    public void keepSession() {
        try {
            String apiServer = Utility.getApiServer(mContext);
            String urlString = apiServer + API_URL_PATH + KEEP_SESSION;
            URL url = new URL(urlString);
            mNetworkManager.postRestfulWithHeader(ConstantValue.API_KEEP_SESSION, url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void keepAwcSession() {
        try {
            String urlString = Utility.getAwcDomain() + AWC_API_URL_PATH + KEEP_SESSION;
            URL url = new URL(urlString);
            mNetworkManager.postRestfulWithHeader(ConstantValue.API_KEEP_AWC_SESSION, url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkResult(ApiResult apiResult) {
        // With no ApiCallback registered the reply is dropped entirely, including any backup retry
        // of the version check.
        CustomCallBack.ApiCallback apiCallback = mCustomCallBack.getApiCallback();
        if (apiCallback != null) {
            int responseCode = apiResult.getResponseCode();
            String apiName = apiResult.getApiName();
            JSONObject jsonObject = apiResult.getJsonObj();

            try {
                if (responseCode == 200) {
                    // A 200 reply with no JSON body, or with no "result" field, reports nothing to
                    // the callback.
                    if (jsonObject != null && jsonObject.has("result")) {
                        String result = jsonObject.getString("result");
                        // Success is decided by the body's own "result" string here, not by the
                        // HTTP status.
                        if (result.equals("200")) {
                            if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                                // A missing data, android, domains or privateDomains key throws
                                // JSONException, which the catch below reports as a failure with
                                // message "200".
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject android = data.getJSONObject("android");
                                JSONArray domains = data.getJSONArray("domains");
                                JSONArray privateDomains = data.getJSONArray("privateDomains");
                                Utility.setDomainArray(mContext, privateDomains.toString());
                                JsonParser.setVersionData(android, domains);
                                // Only a check started with iscreate true, which includes every
                                // retry, switches the API server here.
                                if (isCreate) {
                                    Utility.changeApiServer(mContext,this,true);
                                }
                                if (isGetVersionAgain) {
                                    isGetVersionAgain = false;
                                }
                            }
                            // Any API name with result "200" reports success with an empty
                            // message; KeepSessionService takes that as the signal to reschedule.
                            apiCallback.onApiResult(true, apiName, "");
                        } else {
                            if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                                if (isGetVersionAgain) {
                                    isGetVersionAgain = false;
                                    apiCallback.onApiResult(false, apiName, result);
                                } else {
                                    // The flag must be set before calling getVersion so that call
                                    // picks the backup URL.
                                    isGetVersionAgain = true;
                                    getVersion(true);
                                }
                            } else if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                                if (isGetVersionAgain) {
                                    isGetVersionAgain = false;
                                }
                                // A keep-session result other than "200" is reported as success
                                // with that result as the message. "result" is already known to
                                // exist here, so the message is always the result string.
                                apiCallback.onApiResult(true, apiName, (jsonObject.has("result")) ? jsonObject.getString("result") : "");
                            } else {
                                apiCallback.onApiResult(false, apiName, result);
                            }
                        }
                    }
                } else {
                    // A first HTTP failure of the version request retries on the backup URL. The
                    // caller only hears of it when that retry fails too.
                    if (apiName.equals(ConstantValue.API_GET_VERSION)) {
                        if (isGetVersionAgain) {
                            isGetVersionAgain = false;
                            apiCallback.onApiResult(false, apiName, responseCode + "");
                        } else {
                            isGetVersionAgain = true;
                            getVersion(true);
                        }
                        return;
                    } else if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                        // After an HTTP failure of keep-session, the server moves on only while
                        // domains remain after the current index: with 3 domains, index 0 or 1
                        // switches and index 2 does not. The failure is reported either way.
                        List<String> domainList = Utility.getVersionInfo().getDomainsList();
                        if (Utility.mApiIndex < (domainList.size() - 1)) {
                            Utility.changeApiServer(mContext, this, false);
                        }
                    }
                    // The message is the status as text, so 500 becomes "500".
                    apiCallback.onApiResult(false, apiName, responseCode + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Clearing the flag here means a parse error ends any backup attempt instead of
                // retrying.
                isGetVersionAgain = false;
                apiCallback.onApiResult(false, apiName, responseCode + "");
            }
        }
    }
}

/*
 * Shared constants: preference keys, HTTP method and header names, a request timeout, status codes
 * paired with exception names, the API names that tag requests, and app identifiers. ApiManager
 * and KeepSessionService route replies by comparing API names with equals, so each API name must
 * stay distinct.
 */
package com.application.cricket.util;

public class ConstantValue {

    public static final String PREFERENCE_API_SERVER = "preference_api_server";
    public static final String PREFERENCE_DOMAIN_ARRAY = "preference_domain_array";
    public static final String PREFERENCE_SESSION_ID = "preference_session_id";
    public static final String PREFERENCE_AWC_SESSION_ID = "preference_awc_session_id";

    public static final String GET = "GET";
    public static final String POST = "POST";

    public static final String HTTP_PROTOCOL = "http://";
    public static final String HTTPS = "https";
    public static final String TLS = "TLS";
    public static final String HTTP_KEEP_ALIVE = "http.keepAlive";
    /**
     * In milliseconds, so five seconds.
     */
    public static final int API_TIMEOUT_MILLIS = 5000;

    /**
     * These codes lie above the 1xx–5xx HTTP status range and can't match a real status.
     * ApiManager sends every code other than 200, these included, down its HTTP-failure path.
     */
    public static final int CONNECT_CODE = 996;
    public static final int SOCKET_CODE = 997;
    public static final int UNKNOWN_HOST_CODE = 998;
    public static final int EXCEPTION_CODE = 999;
    public static final int SOCKET_TIMEOUT_CODE = 995;

    /**
     * Only this name selects the primary-then-backup retry in ApiManager.onNetworkResult.
     */
    public static final String API_GET_VERSION = "get_version";
    public static final String API_KEEP_SESSION = "keep_session";
    public static final String API_KEEP_AWC_SESSION = "keep_awc_session";
    public static final String USER_AGENT = "User-Agent";
    public static final String VERSION = "Version";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String COOKIE = "Cookie";
    /**
     * Ends in "=" so a session id can be appended directly to form the cookie value.
     */
    public static final String JSESSIONID = "JSESSIONID=";
    public static final String APP_NAME = "App-Name";
    public static final String APP_JSON = "application/json";
    public static final String UTF8 = "UTF-8";

    public static final String SKYPE_PACKAGE_NAME = "com.skype.raider";

    public static final String EXCEPTION = "Exception";
    public static final String CONNECT_EXCEPTION = "ConnectException";
    public static final String SOCKET_EXCEPTION = "SocketException";
    public static final String UNKNOWN_HOST_EXCEPTION = "UnknownHostException";
    public static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";

    public static final String APP_WICKETSLIVE = "wicketslive";
    public static final String ANDROID = "Android";
    public static final String APP_SKYINPLAY = "skyinplay";
    public static final String APP_SKYINPLAY_STORE = "skyinplay_store";
    public static final String APP_SKYEXCHANGE = "skyexchange";
    public static final String APP_SKYEXCHANGE_STORE = "skyexchange_store";
    public static final String APP_PROBET247 = "probet247";
    public static final String APP_TRIPLE9EXCHANGE = "triple9exchange";
    public static final String APP_PROBETX = "probetx";
    public static final String APP_ICEEX = "iceex";

    public static final String TRUE = "true";
    public static final String FALSE = "false";

}

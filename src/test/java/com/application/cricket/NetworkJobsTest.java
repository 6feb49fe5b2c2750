/*
 * Tests ApiManager, NetworkManager and KeepSessionService without an activity, against two local
 * servers: one that knows the app and one, stranger, that answers getVersion with 404. Each
 * callback is recorded as "isSuccess apiName message", such as "false get_version 996", so the
 * order of calls and their outcomes can be compared as strings. setUp stores the session, version
 * info listing only the known server, API index 0 and that server as the current one; tearDown
 * drains the requests and stops both servers.
 */
package com.application.cricket;

import static android.os.Looper.getMainLooper;
import static com.application.cricket.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.application.cricket.object.ApiResult;
import com.application.cricket.object.VersionInfo;
import com.application.cricket.stubs.ApiServer;
import com.application.cricket.util.ApiManager;
import com.application.cricket.util.CustomCallBack;
import com.application.cricket.util.KeepSessionService;
import com.application.cricket.util.NetworkManager;
import com.application.cricket.util.Utility;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in the order the callbacks run on the main looper.
     */
    private final List<String> results = new ArrayList<>();
    private ApiManager apiManager;
    private ApiServer server;
    private int port;
    /** A stand-in that doesn't know the app, so it answers getVersion with another result. */
    private ApiServer stranger;
    private int strangerPort;

    /**
     * mApiIndex is a static field, so it is reset here along with the other Utility values each
     * test relies on.
     */
    @Before
    public void setUp() throws Exception {
        countRequests();
        CustomCallBack customCallBack = new CustomCallBack();
        // On success the message is expected to be empty; on failure it holds the code, such as
        // 996 or 404.
        customCallBack.setApiCallback((isSuccess, apiName, message) -> results.add(isSuccess + " " + apiName + " " + message));
        apiManager = new ApiManager(app, customCallBack);
        port = freePort();
        server = server(port);
        strangerPort = freePort();
        stranger = server(strangerPort, "another_app", "1.07a", "false");
        Utility.setSessionId(app, SESSION);
        Utility.setVersionInfo(new VersionInfo("false", "1.07a", DOWNLOAD_URL, Arrays.asList(url(port))));
        Utility.mApiIndex = 0;
        Utility.setApiServer(app, url(port));
    }

    @After
    public void tearDown() throws Exception {
        drain();
        server.stop();
        stranger.stop();
    }

    /**
     * Stores the two URLs as a JSON array string, primary first.
     */
    private void domains(String primary, String backup) {
        Utility.setDomainArray(app, new JSONArray().put(primary).put(backup).toString());
    }

    @Test
    public void versionCheckStoresTheReplyAndKeepsTheSessionOnTheFirstDomain() throws Exception {
        domains(url(port), url(freePort()));
        // An empty API server means the server in use has to come from the getVersion reply.
        Utility.setApiServer(app, "");
        apiManager.getVersion(true);
        drain();
        assertEquals(Arrays.asList("true get_version ", "true keep_session "), results);
        VersionInfo versionInfo = Utility.getVersionInfo();
        assertEquals("false", versionInfo.getForce());
        assertEquals(DOWNLOAD_URL, versionInfo.getDownloadAppUrl());
        // The reply lists only the known server, and this list is expected to replace the two
        // stored domains.
        assertEquals(Arrays.asList(url(port)), versionInfo.getDomainsList());
        assertEquals(url(port), Utility.getApiServer(app));
        assertEquals(new JSONArray().put(url(port)).toString(), Utility.getDomainArray(app));
        assertFalse(Utility.isNeedUpdate(app));
    }

    @Test
    public void versionCheckRetriesOnTheBackup() throws Exception {
        // The first domain is stranger, which answers 404, so success has to come from the backup;
        // in the second round the first domain refuses the connection.
        domains(url(strangerPort), url(port));
        apiManager.getVersion(true);
        drain();
        assertEquals(Arrays.asList("true get_version ", "true keep_session "), results);

        results.clear();
        domains(url(freePort()), url(port));
        apiManager.getVersion(true);
        drain();
        assertTrue(results.contains("true get_version "));
    }

    @Test
    public void versionCheckFailsWhenTheBackupFailsToo() throws Exception {
        domains(url(freePort()), url(freePort()));
        apiManager.getVersion(true);
        drain();
        // Two refused connections give a single failure with code 996.
        assertEquals(Arrays.asList("false get_version 996"), results);

        results.clear();
        domains(url(strangerPort), url(strangerPort));
        apiManager.getVersion(true);
        drain();
        // Two 404 replies give a single failure with the server's own result code, 404.
        assertEquals(Arrays.asList("false get_version 404"), results);
    }

    @Test
    public void keepSessionServiceReschedulesOnAGoodReplyAndStopsOnAnother() throws Exception {
        // onBind is called by hand, and it is expected to start the keep-session loop and send the
        // first call.
        ServiceController<KeepSessionService> controller = Robolectric.buildService(KeepSessionService.class).create();
        KeepSessionService service = controller.get();
        service.onBind(new Intent());
        drain();
        assertTrue(service.isKeepSession);

        // a destroyed service sends no more calls
        controller.destroy();
        // idleFor advances the paused looper's clock and runs anything posted within ten minutes;
        // none of it is expected to start a call.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        drain();
        assertFalse(service.isKeepSession);

        // nor does a loop stopped while its call is in flight
        service = Robolectric.buildService(KeepSessionService.class).create().get();
        service.onBind(new Intent());
        // idle() without drain leaves the call running on the pool when stopKeepSession is called.
        shadowOf(getMainLooper()).idle();
        service.stopKeepSession();
        drain();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        drain();
        assertFalse(service.isKeepSession);

        service.onBind(new Intent());
        drain();
        assertTrue(service.isKeepSession);

        // ten minutes later the next call goes out, and is answered with another result
        Utility.setSessionId(app, "unknown");
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        drain();
        assertFalse(service.isKeepSession);
        // Another ten minutes without a call checks that the loop doesn't start again by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(service.isKeepSession);
    }

    @Test
    public void keepSessionFailureMovesToTheNextDomainWhileOneIsLeft() throws Exception {
        int deadPort = freePort();
        Utility.setVersionInfo(new VersionInfo("false", "1.07a", DOWNLOAD_URL, Arrays.asList(url(deadPort), url(port))));
        Utility.setApiServer(app, url(deadPort));
        apiManager.keepSession();
        drain();
        assertEquals(Arrays.asList("false keep_session 996", "true keep_session "), results);
        assertEquals(url(port), Utility.getApiServer(app));

        results.clear();
        // With the server stopped and the last domain in use, the failure is reported once, and
        // the index stays at 1.
        server.stop();
        apiManager.keepSession();
        drain();
        assertEquals(Arrays.asList("false keep_session 996"), results);
        assertEquals(1, Utility.mApiIndex);
    }

    @Test
    public void awcSessionIsKeptWithItsOwnCookie() throws Exception {
        Utility.setAwcDomain(url(port));
        Utility.setAwcSessionId(app, SESSION);
        // The regular session is set to an unknown value, so success shows the awc call sent the
        // awc session id as its cookie.
        Utility.setSessionId(app, "unknown");
        apiManager.keepAwcSession();
        drain();
        assertEquals(Arrays.asList("true keep_awc_session "), results);

        Utility.setAwcSessionId(app, "unknown");
        Utility.setSessionId(app, SESSION);
        KeepSessionService service = Robolectric.buildService(KeepSessionService.class).create().get();
        // The flag is set by hand so onBind starts the awc loop too; an unknown awc session is
        // expected to clear it.
        service.isKeepAwcSession = true;
        service.onBind(new Intent());
        drain();
        assertFalse(service.isKeepAwcSession);
    }

    @Test
    public void requestsReportStatusBodyAndLocalFailureCodes() throws Exception {
        List<ApiResult> got = new ArrayList<>();
        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setNetworkCallback(got::add);
        NetworkManager networkManager = new NetworkManager(customCallBack);
        URL keepSession = new URL(url(port) + "/mobile/mobileAppService/keepSession");
        // The server returns "200" only when a JSESSIONID cookie matches SESSION, so this reply
        // shows the header carried the stored session.
        networkManager.postRestfulWithHeader("post", keepSession, app);
        // The server answers any method other than POST with 405 and an empty body, so no JSON is
        // parsed.
        networkManager.getRestful("get", keepSession);
        networkManager.postRestful("refused", new URL(url(freePort()) + "/"));
        drain();
        assertEquals(3, got.size());
        for (ApiResult result : got) {
            switch (result.getApiName()) {
                case "post":
                    assertEquals(200, result.getResponseCode());
                    assertEquals("200", result.getJsonObj().getString("result"));
                    break;
                case "get":
                    assertEquals(405, result.getResponseCode());
                    assertNull(result.getJsonObj());
                    break;
                default:
                    assertEquals(996, result.getResponseCode());
                    assertNull(result.getJsonObj());
            }
        }
    }
}

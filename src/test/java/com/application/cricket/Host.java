package com.application.cricket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.application.cricket.stubs.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the tests need of the host: the API server stand-in on this machine, ports that refuse,
 * and the main looper run until the background requests have answered.
 */
final class Host {

    static final String SESSION = "session-1";
    static final String DOWNLOAD_URL = "https://download.invalid/cricket.apk";

    /** A port that nothing listens on, until a stand-in is started on it. */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String url(int port) {
        return "http://127.0.0.1:" + port;
    }

    /** A stand-in that knows appName, accepts SESSION and names itself as the one domain. */
    static ApiServer server(int port, String appName, String version, String force) throws Exception {
        JSONObject android = new JSONObject().put("force", force).put("version", version).put("downloadAppUrl", DOWNLOAD_URL);
        JSONArray self = new JSONArray().put(url(port));
        return new ApiServer(port, appName, android, self, self, Collections.singleton(SESSION));
    }

    static ApiServer server(int port) throws Exception {
        return server(port, "wicketslive_house", "1.07a", "false");
    }

    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    /** Counts the app's requests as they run on AsyncTask's own pool. */
    static void countRequests() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            IN_FLIGHT.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until no request is in flight and every answer is handled. */
    static void drain() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            while (IN_FLIGHT.get() > 0) {
                assertTrue("requests still in flight", System.currentTimeMillis() < end);
                Thread.sleep(5);
            }
            shadowOf(getMainLooper()).idle();
        } while (IN_FLIGHT.get() > 0);
    }
}

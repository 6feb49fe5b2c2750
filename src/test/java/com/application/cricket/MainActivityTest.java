/*
 * Drives MainActivity under Robolectric against a local ApiServer. start counts requests, serves
 * the given version on a free port, stores a domain list whose second entry refuses connections,
 * stores the session, and brings the activity up with setup(). drain waits for background requests
 * and runs the main looper, so the version check and the keep-session call are handled before
 * assertions read their results. The @After method drains and stops server, so every test has to
 * call start first, since server is set nowhere else.
 */
package com.application.cricket;

import static android.os.Looper.getMainLooper;
import static com.application.cricket.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.application.cricket.stubs.ApiServer;
import com.application.cricket.util.ConstantValue;
import com.application.cricket.util.KeepSessionService;
import com.application.cricket.util.MovableFloatingActionButton;
import com.application.cricket.util.Utility;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned only in start; stopServer relies on it being non-null.
     */
    private ApiServer server;

    @After
    public void stopServer() throws Exception {
        // Draining first lets requests still running finish before the server closes.
        drain();
        server.stop();
    }

    private ActivityController<MainActivity> start(String version, String force) throws Exception {
        // Must run before setup(), or the version request sent in onCreate is not counted and
        // drain won't wait for it.
        countRequests();
        int port = freePort();
        server = server(port, "wicketslive_house", version, force);
        // The second URL takes another free port with no server started on it, so only the first
        // domain can answer.
        Utility.setDomainArray(app, new JSONArray().put(url(port)).put(url(freePort())).toString());
        Utility.setSessionId(app, SESSION);
        // setup() runs the lifecycle through create, start, resume and visible, so onCreate has
        // already sent getVersion.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The start: the app against the stand-in, as the README runs it. */
    @Test
    public void startsAgainstTheStandIn() throws Exception {
        ActivityController<MainActivity> controller = start("1.07a", "false");
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.mfab));

        drain();
        // Read by reflection because the field is private; it is set only after the binding
        // connects, which drain lets happen.
        KeepSessionService service = ReflectionHelpers.getField(activity, "mKeepSessionService");
        assertEquals("1.07a", Utility.getVersionInfo().getVersion());
        // The API server in use is expected to be the first domain from the reply, which is this
        // server's own URL.
        assertEquals(Utility.getVersionInfo().getDomainsList().get(0), Utility.getApiServer(app));
        assertTrue(service.isKeepSession);
        // Server version 1.07a matches the app, so no download intent is expected.
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.destroy();
        // destroy() runs onDestroy, whose stopKeepSession is expected to clear the flag.
        assertFalse(service.isKeepSession);
    }

    @Test
    public void forcedUpdateOpensTheDownloadAndFinishes() throws Exception {
        // Version 1.08a with force set to TRUE takes both branches: the download opens and
        // finish() runs.
        MainActivity activity = start("1.08a", ConstantValue.TRUE).get();
        drain();
        assertTrue(activity.isFinishing());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD_URL, view.getDataString());
    }

    @Test
    public void buttonDragsSnapsClicksAndFades() throws Exception {
        MainActivity activity = start("1.07a", "false").get();
        MovableFloatingActionButton fab = activity.findViewById(R.id.mfab);
        View parent = (View) fab.getParent();
        // Trace: press at (200, 300), drag to (150, 250) and release at (30, 250); after 500 ms
        // the button is expected at X 0 and at Y 250 - size / 2, centred on the release height.
        // The drag is not a click, and the colour is still the normal one.
        int size = fab.getCustomSize();
        int[] clicks = {0};
        fab.setOnClickListener(v -> clicks[0]++);

        touch(fab, MotionEvent.ACTION_DOWN, 200, 300);
        touch(fab, MotionEvent.ACTION_MOVE, 150, 250);
        touch(fab, MotionEvent.ACTION_UP, 30, 250);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, fab.getX(), 0.5f);
        assertEquals(250 - size / 2, fab.getY(), 0.5f);
        assertEquals(0, clicks[0]);
        assertEquals(app.getColor(R.color.mfab_bg_color), fab.getBackgroundTintList().getDefaultColor());

        // Three more seconds without a touch are expected to switch the tint to the transparent
        // colour.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getColor(R.color.mfab_alpha_bg_color), fab.getBackgroundTintList().getDefaultColor());

        // This press and release are only 5 px apart in each direction, and are expected to count
        // as a click.
        touch(fab, MotionEvent.ACTION_DOWN, 10, 250);
        touch(fab, MotionEvent.ACTION_UP, 15, 255);
        assertEquals(1, clicks[0]);

        // resetPosition is expected to place the button in the parent's bottom-right corner after
        // 100 ms, at width - size and height - size.
        fab.resetPosition();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(parent.getWidth() - size, fab.getX(), 0.5f);
        assertEquals(parent.getHeight() - size, fab.getY(), 0.5f);
    }

    /**
     * Both event times are 0, and X and Y are given in the view's coordinates; idling after each
     * event runs any work the handler posted.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void connectivityChangesAreToasted() throws Exception {
        MainActivity activity = start("1.07a", "false").get();
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Mobile is down and Wi-Fi up, so the broadcast to the receiver registered in onCreate is
        // expected to toast wifi_connected.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.wifi_connected), ShadowToast.getTextOfLatestToast());

        // With both networks down, the next broadcast is expected to toast network_disconnected.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Detailed state and state are kept in step; subtype 0 and isAvailable true are fixed for
     * every call.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void keyboardShrinksTheContent() throws Exception {
        MainActivity activity = start("1.07a", "false").get();
        // The first child of android.R.id.content is the root inflated from activity_main.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int rootHeight = content.getRootView().getHeight();
        // Robolectric gives the display's size as the visible frame: the keyboard takes half of it.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());

        // Halving the display height shrinks the visible frame, and dispatching a global layout
        // makes the listener resize the content to that height.
        display.setHeight(rootHeight / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight / 2, content.getLayoutParams().height);

        // Restoring the full height is expected to return the content to the root height.
        display.setHeight(rootHeight);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(rootHeight, content.getLayoutParams().height);
    }
}

/*
 * Builds the launcher screen, fits its content to the visible frame, listens for connectivity
 * changes and sends a version check whose answer returns through onApiResult. A successful check
 * binds KeepSessionService once, then opens the download page if an update is needed, and finishes
 * the activity when that update is forced. onDestroy releases these in turn: it stops the session
 * loop, unbinds and unregisters the receiver.
 */
package com.application.cricket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.application.cricket.util.AndroidBug5497Workaround;
import com.application.cricket.util.ApiManager;
import com.application.cricket.util.ConstantValue;
import com.application.cricket.util.CustomCallBack;
import com.application.cricket.util.KeepSessionService;
import com.application.cricket.util.NetworkReceiver;
import com.application.cricket.util.Utility;

/**
 * The launcher: shows the movable button, watches connectivity, checks the version and, once
 * that succeeds, keeps the session alive through KeepSessionService.
 */
public class MainActivity extends Activity implements CustomCallBack.ApiCallback {

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws IllegalArgumentException for a receiver that isn't
     * registered.
     */
    private NetworkReceiver mNetworkReceiver;
    /**
     * Set only when the binding connects, so it is null until then and again after a disconnect;
     * onDestroy checks for null before using it.
     */
    private KeepSessionService mKeepSessionService;
    /**
     * Holds bindService's return value, so a later successful check doesn't bind a second time and
     * onDestroy unbinds only a binding that was made.
     */
    private boolean isBound = false;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the service's binder to be a KeepSessionBinder; any other binder
            // throws ClassCastException here.
            mKeepSessionService = ((KeepSessionService.KeepSessionBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mKeepSessionService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AndroidBug5497Workaround.assistActivity(this);

        mNetworkReceiver = new NetworkReceiver(this);
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setApiCallback(this);
        // The answer comes back through onApiResult, because this activity was set as the
        // callback's listener.
        new ApiManager(this, customCallBack).getVersion(true);
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String message) {
        if (isSuccess && apiName.equals(ConstantValue.API_GET_VERSION)) {
            if (!isBound) {
                isBound = bindService(new Intent(this, KeepSessionService.class), mServiceConnection, BIND_AUTO_CREATE);
            }
            // Example from the tests: a server version of 1.08a needs an update, while 1.07a, the
            // same as the app's, opens nothing.
            if (Utility.isNeedUpdate(this)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.getVersionInfo().getDownloadAppUrl())));
                if (Utility.getVersionInfo().getForce().equals(ConstantValue.TRUE)) {
                    // A forced update closes the activity after the download page is started;
                    // otherwise it stays open.
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the loop before unbinding, while the service reference is still usable.
        if (mKeepSessionService != null) {
            mKeepSessionService.stopKeepSession();
        }
        if (isBound) {
            unbindService(mServiceConnection);
        }
        unregisterReceiver(mNetworkReceiver);
        super.onDestroy();
    }
}

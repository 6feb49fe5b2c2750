/*
 * A bound service that repeats the keep-session request every ten minutes. Binding sends the first
 * request at once through the handler. Each successful reply schedules the next one, and a failure
 * or stopKeepSession ends the loop. A client that reaches the service through KeepSessionBinder
 * can set isKeepAwcSession to add the AWC keep-session request to each round; the first AWC
 * failure clears that flag.
 */
package com.application.cricket.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class KeepSessionService extends Service implements CustomCallBack.ApiCallback {

    private final String TAG = getClass().getSimpleName();
    private final int KEEP_SESSION = 0;
    /**
     * 600000 ms is ten minutes.
     */
    private final int DELAY_TIME = 600000;

    private CustomCallBack mCustomCallBack;
    private ApiManager mApiManager;
    private KeepSessionBinder mKeepSessionBinder;

    public boolean isKeepSession;
    public boolean isKeepAwcSession;

    public KeepSessionService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        // ApiManager registers itself on this holder, so its replies come back to onApiResult
        // here.
        mApiManager = new ApiManager(this, mCustomCallBack);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind sends an immediate message, so the first request does not wait for the delay.
        keepSession();
        mKeepSessionBinder = new KeepSessionBinder();
        return mKeepSessionBinder;
    }

    public class KeepSessionBinder extends Binder {
        public KeepSessionService getService() {
            return KeepSessionService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopKeepSession();
        super.onDestroy();
    }

    /**
     * Built in a field initializer with Handler(Callback), so it uses the looper of the thread
     * that constructs the service; all rounds run on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == KEEP_SESSION) {
                // Set just before each request so its reply can reschedule. When stopKeepSession
                // clears it, a reply still in flight won't restart the loop.
                isKeepSession = true;
                mApiManager.keepSession();
                if (isKeepAwcSession)
                    mApiManager.keepAwcSession();
            }
            return true;
        }
    });

    public void keepSession() {
        mHandler.sendEmptyMessage(KEEP_SESSION);
    }

    public void stopKeepSession() {
        isKeepSession = false;
        // Removing pending messages cancels the next scheduled round. A request already sent still
        // gets a reply, which then finds isKeepSession false.
        mHandler.removeMessages(KEEP_SESSION);
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String message) {
        if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
            // Reschedules only on success with an empty message, while the loop isn't stopped. A
            // non-200 result arrives as success with the code as its message, so it ends the loop.
            if (isSuccess && message.equals("") && isKeepSession) {
                mHandler.sendEmptyMessageDelayed(KEEP_SESSION, DELAY_TIME);
            } else {
                isKeepSession = false;
            }
        } else if (apiName.equals(ConstantValue.API_KEEP_AWC_SESSION)) {
            // Only success with an empty message keeps AWC requests on; anything else turns them
            // off until a client sets the flag again.
            if (!isSuccess || !message.equals("")) {
                isKeepAwcSession = false;
            }
        }
    }
}

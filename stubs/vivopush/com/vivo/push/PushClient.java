// Stand-in for vivo push (com.vivo.push): no vivo push service here; calls are logged.
package com.vivo.push;

import android.content.Context;
import android.util.Log;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    /** State passed to listeners: there is no vivo push service in this build (0 would mean success). */
    public static final int NO_SERVICE = -1;
    private static final String TAG = "VivoPush";

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize() throws VivoPushException {
        Log.i(TAG, "initialize: no vivo push service in this build");
    }

    public void turnOnPush(IPushActionListener listener) {
        Log.i(TAG, "turnOnPush: no vivo push service in this build");
        listener.onStateChanged(NO_SERVICE);
    }

    public void turnOffPush(IPushActionListener listener) {
        Log.i(TAG, "turnOffPush: no vivo push service in this build");
        listener.onStateChanged(NO_SERVICE);
    }

    /** No registration is possible here, so there is no regId. */
    public String getRegId() {
        return null;
    }
}

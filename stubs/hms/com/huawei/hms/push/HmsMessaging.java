// Stand-in for Huawei HMS push (com.huawei.hms.push, com.huawei.hms.support.api.push, HMSAgent): no HMS here; calls are logged.
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static final String TAG = "HmsPush";

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.i(TAG, "setAutoInitEnabled(" + enabled + "): no HMS push service in this build; no token");
    }

    public Task<Void> turnOnPush() {
        return unavailable("turnOnPush");
    }

    public Task<Void> turnOffPush() {
        return unavailable("turnOffPush");
    }

    /**
     * Unlike HMS, which contacts its push service, this returns a task that has already failed.
     */
    private Task<Void> unavailable(String call) {
        Log.i(TAG, call + ": no HMS push service in this build");
        return new Task<>(new IllegalStateException("no HMS push service in this build"));
    }
}

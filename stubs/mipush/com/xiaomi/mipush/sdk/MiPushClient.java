// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): no Xiaomi push service here; calls are only logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    static final String TAG = "MiPush";

    public static void registerPush(Context context, String appId, String appKey) {
        // Only logs: nothing is registered, so no regId ever reaches onReceiveRegisterResult as it
        // would with Xiaomi's client.
        Log.i(TAG, "registerPush(" + appId + "): no Xiaomi push service in this build; no regId");
    }

    public static void resumePush(Context context, String category) {
        Log.i(TAG, "resumePush: no Xiaomi push service in this build");
    }

    public static void pausePush(Context context, String category) {
        Log.i(TAG, "pausePush: no Xiaomi push service in this build");
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        Log.i(TAG, "setAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin + ": no Xiaomi push service in this build");
    }
}

// Stand-in for Meizu push (com.meizu.cloud.pushsdk): no Meizu push service here; calls are logged.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "MzPush";

    public static void register(Context context, String appId, String appKey) {
        Log.i(TAG, "register(" + appId + "): no Meizu push service in this build; no pushId");
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean switcher) {
        Log.i(TAG, "switchPush(" + pushType + ", " + switcher + "): no Meizu push service in this build");
    }

    /** No registration is possible here, so there is no pushId. */
    public static String getPushId(Context context) {
        return null;
    }
}

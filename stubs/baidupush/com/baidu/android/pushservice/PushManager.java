// Stand-in for Baidu push (com.baidu.android.pushservice): no Baidu push service here; calls are logged.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "BaiduPush";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "startWork: no Baidu push service in this build; no channel id");
    }

    public static void resumeWork(Context context) {
        Log.i(TAG, "resumeWork: no Baidu push service in this build");
    }

    public static void stopWork(Context context) {
        Log.i(TAG, "stopWork: no Baidu push service in this build");
    }

    /** Push never runs here. */
    public static boolean isPushEnabled(Context context) {
        return false;
    }
}

// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): no Xiaomi push service here; calls are only logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/** Short-named client calls: e = resume push, d = pause push, c = register. */
public class l {
    public static void e(Context context) {
        Log.i(MiPushClient.TAG, "resumePush: no Xiaomi push service in this build");
    }

    public static void d(Context context) {
        Log.i(MiPushClient.TAG, "pausePush: no Xiaomi push service in this build");
    }

    public static void c(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }
}

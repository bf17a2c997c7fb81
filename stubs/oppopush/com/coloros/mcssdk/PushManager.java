// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static boolean isSupportPush(Context context) {
        return b.g.a.a.a_2.a();
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void resumePush() {
        b.g.a.a.a_2.c();
    }

    public void pausePush() {
        b.g.a.a.a_2.b();
    }

    public void register(Context context, String appKey, String appSecret, b.g.a.a.a.a_2 callback) {
        b.g.a.a.a_2.a(context, appKey, appSecret, callback);
    }
}

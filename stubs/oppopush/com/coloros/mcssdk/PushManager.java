// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /**
     * Always false here; the real SDK checks whether the device has its push service.
     */
    public static boolean isSupportPush(Context context) {
        return com.heytap.msp.push.HeytapPushManager.isSupportPush();
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void resumePush() {
        com.heytap.msp.push.HeytapPushManager.resumePush();
    }

    public void pausePush() {
        com.heytap.msp.push.HeytapPushManager.pausePush();
    }

    public void register(Context context, String appKey, String appSecret, com.heytap.msp.push.callback.ICallBackResultService callback) {
        com.heytap.msp.push.HeytapPushManager.register(context, appKey, appSecret, callback);
    }
}

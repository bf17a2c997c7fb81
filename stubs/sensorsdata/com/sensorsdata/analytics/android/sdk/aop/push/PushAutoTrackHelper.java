// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android): only what this app calls.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushAutoTrackHelper {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        Log.d("PushAutoTrackHelper", "broadcast " + receiver + " " + intent);
    }

    /**
     * Only logs; the SDK tracks a push-click event for the notification.
     */
    public static void trackJPushAppOpenNotification(String extras, String title, String content, String appPushChannel) {
        Log.i("PushAutoTrackHelper", "JPush notification opened: " + title + " / " + content + " " + extras);
    }
}

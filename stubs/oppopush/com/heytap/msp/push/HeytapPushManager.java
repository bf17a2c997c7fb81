// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.List;

public class HeytapPushManager {
    static final String TAG = "OppoPush";

    public static void init(Context context, boolean debug) {
        Log.i(TAG, "init: no OPPO push service in this build");
    }

    /** There is no OPPO push service here, so push is never supported. */
    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Log.i(TAG, "register: no OPPO push service in this build; no regId");
    }

    public static void pausePush() {
        Log.i(TAG, "pausePush: no OPPO push service in this build");
    }

    public static void resumePush() {
        Log.i(TAG, "resumePush: no OPPO push service in this build");
    }

    public static void setPushTime(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {
        Log.i(TAG, "setPushTime " + weekDays + " " + startHour + ":" + startMinute + "-" + endHour + ":" + endMinute + ": no OPPO push service in this build");
    }
}

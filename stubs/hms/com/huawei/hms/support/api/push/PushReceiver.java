// Stand-in for Huawei HMS push (com.huawei.hms.push, com.huawei.hms.support.api.push, HMSAgent): no HMS here; calls are logged.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class PushReceiver extends BroadcastReceiver {
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    /**
     * Unlike HMS, which dispatches broadcasts to onToken, onPushMsg and onEvent, this only logs
     * them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("HmsPush", "no HMS push service in this build; ignored " + intent);
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}

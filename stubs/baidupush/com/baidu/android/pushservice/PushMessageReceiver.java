// Stand-in for Baidu push (com.baidu.android.pushservice): no Baidu push service here; calls are logged.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs and drops every broadcast; the real Baidu receiver parses it into onBind, onMessage
        // and the other callbacks, so overrides never run here.
        Log.i("BaiduPush", "no Baidu push service in this build; ignored " + intent);
    }

    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
    }

    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    public void onMessage(Context context, String message, String customContentString) {
    }

    public void onNotificationClicked(Context context, String title, String description, String customContent) {
    }

    public void onNotificationArrived(Context context, String title, String description, String customContent) {
    }
}

/*
 * Handles Vivo push callbacks: a notification tap is only logged with its message id and skip
 * content, and a new registration id is stored under vivo_regid in the app preferences.
 */
package cn.dorvebex.android.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = VivoPushMessageReceiver.class.getName();

    // 通知点击回调
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String customContentString = msg.getSkipContent();
        String notifyString = "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContentString;
        Log.d(TAG, notifyString);

    }

    /**
     * Each call overwrites the stored id through apply, so the latest registration replaces any
     * earlier one.
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        String responseString = "onReceiveRegId regId = " + regId;
        SharedPreferences preferences = PrefsHolder.appPrefs;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("vivo_regid", regId);
        editor.apply();
        Log.d(TAG, responseString);
    }
}

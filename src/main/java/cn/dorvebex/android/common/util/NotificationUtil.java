/*
 * Keeps an unread push count in app preferences and opens the system notification settings.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;

import j3.NotificationSettingsHelper;

/**
 * 推送通知：未读通知数（到达加一，点开清零），打开系统通知设置
 */
public class NotificationUtil {

    private static final String KEY_UNREAD = "push_unread_count";

    public static void onArrived(Context context, int count) {
        // Adds count to the stored total, which starts at 0: with 2 stored, a count of 3 saves 5;
        // apply writes in the background.
        int unread = PrefsHolder.appPrefs.getInt(KEY_UNREAD, 0) + count;
        PrefsHolder.appPrefs.edit().putInt(KEY_UNREAD, unread).apply();
    }

    public static void onClicked(Context context) {
        // Resets the count to 0, however many had arrived.
        PrefsHolder.appPrefs.edit().putInt(KEY_UNREAD, 0).apply();
    }

    public static void openNotificationSettings(Context context) {
        NotificationSettingsHelper.openNotificationSettings(context);
    }
}

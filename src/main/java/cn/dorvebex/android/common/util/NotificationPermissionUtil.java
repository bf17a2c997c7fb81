/*
 * Sends the user to this app's system notification settings, either directly or only when
 * notifications are turned off.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import j3.NotificationSettingsHelper;

/**
 * 通知权限：打开本应用的系统通知设置
 */
public class NotificationPermissionUtil {

    /**
     * The next two methods make this same call.
     */
    public static void openNotificationSetting(Context context) {
        NotificationSettingsHelper.openNotificationSettings(context);
    }

    public static void openNotificationSettings(Context context) {
        NotificationSettingsHelper.openNotificationSettings(context);
    }

    public static void openSettings(Context context) {
        NotificationSettingsHelper.openNotificationSettings(context);
    }

    /**
     * 通知未开启时提醒用户并打开通知设置
     */
    public static void remindEnableNotification(Context context) {
        // When notifications are already on, this does nothing and shows no toast.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            ToastUtil.showToast(context, "请开启通知，及时接收消息");
            NotificationSettingsHelper.openNotificationSettings(context);
        }
    }
}

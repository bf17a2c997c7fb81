/*
 * Dismisses the push-tip dialog with loadEnabled set to true and checks whether app notifications
 * are enabled. If they are not, it opens the notification settings. It then writes the same two
 * settingPrefs values as the close listener: false and the current time.
 */
package cn.dorvebex.android.gift.activity;

import android.content.SharedPreferences;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.NotificationPermissionUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

/** Open permission settings. */
class OrderSuccessDialogConfirmListener implements View.OnClickListener {
    final GiftOrderSuccessActivity activity;
    OrderSuccessDialogConfirmListener(GiftOrderSuccessActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.loadEnabled = true;
        activity.loginDialog.dismiss();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity.activity);
        // activity.loggedIn is overwritten on each confirm with the current notification-enabled
        // result.
        activity.loggedIn = notificationManager.areNotificationsEnabled();
        if (!activity.loggedIn) {
            NotificationPermissionUtil.openSettings(activity.activity);
        }

        // The preferences are written whether or not the settings screen was opened.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("user_msg_close_tip_dialog", false);
        editor.putLong("user_setting_not_receive_push_time_dialog", System.currentTimeMillis());
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

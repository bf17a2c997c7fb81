/*
 * Button handler for the notification prompt: marks firstLaunch, closes the dialog, rechecks
 * whether notifications are enabled, opens the notification settings when they are not, and
 * records the tip flag and time in the settings prefs.
 */
package cn.dorvebex.android.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.android.common.util.NotificationPermissionUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
* 检测通知权限，未开启时交给通知权限工具处理
* */
class NotificationDialogClickListener implements View.OnClickListener {

    final MainTabActivity mainTabActivity;
    final Dialog dialog;

    NotificationDialogClickListener(MainTabActivity activity, Dialog dialog) {
        this.mainTabActivity = activity;
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Set before dismiss so that any dismiss listener reading firstLaunch, such as
        // PushDialogDismissListener, already sees true.
        mainTabActivity.firstLaunch = true;
        dialog.dismiss();
        // The result is stored on the activity, so other code there can read the latest state
        // after the dialog closes.
        mainTabActivity.notificationsEnabled = NotificationManagerCompat.from(mainTabActivity.activity).areNotificationsEnabled();

        if (!mainTabActivity.notificationsEnabled) {
            NotificationPermissionUtil.openNotificationSetting(mainTabActivity.activity);
        }
        SharedPreferences.Editor settingPrefsEditor = PrefsHolder.settingPrefs.edit();
        settingPrefsEditor.putBoolean("user_msg_close_tip_dialog", false);
        // Stores the current epoch milliseconds; apply writes the prefs in the background without
        // blocking the click.
        settingPrefsEditor.putLong("user_setting_not_receive_push_time_dialog",
                System.currentTimeMillis());
        settingPrefsEditor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * When the push settings dialog closes, writes the tip flag and the current time to the settings
 * prefs, but only if MainTabActivity.firstLaunch is true.
 */
package cn.dorvebex.android.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 系统设置对话框关闭
 *
 */
 class PushDialogDismissListener implements DialogInterface.OnDismissListener {

    final MainTabActivity activity;

    PushDialogDismissListener(MainTabActivity activity) {
        this.activity = activity;
    }

     @Override
     public void onDismiss(DialogInterface dialog) {
         // When firstLaunch is false nothing is written, so the earlier stored timestamp stays in
         // place.
         if (activity.firstLaunch) {
             SharedPreferences.Editor settingPrefsEditor = PrefsHolder.settingPrefs.edit();
             settingPrefsEditor.putBoolean("user_msg_close_tip_dialog", false);
             settingPrefsEditor.putLong(
                     "user_setting_not_receive_push_time_dialog",
                     System.currentTimeMillis()
             );
             settingPrefsEditor.apply();
         }
     }
 }

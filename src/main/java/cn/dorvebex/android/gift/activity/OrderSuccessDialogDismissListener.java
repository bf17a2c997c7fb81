/*
 * Runs when the order-success dialog is dismissed. If the activity's loadEnabled flag is set, it
 * writes false under "user_msg_close_tip_dialog" and the current time in milliseconds under
 * "user_setting_not_receive_push_time_dialog" to the settings preferences.
 */
package cn.dorvebex.android.gift.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import cn.dorvebex.android.common.util.PrefsHolder;

class OrderSuccessDialogDismissListener implements DialogInterface.OnDismissListener {
    final GiftOrderSuccessActivity activity;

    OrderSuccessDialogDismissListener(GiftOrderSuccessActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (activity.loadEnabled) {
            SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
            editor.putBoolean("user_msg_close_tip_dialog", false);
            editor.putLong("user_setting_not_receive_push_time_dialog", System.currentTimeMillis());
            // apply() saves in the background, so the dismiss callback does not wait on disk.
            editor.apply();
        }
    }
}

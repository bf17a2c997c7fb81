/*
 * The "no more tips" button. It sets loadEnabled to false, dismisses loginDialog, and writes
 * user_msg_close_tip_dialog = true plus the current time to settingPrefs.
 */
package cn.dorvebex.android.gift.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;

/** No more tips: closes the push tip dialog and remembers the choice. */
class OrderSuccessDialogNoTipListener implements View.OnClickListener {
    final GiftOrderSuccessActivity activity;
    OrderSuccessDialogNoTipListener(GiftOrderSuccessActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.loadEnabled = false;
        activity.loginDialog.dismiss();

        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        // The close and confirm listeners write false to this key and set loadEnabled to true.
        // Only this listener stores true and sets loadEnabled to false.
        editor.putBoolean("user_msg_close_tip_dialog", true);
        editor.putLong("user_setting_not_receive_push_time_dialog", System.currentTimeMillis());
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Closes the push-tip dialog held in loginDialog and sets loadEnabled to true. It writes to
 * settingPrefs user_msg_close_tip_dialog = false and the current time under
 * user_setting_not_receive_push_time_dialog.
 */
package cn.dorvebex.android.gift.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;

/** Close the push tip dialog. */
class OrderSuccessDialogCloseListener implements View.OnClickListener {
    final GiftOrderSuccessActivity activity;
    OrderSuccessDialogCloseListener(GiftOrderSuccessActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.loadEnabled = true;
        activity.loginDialog.dismiss();

        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        // Closing writes false, unlike OrderSuccessDialogNoTipListener, which writes true. Only
        // the timestamp changes meaningfully here.
        editor.putBoolean("user_msg_close_tip_dialog", false);
        editor.putLong("user_setting_not_receive_push_time_dialog", System.currentTimeMillis());
        // apply writes asynchronously and reports no failure.
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Dismisses the push tip at the top of the message list. It records in the setting preferences
 * that the tip was closed, together with the close time. The write goes through apply, so it is
 * asynchronous.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMessageCloseTipClickListener implements View.OnClickListener {
    final UserMessageListTwoActivity activity;

    UserMessageCloseTipClickListener(UserMessageListTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Hide the tip and remember when it was closed
        this.activity.tipView.setVisibility(View.GONE);
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("user_msg_close_tip_top", true);
        // The close time is stored as epoch milliseconds under its own key, next to the closed
        // flag.
        editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

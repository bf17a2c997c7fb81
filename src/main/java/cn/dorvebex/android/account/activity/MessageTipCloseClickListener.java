/*
 * Dismisses the top tip on the message list and remembers that it was closed. The tip hides, and
 * the settings preferences record the closed flag plus the close time in milliseconds since the
 * epoch, written asynchronously by apply.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class MessageTipCloseClickListener implements View.OnClickListener {
    final UserMessageListOneActivity activity;

    MessageTipCloseClickListener(UserMessageListOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.tipView.setVisibility(View.GONE);
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("user_msg_close_tip_top", true);
        editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

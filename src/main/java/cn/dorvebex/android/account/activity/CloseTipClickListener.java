/*
 * Hides the activity's top tip and records in the shared settings preferences that it was closed,
 * and when, in a single edit.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭顶部提示的监听器
 */
class CloseTipClickListener implements View.OnClickListener {
    final UserMessageActivity activity;

    CloseTipClickListener(UserMessageActivity activity) {this.activity = activity;}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.tipView.setVisibility(View.GONE);
        // apply() writes to disk asynchronously, so the click does not wait on storage, and both
        // keys are committed together.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putBoolean("user_msg_close_tip_top", true);
        // Epoch milliseconds at the moment of closing.
        editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

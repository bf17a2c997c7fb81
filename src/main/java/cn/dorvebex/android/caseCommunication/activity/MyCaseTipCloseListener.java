/*
 * Hides the top tip on the My Case screen and records in the shared settings preferences that it
 * was closed and when.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MyCaseTipCloseListener implements View.OnClickListener {
    final MyCaseActivity activity;

    MyCaseTipCloseListener(MyCaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.tipLayout.setVisibility(View.GONE);
        SharedPreferences.Editor ed = PrefsHolder.settingPrefs.edit();
        // The closed flag and the close time in epoch milliseconds go through one editor. apply()
        // stores them in memory at once and writes them to disk in the background.
        ed.putBoolean("user_msg_close_tip_top", true);
        ed.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
        ed.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

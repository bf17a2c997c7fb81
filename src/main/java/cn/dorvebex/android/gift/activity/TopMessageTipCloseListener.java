/*
 * Hides the push tip at the top of the order list. It writes user_msg_close_tip_top = true and the
 * current time under user_setting_not_receive_push_time_top to settingPrefs.
 */
package cn.dorvebex.android.gift.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;

/** Close message tip at top of order list. */
class TopMessageTipCloseListener implements View.OnClickListener {
    final GiftOrderListActivity activity;
    TopMessageTipCloseListener(GiftOrderListActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pushTipLayout.setVisibility(View.GONE);

        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        // These "_top" keys are separate from the order-success dialog's "_dialog" keys, so
        // closing one tip leaves the other's stored state unchanged.
        editor.putBoolean("user_msg_close_tip_top", true);
        editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
        editor.apply();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

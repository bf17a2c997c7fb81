/*
 * Builds an intent for BaseApi.signinUrl through IntentHelper.openUrl, with "horizon_home" as the
 * source tag and the activity's context field, and starts it from NewsHomeActivity.
 */
package cn.dorvebex.android.horizon.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.common.util.IntentHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 签到入口：打开签到页
class CheckInClickListener implements View.OnClickListener {
    final NewsHomeActivity activity;

    CheckInClickListener(NewsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = IntentHelper.openUrl(activity.context, BaseApi.signinUrl, "horizon_home");
        // A null intent starts nothing, but the click is still reported through
        // SensorsDataAutoTrackHelper.
        if (intent != null) {
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

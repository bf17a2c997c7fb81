/*
 * Starts UserBranchSelectActivity from the held NewsHomeActivity using its context field, then
 * reports the click through SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.horizon.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 科室管理：打开订阅科室编辑页，编辑后其广播让首页重载科室
class ManageClickListener implements View.OnClickListener {
    final NewsHomeActivity activity;

    ManageClickListener(NewsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Uses a plain startActivity, so no result comes back to this listener.
        activity.startActivity(new Intent(activity.context, UserBranchSelectActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Starts SearchHomeActivity from the held NewsHomeActivity with no extras, then reports every
 * click through SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.horizon.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.search.activity.SearchHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 搜索按钮：打开搜索首页
class SearchClickListener implements View.OnClickListener {
    final NewsHomeActivity activity;

    SearchClickListener(NewsHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Uses the activity's context field, so this listener needs no reference of its own.
        activity.startActivity(new Intent(activity.context, SearchHomeActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

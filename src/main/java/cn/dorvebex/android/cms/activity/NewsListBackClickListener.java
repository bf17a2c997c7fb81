/*
 * Handles the close button on NewsListActivity. When the screen was opened from quick and its mode
 * is 1, it returns RESULT_OK with resultData set to success. It then finishes the activity and
 * records the click, matching the activity's back-key handling.
 */
package cn.dorvebex.android.cms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsListBackClickListener implements View.OnClickListener {

    final NewsListActivity activity;

    NewsListBackClickListener(NewsListActivity newsListActivity) {
        activity = newsListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if("quick".equals(activity.from) && activity.mode == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("resultData", "success");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

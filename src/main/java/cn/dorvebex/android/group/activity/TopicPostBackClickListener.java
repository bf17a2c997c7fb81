/*
 * Handles the back button of the topic post list. Screens reached from a push, a link or the ad
 * loading screen go back to the main tab screen. Otherwise a non-empty giveUp value is handed back
 * to the caller as a RESULT_OK extra. In every case the activity then finishes.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostBackClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;
    TopicPostBackClickListener(TopicPostListActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if ("push".equals(activity.fromSource) || "link".equals(activity.fromSource)
                || "ad_loading".equals(activity.fromSource)) {
            Intent intent = new Intent(activity.activity, MainTabActivity.class);
            // CLEAR_TOP removes any activities above an existing main tab instance, so it comes to
            // the front instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(activity.giveUp)) {
            Bundle bundle = new Bundle();
            bundle.putString("giveUp", activity.giveUp);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

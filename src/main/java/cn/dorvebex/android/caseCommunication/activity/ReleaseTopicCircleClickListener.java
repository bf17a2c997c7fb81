/*
 * Opens the topic circle picker for a result with the user id, and logs the pick as a release-tab
 * event in both analytics services. The circle name view is disabled at the start of these steps
 * and enabled again at the end.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;

/** Opens the topic circle selection page. */
class ReleaseTopicCircleClickListener implements View.OnClickListener {
    final ReleaseActivity activity;

    ReleaseTopicCircleClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The disable and the enable at the end run in this same call on the main thread, so the
        // view is enabled again by the time onClick returns.
        activity.circleNameView.setEnabled(false);
        Intent intent = new Intent(activity, TopicCircleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", activity.userId);
        intent.putExtras(bundle);
        // Request code 1 brings the picker's result back through onActivityResult, and the preview
        // listener uses the same code.
        activity.startActivityForResult(intent, 1);

        HashMap<String, String> map = new HashMap<>();
        map.put("tab", "选择话题圈");
        StatService.onEvent(activity.appContext, AnalyticsEvents.CASE_RELEASE_TAB, "ReleaseActivity", 1, map);
        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "选择话题圈");
            SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.CASE_RELEASE_TAB, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even if the JSON step above failed, because that JSONException is caught.
        activity.circleNameView.setEnabled(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

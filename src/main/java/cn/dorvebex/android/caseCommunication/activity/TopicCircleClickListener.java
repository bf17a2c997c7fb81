/*
 * Opens the topic circle that a case belongs to from the case detail screen, then logs the tap to
 * the Baidu and Sensors analytics services under the case-click event.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class TopicCircleClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;

    TopicCircleClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, TopicCircleDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", activity.userId);
        // circle_id comes from caseDetail, which must already be loaded; user_id is the viewer's
        // id held by the activity.
        bundle.putInt("circle_id", activity.caseDetail.circleId);
        intent.putExtras(bundle);
        // Navigation happens first and the analytics calls follow; a JSONException while building
        // the properties only skips the Sensors event.
        activity.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", "话题圈");
        // This uses the same event id as CommentClickListener, so only the tab label tells the two
        // taps apart.
        StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCaseClick, "CaseDetailActivity", 1, map);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tab", "话题圈");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCaseClick, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles a "more columns" click on a HomeFeedAdapter card. It opens the course's remark as a URL
 * and reports the same event to two analytics services. The view click is reported to Sensors Data
 * auto-tracking last.
 */
package cn.dorvebex.android.home.adapter;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.course.model.Course;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class MoreColumnClickListener implements View.OnClickListener {
    final Course columnSource;
    final HomeFeedAdapter adapter;

    MoreColumnClickListener(HomeFeedAdapter a, Course columnSource) {
        this.adapter = a;
        this.columnSource = columnSource;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The remark field serves as the link; a null Intent from the resolver skips navigation
        // but not the analytics.
        Intent intent = UrlIntentResolver.resolveUrlIntent(adapter.context, null, null, columnSource.getRemark(), null, "content_hp");
        if (intent != null) {
            adapter.context.startActivity(intent);
        }
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("type", "更多专栏");
        // Baidu Mobile Stat receives the event with page label "HomeFindingActivity", a count of 1
        // and the type attribute.
        StatService.onEvent(adapter.context, AnalyticsEvents.homeColumnClick, "HomeFindingActivity", 1, eventParams);
        // A JSONException only skips the Sensors Data event; navigation has already happened and
        // auto-tracking still runs.
        try {
            JSONObject sensorsParams = new JSONObject();
            sensorsParams.put("type", "更多专栏");
            SensorsDataAPI.sharedInstance(adapter.context).track(AnalyticsEvents.homeColumnClick, sensorsParams);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles clicks on the body tab of the case detail screen. It scrolls the list back to row 0,
 * shows the detail header, selects tab 0 and logs the tab click, with tab value 正文, to Baidu and
 * Sensors analytics.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class ContentTabClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    ContentTabClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Row 0 is the detail header, which matches the firstVisibleItem == 0 case in
        // DetailScrollListener. No caseDetail check is made before scrolling here.
        activity.commentListView.setSelection(0);
        activity.detailHeaderView.setVisibility(View.VISIBLE);
        activity.selectTab(0);

        HashMap<String, String> eventData1 = new HashMap<>();
        eventData1.put("tab", "正文");
        StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeTitleClick, "CaseDetailActivity", 1, eventData1);
        // Both trackers get the same tab value. A JSONException only drops the Sensors event,
        // because the Baidu event has already been sent above.
        try {
            JSONObject properties1 = new JSONObject();
            properties1.put("tab", "正文");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeTitleClick, properties1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

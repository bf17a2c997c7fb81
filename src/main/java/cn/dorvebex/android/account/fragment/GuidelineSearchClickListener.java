/*
 * Opens GuidelineDownloadListActivity from the guideline list screen. It records the tap under
 * accountHomeDownloadClick in two analytics services, each with action set to search.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.account.activity.GuidelineDownloadListActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class GuidelineSearchClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 owner;

    GuidelineSearchClickListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.activity, GuidelineDownloadListActivity.class);
        owner.getActivity().startActivity(intent);
        // Baidu's StatService receives a label, a count of 1 and a string map of properties.
        HashMap<String, String> event = new HashMap<>();
        event.put("action", "search");
        StatService.onEvent(owner.activity, AnalyticsEvents.accountHomeDownloadClick, "guidelineDownload", 1, event);
        // Sensors Analytics takes a JSONObject instead. A JSONException from put is only printed,
        // and the activity has already been started by then.
        JSONObject properties = new JSONObject();
        try {
            properties.put("action", "search");
            SensorsDataAPI.sharedInstance(owner.activity)
                    .track(AnalyticsEvents.accountHomeDownloadClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The generic view-click tracking runs last, after both custom events.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

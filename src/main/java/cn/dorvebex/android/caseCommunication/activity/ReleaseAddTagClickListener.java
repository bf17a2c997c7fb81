/*
 * Opens the tag picker for a result and passes the tags already chosen. It then records the tap as
 * a release-tab event, with the tab label, in both analytics services.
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

/** Opens the tag selection page. */
class ReleaseAddTagClickListener implements View.OnClickListener {
    final ReleaseActivity activity;

    ReleaseAddTagClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The current selectedTags list is sent under selectedTagList, so the picker receives the
        // existing selection.
        bundle.putStringArrayList("selectedTagList", activity.selectedTags);
        Intent intent = new Intent(activity, AddTagActivity.class);
        intent.putExtras(bundle);
        // Request code 2 is how onActivityResult picks out a tag result, while the preview and
        // topic circle listeners both use 1.
        activity.startActivityForResult(intent, 2);

        HashMap<String, String> map = new HashMap<>();
        map.put("tab", "添加标签");
        // The Baidu event takes the tab label in a string map, while the SensorsData event below
        // needs the same label as a JSON property.
        StatService.onEvent(activity.appContext, AnalyticsEvents.CASE_RELEASE_TAB, "ReleaseActivity", 1, map);
        // Only JSONObject.put can throw here. A failure is printed, and the click tracking below
        // still runs.
        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "添加标签");
            SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.CASE_RELEASE_TAB, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles a tap that switches the case detail comment list to the "all" filter. It restyles the
 * two sort tabs, sets the filter, restarts the comment load and reports the tap to the Baidu and
 * Sensors analytics services. It writes the activity's fields directly, so filterType must be set
 * before the new task is built, because the task takes the filter as an argument.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AllCommentsTabClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;

    AllCommentsTabClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The highlighted tab is drawn at 18sp with its indicator shown; the other is drawn at
        // 13sp, and its indicator is hidden but still takes up space.
        activity.sortHotView.setTextSize(18);
        activity.sortHotIndicator.setVisibility(View.VISIBLE);
        activity.sortLatestView.setTextSize(13);
        activity.sortLatestIndicator.setVisibility(View.INVISIBLE);
        activity.filterType = "all";
        // Cancel the previous load before the field is overwritten, because once it is replaced
        // that task can no longer be reached to stop it.
        if (activity.loadCommentsTask!=null){
            activity.loadCommentsTask.cancel(true);
        }
        // The inner task is bound to the activity and built in "load_first" mode with the current
        // sortOrder and the "all" filter just set.
        activity.loadCommentsTask = activity.new LoadCommentsTask("load_first", activity.sortOrder, activity.filterType);
        activity.loadCommentsTask.execute();
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", "全部评论");
        // Both analytics calls send the same event id with the tab label; Baidu counts it once,
        // and a JSONException only skips the Sensors event.
        StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentClick, "CaseDetailActivity", 1, map);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tab", "全部评论");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentClick, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

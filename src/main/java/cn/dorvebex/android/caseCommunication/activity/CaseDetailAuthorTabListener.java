/*
 * Switches the case detail comment list to show only the author's comments. It restyles the two
 * tab headers and sets the shared filterType on CaseDetailActivity. It then reloads the first
 * page, keeping the current sort order, and logs the choice to both analytics services.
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

class CaseDetailAuthorTabListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    CaseDetailAuthorTabListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // 只看作者
        activity.sortHotView.setTextSize(13f);
        // The hot tab shrinks to 13 and hides its indicator, while the latest tab grows to 18 and
        // shows its indicator.
        activity.sortHotIndicator.setVisibility(View.INVISIBLE);
        activity.sortLatestView.setTextSize(18f);
        activity.sortLatestIndicator.setVisibility(View.VISIBLE);
        // Refresh, load more and sort changes all pass filterType into their loads, so the author
        // filter stays in force until something sets it to another value.
        activity.filterType = "author";
        if (activity.loadCommentsTask != null) {
            activity.loadCommentsTask.cancel(true);
        }
        // Any running load is cancelled and replaced, so the activity holds a load for the new
        // filter only.
        activity.loadCommentsTask = activity.new LoadCommentsTask("load_first", activity.sortOrder, activity.filterType);
        activity.loadCommentsTask.execute();
        HashMap<String, String> sensorsTab = new HashMap<String, String>();
        sensorsTab.put("tab", "只看作者");
        StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentClick, "CaseDetailActivity", 1, sensorsTab);
        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "只看作者");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

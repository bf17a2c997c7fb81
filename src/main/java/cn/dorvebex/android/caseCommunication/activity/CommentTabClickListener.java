/*
 * Handles clicks on the comment tab of the case detail screen. When replies exist it scrolls the
 * list to the first comment row, shows the comment header and selects tab 1. Either way it logs
 * the tab click to Baidu and Sensors analytics.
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
import cn.dorvebex.android.common.util.ToastUtil;

class CommentTabClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    CommentTabClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no loaded case detail it only shows a not-found toast and tracks the view click,
        // skipping both scrolling and the analytics events.
        if (activity.caseDetail == null) {
            ToastUtil.showToast(activity.activity, "该文章不存在");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        final int commentCount = activity.caseDetail.replyNum;
        // Scrolling only happens when replyNum is above 0. Position headerCount is the first row
        // after the header rows, so with two headers the list jumps to row 2.
        if (commentCount > 0) {
            activity.commentListView.setSelection(activity.headerCount);
            activity.commentHeaderLayout.setVisibility(View.VISIBLE);
            activity.selectTab(1);
        }

        HashMap<String, String> eventData2 = new HashMap<>();
        eventData2.put("tab", "评论");
        StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeTitleClick, "CaseDetailActivity", 1, eventData2);
        // A JSONException while building the properties is only printed, so the Sensors event is
        // skipped but the view click is still tracked below.
        try {
            JSONObject properties2 = new JSONObject();
            properties2.put("tab", "评论");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeTitleClick, properties2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Click handler on the meeting news screen that logs the case exchange subscribe click to both
 * Baidu Mobile Stats and Sensors Data. It then opens UserBranchSelectActivity for a result,
 * passing a one-item fixedList extra.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class MedicalCaseCommunicationListener implements View.OnClickListener {

    final MeetingNewsActivity activity;

    MedicalCaseCommunicationListener(MeetingNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The Baidu event carries the label CaseCommunicationHome and a count of 1. The Sensors
        // event is sent with null properties.
        StatService.onEvent(activity.context, AnalyticsEvents.caseexchangeSubscribeClick, "CaseCommunicationHome", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.caseexchangeSubscribeClick, null);
        Intent intent = new Intent(activity.context, UserBranchSelectActivity.class);
        Bundle b = new Bundle();
        ArrayList<String> fixedList = new ArrayList<>();
        // The single fixed entry goes in as a string list extra under the key fixedList.
        fixedList.add("全部");
        b.putStringArrayList("fixedList", fixedList);
        intent.putExtras(b);
        // Request code 6 is the value the news activity's onActivityResult receives for this
        // branch selection.
        activity.startActivityForResult(intent, 6);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles the share option in the publish dialog. It closes the dialog passed in as loginGuard and
 * starts ReleaseActivity with request code 2, carrying the user id, branch id, branch name and
 * classify 1. The publish click is then recorded in Baidu and Sensors Data under a tab label. It
 * mirrors QuestionPostClickListener apart from the classify value and the label.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.caseCommunication.activity.ReleaseActivity;
import cn.dorvebex.android.learning.widget.ActionDialog;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SharePostClickListener implements View.OnClickListener {
    final ActionDialog loginGuard;
    final CaseCommunicationFragment fragment;

    SharePostClickListener(CaseCommunicationFragment fragment, ActionDialog loginGuard) {
        this.fragment = fragment;
        this.loginGuard = loginGuard;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Closing the dialog first means it is gone regardless of what the release screen does.
        loginGuard.dismiss();
        Intent intent = new Intent(fragment.context, ReleaseActivity.class);
        Bundle extra = new Bundle();
        extra.putInt("user_id", fragment.userId);
        extra.putInt("branch_id", fragment.branchId);
        extra.putString("branch_name", fragment.branchName);
        // Classify 1 is the value sent for a shared case; the question listener sends 3.
        extra.putInt("classify", 1);
        intent.putExtras(extra);
        // The result arrives with code 2, the same code the question listener uses.
        fragment.startActivityForResult(intent, 2);

        // The same tab label goes to both analytics services, as a map for Baidu and as JSON
        // properties for Sensors.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tab", "病例分享");
        StatService.onEvent(fragment.context, AnalyticsEvents.caseexchangePublishClick, "CaseCommunicationFragment", 1, map);
        // A JSONException skips only the Sensors event; navigation and the Baidu event have
        // already happened.
        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "病例分享");
            SensorsDataAPI.sharedInstance(fragment.context).track(AnalyticsEvents.caseexchangePublishClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

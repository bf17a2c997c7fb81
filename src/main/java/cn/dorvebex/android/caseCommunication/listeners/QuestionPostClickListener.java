/*
 * Handles the question option in the publish dialog. It closes the dialog passed in as loginGuard
 * and opens ReleaseActivity for a result, with the user id, branch id, branch name and classify 3.
 * The publish click is then recorded in Baidu and Sensors Data with a tab label. It matches
 * SharePostClickListener except for the classify value and the label.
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

class QuestionPostClickListener implements View.OnClickListener {
    final ActionDialog loginGuard;
    final CaseCommunicationFragment fragment;

    QuestionPostClickListener(CaseCommunicationFragment fragment, ActionDialog loginGuard) {
        this.fragment = fragment;
        this.loginGuard = loginGuard;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is closed on every tap, before the release screen opens.
        loginGuard.dismiss();
        Intent intent = new Intent(fragment.context, ReleaseActivity.class);
        Bundle extra = new Bundle();
        extra.putInt("user_id", fragment.userId);
        extra.putInt("branch_id", fragment.branchId);
        extra.putString("branch_name", fragment.branchName);
        // This listener sends classify 3 where the share listener sends 1, and the tab label below
        // changes with it.
        extra.putInt("classify", 3);
        intent.putExtras(extra);
        // Request code 2 is also used by SharePostClickListener, so the code alone does not tell
        // which option was chosen.
        fragment.startActivityForResult(intent, 2);

        // Baidu receives the label in a map and Sensors in a JSON object, both under the same
        // publish-click event.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tab", "问题交流");
        StatService.onEvent(fragment.context, AnalyticsEvents.caseexchangePublishClick, "CaseCommunicationFragment", 1, map);
        // If building the JSON fails, only the Sensors event is lost; the activity is already
        // started and Baidu already notified.
        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "问题交流");
            SensorsDataAPI.sharedInstance(fragment.context).track(AnalyticsEvents.caseexchangePublishClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

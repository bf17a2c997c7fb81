/*
 * Handles the report action in CaseDetailActivity's action dialog, which is dismissed first. A
 * logged-in user gets a ReportDialog for that dialog's post, and the tap is recorded to Baidu
 * Mobile Statistics and Sensors Data with the tab value 举报. A user who is not logged in is given
 * LoginHelper's login intent, started for a result.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.group.widget.ReportDialog;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 */
class ReportClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    ReportClickListener(final CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.actionDialog.dismiss();
        if (activity.isLoggedIn) {
            // The report dialog is created once and kept on the activity. Later taps reset it,
            // then attach the current post and a new submit listener.
            if (activity.reportDialog == null) {
                activity.reportDialog = new ReportDialog(activity.activity);
            } else {
                activity.reportDialog.resetDialog();
            }
            activity.reportDialog.setClickedObject(activity.actionDialog.getPost());
            activity.reportDialog.setOnSubmitListener(new SubmitClickListener(this));
            activity.reportDialog.show();

            HashMap<String, String> map = new HashMap<>();
            map.put("tab", "举报");
            StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentdetailClick, "CaseDetailActivity", 1, map);
            try {
                JSONObject properties = new JSONObject();
                properties.put("tab", "举报");
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentdetailClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = LoginHelper.loginIntent(activity.activity,
                    "CaseDetailActivity", "病例交流-详情页", null);

            // loginIntent may return null, in which case nothing starts; otherwise
            // CaseDetailActivity's onActivityResult receives request code 1004.
            if (intent != null) {
                activity.startActivityForResult(intent, 1004);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

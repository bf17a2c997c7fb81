/*
 * Runs the delete action chosen from the comment action dialog on the case detail screen. The
 * dialog is closed first. A logged-in user then starts a DeleteCommentTask built from the dialog's
 * type and id, which replaces any running delete, and the click is logged. A logged-out user is
 * sent to login instead.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CaseDetailCommentClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    CaseDetailCommentClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is closed on both paths, whether the user is logged in or not.
        activity.actionDialog.dismiss();
        if (activity.isLoggedIn) {
            // The type passed to the task maps comment to reply and reply to comment. Any other
            // dialog type gives an empty string. For example, a dialog of type comment produces a
            // task of type reply.
            String type = activity.actionDialog.getType().equals("comment") ? "reply" : (activity.actionDialog.getType().equals("reply") ? "comment" : "");
            // Any earlier delete task is cancelled, so the activity holds only this one.
            if (activity.deleteTask != null) {
                activity.deleteTask.cancel(true);
            }
            activity.deleteTask = activity.new DeleteCommentTask(type, activity.actionDialog.getId());
            activity.deleteTask.execute();
            HashMap<String, String> sensorsTab = new HashMap<String, String>();
            sensorsTab.put("tab", "删除");
            StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentdetailClick, "CaseDetailActivity", 1, sensorsTab);
            try {
                JSONObject properties = new JSONObject();
                properties.put("tab", "删除");
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentdetailClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Without login nothing is deleted. The login screen starts under request code 1004 only
        // if an intent is returned.
        Intent intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
        if (intent != null) {
            activity.startActivityForResult(intent, 1004);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Handles the reply action chosen from the case detail's action dialog, which is dismissed first.
 * A logged-in user is sent to PostCommentActivity with the user id and the dialog's reply id under
 * request code 1005, and both analytics services log a reply tab event. Otherwise a login screen
 * opens under request code 1004, so the two results arrive with different codes.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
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

class SectionClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;

    SectionClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.actionDialog.dismiss();
        if (activity.isLoggedIn) {
            Bundle data = new Bundle();
            data.putInt("user_id", activity.userId);
            // The reply id is still read from the dialog after dismiss, so the dialog keeps it
            // once closed.
            data.putInt("reply_id", activity.actionDialog.getReplyId());
            Intent intent = new Intent(activity.activity, PostCommentActivity.class);
            intent.putExtras(data);
            activity.startActivityForResult(intent, 1005);
            HashMap<String,String> map = new HashMap<>();
            map.put("tab", "回复");
            StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentdetailClick, "CaseDetailActivity", 1, map);
            try {
                JSONObject properties = new JSONObject();
                properties.put("tab", "回复");
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentdetailClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
            // loginIntent may return null, and then nothing opens and the tap only dismisses the
            // dialog.
            if (null != intent) {
                activity.startActivityForResult(intent, 1004);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Responds to the comment button on the case detail screen. A logged-in user is sent to
 * PostCommentActivity with the user and case ids, and the tap is logged to both analytics
 * services. A guest is sent to a login screen instead. Both branches use startActivityForResult,
 * so the activity tells the two outcomes apart by request code.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.intent.LoginHelper;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CommentClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;

    CommentClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.isLoggedIn) {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", activity.userId);
            bundle.putInt("qa_id", activity.qaId);
            Intent intent = new Intent(activity.activity, PostCommentActivity.class);
            intent.putExtras(bundle);
            // Request code 1003 identifies the post-comment result in the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 1003);
            HashMap<String, String> map = new HashMap<>();
            map.put("tab", "评论");
            // Logged only on the logged-in path, with the same tab label in the Baidu map and the
            // Sensors properties.
            StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCaseClick, "CaseDetailActivity", 1, map);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tab", "评论");
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCaseClick, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // LoginHelper may return null, in which case nothing starts; otherwise the login
            // result comes back with request code 1004, the same code FollowClickListener2 uses.
            Intent intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1004);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

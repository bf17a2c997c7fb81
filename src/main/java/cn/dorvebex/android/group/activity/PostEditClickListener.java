/*
 * Opens the post editor for the current topic. The user token is first re-read from preferences,
 * so a login done elsewhere counts. Without a token it hides the keyboard and starts login with
 * request code 1, tagged "group_topic_post_list". With a token it passes the topic id, and the
 * group when present, to PostEditActivity under request code 1003.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostEditClickListener implements View.OnClickListener {

    final TopicPostListActivity activity;

    PostEditClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The token is re-read on each tap and written back to the activity, so other listeners
        // see the fresh value. The empty default makes a missing key count as logged out.
        activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(activity.userToken)) {// 未登录
            activity.hideKeyboard(activity.inputMethodManager);
            Intent intent = LoginHelper.loginIntent(activity.activity, "group_topic_post_list", null, null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1);
            }
        } else {// 已登录
            Bundle bundle = new Bundle();
            bundle.putLong("topic_id", activity.topic.topicId);
            // The group is optional; when it is null the editor receives only the topic id.
            if (null != activity.topic.group) {
                bundle.putSerializable("group", activity.topic.group);
            }
            Intent intent = new Intent(activity.activity, PostEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 1003);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

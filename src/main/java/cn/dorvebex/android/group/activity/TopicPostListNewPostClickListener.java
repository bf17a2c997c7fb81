/*
 * Click handler for writing a new post in a topic. It rereads the saved user token, then sends a
 * signed-out user to login, or a signed-in user to the post editor with the topic id and, if
 * present, its group.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostListNewPostClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    TopicPostListNewPostClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The token is read from preferences on every click, not reused from the field, so a login
        // finished since the last click is seen. A missing key yields the empty string.
        this.activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");

        if (TextUtils.isEmpty(this.activity.userToken)) {
            // The keyboard is hidden before the login screen is opened.
            this.activity.hideKeyboard(this.activity.inputMethodManager);

            Intent intent = LoginHelper.loginIntent(this.activity.activity, "group_topic_post_list", null, null);
            // loginIntent may return null. In that case the click does nothing beyond tracking.
            if (intent != null) {
                // Request code 1 marks the return from login; the editor below uses 1003.
                this.activity.startActivityForResult(intent, 1);
            }
        } else {
            Bundle extras = new Bundle();
            extras.putLong("topic_id", this.activity.topic.topicId);
            // When the topic has no group, the group extra is left out instead of being stored as
            // null.
            if (this.activity.topic.group != null) {
                extras.putSerializable("group", this.activity.topic.group);
            }

            Intent intent = new Intent(this.activity.activity, PostEditActivity.class);
            intent.putExtras(extras);
            this.activity.startActivityForResult(intent, 1003);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

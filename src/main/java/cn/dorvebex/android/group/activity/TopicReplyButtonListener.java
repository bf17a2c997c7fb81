/*
 * Handles the reply button on the first post. It needs an author with a non-zero id and a stored
 * login token. The author then gets the action bar for their own post, while anyone else opens the
 * post editor to reply one floor below the first post.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;

class TopicReplyButtonListener implements View.OnClickListener {
    private final TopicPostListActivity activity;

    TopicReplyButtonListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A missing author, or one with id 0, makes the button do nothing beyond tracking.
        if (activity.firstPost.user == null || activity.firstPost.user.userId == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // check user token and open relative clicks
        activity.userToken = PrefsHolder.userPrefs
                .getString("user_token", "");
        // Login uses request code 1; the reply editor below uses 1005.
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent loginIntent = LoginHelper.loginIntent(activity.activity,
                    "group_topic_post_list", null, null);
            if (loginIntent != null) {
                activity.startActivityForResult(loginIntent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The user id falls back to "0", which fails the > 0 test and so leads to the reply path.
        long userId = Long.parseLong(PrefsHolder.userPrefs.getString(
                "user_id", "0"));
        if (userId > 0 && activity.firstPost.user.userId == userId) {
            // 自己的帖子
            if (activity.actionBar != null) {
                // Index 0 is the first post's slot in the topic's post list.
                activity.actionBar.setClickedIndex(0);
                activity.actionBar.setClickedObject(activity.firstPost);
                activity.actionBar.show();
            }
        } else {
            // 回复话题
            Bundle bundle = new Bundle();
            // For example, a first post at level 0 gives reply_floor 1 in the put below.
            bundle.putLong("topic_id", activity.topic.topicId);
            // 回复的楼层数 = 帖子建立第一层楼的楼层数 + 1
            bundle.putInt("reply_floor", activity.firstPost.level + 1);
            bundle.putLong("post_id", activity.firstPost.postId);
            bundle.putString("reply_users",
                    String.valueOf(activity.firstPost.user.userId));
            bundle.putLong("reply_postid", activity.firstPost.postKey);
            // The group extra is added only when the topic has one.
            if (activity.topic.group != null) {
                bundle.putSerializable("group", activity.topic.group);
            }
            Intent intent = new Intent(activity.activity, PostEditActivity.class);
            intent.putExtras(bundle);
            activity.activity.startActivityForResult(intent, 1005);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles the edit and reply buttons for the topic's first post. Edit opens the post editor filled
 * with the post's content, plus the title when the post is level 0, under request code 1006. Reply
 * first checks for a login token and then opens the editor to answer the first post under request
 * code 1005. Any other id is only tracked.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;

class TopicReplyClickListener implements View.OnClickListener {
    private final TopicPostListActivity activity;

    TopicReplyClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_edit:
                Bundle bundle_edit = new Bundle();
                bundle_edit.putLong("topic_id", activity.topic.topicId);
                bundle_edit.putLong("post_id", activity.firstPost.postId);
                bundle_edit.putLong("reply_postid", activity.firstPost.postKey);
                // The title is sent only for a level-0 post; any other level sends the content
                // alone.
                if (activity.firstPost.level == 0) {
                    bundle_edit.putString("title_edit", activity.topic.title);
                }
                bundle_edit.putString("content_edit", activity.firstPost.content);
                if (activity.topic.group != null) {
                    bundle_edit.putSerializable("group", activity.topic.group);
                }
                // The whole post object is sent as well, so its type must be Serializable.
                bundle_edit.putSerializable("data_edit", activity.firstPost);
                // index_edit 0 points at the first post's slot in the list.
                bundle_edit.putInt("index_edit", 0);
                Intent intent_edit = new Intent(activity.activity, PostEditActivity.class);
                intent_edit.putExtras(bundle_edit);
                activity.activity.startActivityForResult(intent_edit, 1006);
                break;
            case R.id.button_reply:
                // Unlike edit, reply checks the token first. Login opens with startActivity, so no
                // result for it comes back here.
                if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                    Intent loginIntent = LoginHelper.loginIntent(activity.activity,
                            "group_topic_post_list", null, null);
                    if (loginIntent != null) {
                        activity.startActivity(loginIntent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 回复话题
                Bundle bundle = new Bundle();
                bundle.putLong("topic_id", activity.topic.topicId);
                // The reply floor is one past the first post's level; for example, level 0 gives
                // 1.
                bundle.putInt("reply_floor", activity.firstPost.level + 1);
                bundle.putLong("post_id", activity.firstPost.postId);
                // firstPost.user must be non-null here.
                bundle.putString("reply_users", String.valueOf(activity.firstPost.user.userId));
                bundle.putLong("reply_postid", activity.firstPost.postKey);
                bundle.putLong("post_id", activity.firstPost.postId);
                if (activity.topic.group != null) {
                    bundle.putSerializable("group", activity.topic.group);
                }
                Intent intent = new Intent(activity.activity, PostEditActivity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1005);
                break;
            default:
                break;
        }
        // Both cases that end with break reach this single tracking call; the logged-out return
        // tracks on its own.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

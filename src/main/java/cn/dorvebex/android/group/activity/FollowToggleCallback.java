/*
 * Success callback for a follow request on the topic post list. It flips isFollowing and updates
 * the follow button's text and selected state to match the new value.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.R;
import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class FollowToggleCallback implements TaskSuccessListener {
    final TopicPostListActivity activity;

    FollowToggleCallback(TopicPostListActivity topicPostListActivity) {
        this.activity = topicPostListActivity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jSONObject) {
        // The branch follows the state from before the request: a success while not following
        // switches to following, and the other way round.
        if (!this.activity.isFollowing) {
            this.activity.isFollowing = true;
            this.activity.followView.setText(this.activity.getString(R.string.follow_result_callback_text_2));
            this.activity.followView.setSelected(true);
            return;
        }
        this.activity.isFollowing = false;
        this.activity.followView.setText(this.activity.getString(R.string.follow_result_callback_text));
        this.activity.followView.setSelected(false);
    }
}

package cn.dorvebex.android.group.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class FollowToggleCallback implements TaskSuccessListener {
    final TopicPostListActivity activity;

    FollowToggleCallback(TopicPostListActivity topicPostListActivity) {
        this.activity = topicPostListActivity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jSONObject) {
        if (!this.activity.isFollowing) {
            this.activity.isFollowing = true;
            this.activity.followView.setText(this.activity.getString(2131820617));
            this.activity.followView.setSelected(true);
            return;
        }
        this.activity.isFollowing = false;
        this.activity.followView.setText(this.activity.getString(2131820613));
        this.activity.followView.setSelected(false);
    }
}

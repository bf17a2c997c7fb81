/*
 * Action-bar handler that opens the post editor prefilled to edit the selected post. It sends the
 * post's ids and content, the post object itself, and the action bar's clicked index.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.discuss.model.Post;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostListReplyEditClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    TopicPostListReplyEditClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.actionBar.dismiss();
        // The post is read after dismiss, and its fields are then dereferenced, so it must be
        // non-null.
        Post post = this.activity.actionBar.getPost();

        Bundle extras = new Bundle();
        extras.putLong("topic_id", this.activity.topic.topicId);
        extras.putLong("post_id", post.postId);
        extras.putLong("reply_postid", post.postKey);
        // Only a post at level 0 also gets the topic title as title_edit. Posts at other levels
        // send their content alone.
        if (post.level == 0) {
            extras.putString("title_edit", this.activity.topic.title);
        }
        extras.putString("content_edit", post.content);
        if (this.activity.topic.group != null) {
            extras.putSerializable("group", this.activity.topic.group);
        }
        extras.putSerializable("data_edit", post);
        // index_edit carries the action bar's clicked index next to data_edit. Request code 1006
        // separates this edit flow from new posts and quoted replies.
        extras.putInt("index_edit", this.activity.actionBar.getClickedIndex());

        Intent intent = new Intent(this.activity.activity, PostEditActivity.class);
        intent.putExtras(extras);
        this.activity.startActivityForResult(intent, 1006);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

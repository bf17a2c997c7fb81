/*
 * Action-bar handler that opens the post editor as a reply quoting the selected post. It passes
 * the topic id, the post's identifiers, its author and, if present, the topic's group.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.discuss.model.Post;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostListQuoteReplyClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    TopicPostListQuoteReplyClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.actionBar.dismiss();
        // The post is read after dismiss and then dereferenced, so getPost must still return a
        // non-null post at this point.
        Post post = this.activity.actionBar.getPost();

        Bundle extras = new Bundle();
        extras.putLong("topic_id", this.activity.topic.topicId);
        // reply_floor is one more than the quoted post's level, so a reply to a level 0 post is
        // sent as floor 1.
        extras.putInt("reply_floor", post.level + 1);
        extras.putLong("post_id", post.postId);
        extras.putLong("reply_postid", post.postKey);
        extras.putSerializable("reply_user", post.user);
        if (this.activity.topic.group != null) {
            extras.putSerializable("group", this.activity.topic.group);
        }

        Intent intent = new Intent(this.activity.activity, PostEditActivity.class);
        intent.putExtras(extras);
        // Request code 1005 tells a quoted reply apart from a new post (1003) and an edit (1006)
        // when results come back.
        this.activity.startActivityForResult(intent, 1005);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

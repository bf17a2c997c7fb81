/*
 * Turns taps on one post's action buttons into launches of PostEditActivity, either to edit the
 * post or to reply to it, with a different request code for each. The thread, its group and the
 * activity all come through the PostAdapter given at construction. The reply path first reads the
 * user token from shared preferences and stores it in the adapter's label field. When that token
 * is empty, it opens the login screen instead of the editor.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.group.activity.PostEditActivity;
import cn.dorvebex.android.discuss.model.Post;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Handles a post's edit button and its 回复本楼 (more) button. Any other view id only records the click.
 */
class PostActionClickListener implements View.OnClickListener {
    /**
     * Adapter owning the row; it supplies the thread, its optional group and the activity used to
     * start screens and receive their results.
     */
    final PostAdapter host;
    final Post post;
    /**
     * Row index in the adapter; it is passed to the editor unchanged as index_edit.
     */
    final int position;

    PostActionClickListener(PostAdapter host, Post post, int position) {
        this.host = host;
        this.post = post;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_edit:
                Bundle args = new Bundle();
                args.putLong("topic_id", host.thread.topicId);
                args.putLong("post_id", post.postId);
                args.putLong("reply_postid", post.postKey);
                // Only a level 0 post sends the thread title; for any other level the title_edit
                // key is simply absent from the bundle.
                if (post.level == 0) {
                    args.putString("title_edit", host.thread.title);
                }
                args.putString("content_edit", post.content);
                // The group is optional; without one the editor receives no group extra.
                if (host.thread.group != null) {
                    args.putSerializable("group", host.thread.group);
                }
                args.putSerializable("data_edit", post);
                args.putInt("index_edit", position);
                intent = new Intent(host.activity, PostEditActivity.class);
                intent.putExtras(args);
                // Request code 1006 marks an edit, distinct from 1005 for a reply and 1 for login,
                // all delivered to the same activity.
                host.activity.startActivityForResult(intent, 1006);
                break;
            case R.id.more:
                String token = PrefsHolder.userPrefs.getString("user_token", "");
                // The token is written to the adapter even when empty, so label always holds the
                // result of the latest check.
                host.label = token;
                if (TextUtils.isEmpty(token)) {
                    intent = LoginHelper.loginIntent(host.activity, "group_topic_post_list", null, null);
                    if (intent != null) {
                        host.activity.startActivityForResult(intent, 1);
                    }
                    break;
                } else {
                    Bundle args0 = new Bundle();
                    args0.putLong("topic_id", host.thread.topicId);
                    // The reply goes to the floor after this post: a post at level 2 sends
                    // reply_floor 3.
                    args0.putInt("reply_floor", post.level + 1);
                    args0.putLong("post_id", post.postId);
                    UserInfo replyUser = post.user;
                    args0.putSerializable("reply_user", replyUser);
                    args0.putLong("reply_postid", post.postKey);
                    if (host.thread.group != null) {
                        args0.putSerializable("group", host.thread.group);
                    }
                    intent = new Intent(host.activity, PostEditActivity.class);
                    intent.putExtras(args0);
                    host.activity.startActivityForResult(intent, 1005);
                    break;
                }
        }
        // Every path reaches this tracking call, including unmatched ids and the login branch,
        // because each case ends in break rather than return.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

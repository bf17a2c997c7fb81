/*
 * Handles a tap on a post's reply area by opening the adapter's shared popup menu for that post.
 * Without a stored user token it opens the login screen instead, with request code 1. The token is
 * copied into the adapter's label field either way, and every path ends by recording the click.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Post;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ReplyClickListener implements View.OnClickListener {
    final PostAdapter host;
    final Post post;
    final int position;

    ReplyClickListener(PostAdapter host, Post post, int position) {
        this.host = host;
        this.post = post;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        host.label = token;
        if (TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.loginIntent(host.activity, "group_topic_post_list", null, null);
            if (intent != null) {
                host.activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        UserInfo userInfo = post.user;
        // Posts without a user, or whose user id is 0, get no menu; the tap is only recorded.
        if (userInfo != null && userInfo.userId != 0L) {
            if (host.menu != null) {
                // The adapter holds one menu for all rows, so its index, item position and target
                // post are reset to this row before each show.
                host.menu.setClickedIndex(position);
                host.menu.setItemPosition(position);
                host.menu.setClickedObject(post);
                host.menu.show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Opens the profile page of a comment's author through the router's "user" route, unless that
 * author is the current user.
 */
package cn.dorvebex.android.feed.adapter;

import android.view.View;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.learning.model.CommentBean;

class UserInfoClickListener implements View.OnClickListener {
    final NewsDetailView outer;
    final CommentBean item;

    UserInfoClickListener(NewsDetailView outer, CommentBean item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tapping one's own name only records the click, and with userId 0 every author with a
        // non-zero id opens. Only the id, nick and thumb are copied into the UserInfo sent as
        // "user_info".
        if (item.userId != outer.userId) {
            UserInfo userInfo = new UserInfo();
            userInfo.userId = item.userId;
            userInfo.nick = item.username;
            userInfo.thumb = item.thumb;
            Router.build("user").with("user_info", userInfo).go(outer.context);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

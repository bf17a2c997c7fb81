/*
 * Opens a user's page from a reply row. On click it builds a UserInfo from the DebateComment's
 * userId, userNick and userThumb, and routes to "user" with it under "user_info". Nothing opens
 * when the comment's userId equals adapter.topicId, but the click is still tracked.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.discuss.model.DebateComment;

class UserClickListener implements View.OnClickListener {
    final ReplyAdapter adapter;
    final DebateComment user;

    UserClickListener(ReplyAdapter adapter, DebateComment user) {
        this.adapter = adapter;
        this.user = user;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (user.userId != adapter.topicId) {
            UserInfo author = new UserInfo();
            author.userId = user.userId;
            author.nick = user.userNick;
            author.thumb = user.userThumb;

            Router.build("user")
                    .with("user_info", author)
                    .go(adapter.activity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

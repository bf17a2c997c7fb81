/*
 * Opens the profile of a post's author when the name or avatar is tapped: the account home screen
 * when the author's id equals the user_id stored in user preferences, otherwise the routed user
 * page. Authors with a userId of 0 or less open nothing, and the click is tracked in every case.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Topic;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserClickListener2 implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final Topic item;

    UserClickListener2(GroupMemberAdapter adapter, Topic item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //判断用户信息
        long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        long topicUserId = item.user.userId;
        if (topicUserId > 0 && topicUserId == userId) {
            //点击自己头像
            Intent intent = new Intent(adapter.context, AccountHomeActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("need_show_back", true);
            intent.putExtras(bundle2);
            adapter.context.startActivity(intent);
        } else if (topicUserId > 0) {
            Router.build("user")
                    .with("user_info", item.user)
                    .go(adapter.context);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

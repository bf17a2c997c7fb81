/*
 * Opens the profile page for a tapped follow-list row through the router's "user" route, passing
 * the whole UserInfo object.
 */
package cn.dorvebex.android.group.activity;

import com.chenenyu.router.Router;

import cn.dorvebex.android.group.adapter.GroupMemberAdapter;
import cn.dorvebex.android.model.UserInfo;

class UserClickListener implements GroupMemberAdapter.OnItemClickListener {
    final GroupFollowActivity activity;

    UserClickListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        UserInfo user = activity.fansList.get(position);
        // Rows whose id is zero or negative do nothing when tapped.
        if (user.userId > 0) {
            Router.build("user").with("user_info", user).go(activity.context);
        }
    }
}

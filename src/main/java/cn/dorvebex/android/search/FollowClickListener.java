/*
 * Handles the follow button on a user search row. While another action is running the click only
 * shows a toast, and a logged-out user is sent to the login screen. Otherwise, for a valid user
 * other than the signed-in one, it either shows an unfollow confirmation or starts a follow
 * request straight away. Both paths pass a FollowCallback that updates the row on success.
 */
package cn.dorvebex.android.search;

import android.content.Intent;
import android.widget.TextView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.adapter.UserListAdapter;

/**
 * 关注 button 的点击事件
 */
class FollowClickListener implements UserListAdapter.OnButtonClickListener {
    final UserSearchFragment fragment;

    FollowClickListener(UserSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(TextView view, int position) {
        if (!fragment.actionIdle) {
            ToastUtil.showToast(fragment.context, "操作中，请稍后再试");
            return;
        }
        if (!fragment.loggedIn) {
            // The login screen is started for a result under request code 1; a null intent starts
            // nothing.
            Intent intent = LoginHelper.loginIntent(fragment.context, "AccountHomeOtherActivity", null, null);
            if (intent != null) {
                fragment.startActivityForResult(intent, 1);
            }
            return;
        }

        UserInfo user = fragment.userList.get(position);
        // Captured before any request so the callback knows which way to flip the state.
        boolean followed = user.followed;
        // User ids of zero or less, and the signed-in user's own id, get no action.
        if (user.userId > 0L && user.userId != fragment.userId) {
            // 接口回调
            FollowCallback callback = new FollowCallback(this, view, followed, user, position);
            // Unfollowing first shows a confirmation dialog, and actionIdle is left unchanged
            // here.
            if (user.followed) {
                // 显示取消关注弹层
                fragment.showFollowDialog(view, user.userId, callback);
            } else {
                // 关注
                fragment.actionIdle = false;
                // The task is kept in actionTask before it is executed.
                fragment.actionTask = fragment.new UserActionTask(fragment.context, view, "add", user.userId, callback);
                fragment.actionTask.execute();
            }
        }
    }
}

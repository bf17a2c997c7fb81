/*
 * Opens the user page for a tapped row in the user search results by routing to "user" with the
 * UserInfo attached. Rows whose user id is zero or less, or equal to the signed-in user's id, do
 * nothing.
 */
package cn.dorvebex.android.search;

import android.view.View;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.course.adapter.UserListAdapter;

import com.chenenyu.router.Router;

/**
 * item 点击事件，跳转用户页
 */
class UserItemClickListener implements UserListAdapter.OnItemClickListener {
    final UserSearchFragment fragment;

    UserItemClickListener(UserSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the fragment's userList directly, so it must match the adapter's order.
        UserInfo user = fragment.userList.get(position);
        if (user.userId > 0L && user.userId != fragment.userId) {
            Router.build("user")
                    .with("user_info", user)
                    .go(fragment.context);
        }
    }
}

/*
 * Success handler for following or unfollowing a recommended user. It flips the shared UserInfo's
 * followed flag in place, refreshes the recommend adapter so the row redraws, and re-enables the
 * button, which must not be null because it is used unchecked.
 */
package cn.dorvebex.android.group.activity;

import android.widget.TextView;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.model.UserInfo;

class FollowToggleCallback2 implements TaskSuccessListener {
    private final GroupFollowFollowClickListener adapter;
    private final UserInfo u;
    private final TextView view;

    FollowToggleCallback2(GroupFollowFollowClickListener adapter, UserInfo u,
                          TextView view) {
        this.adapter = adapter;
        this.u = u;
        this.view = view;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        // 更改内存
        u.followed = !u.followed;
        // 修改是否关注内存
        adapter.activity.recommendAdapter.notifyDataSetChanged();
        view.setEnabled(true);
    }
}

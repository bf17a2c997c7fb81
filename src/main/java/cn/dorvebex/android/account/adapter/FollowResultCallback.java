/*
 * Result handler for tasks started from a FollowUserAdapter row's action icon. In the "funs" list
 * it flips the user's isFriend flag and shows the matching toast; in any other list it removes the
 * user from the adapter's list. Either way it refreshes the adapter and then calls the adapter's
 * actionListener with the icon.
 */
package cn.dorvebex.android.account.adapter;

import android.widget.ImageView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.FriendItem;

import org.json.JSONObject;

class FollowResultCallback implements TaskSuccessListener {
    final FollowUserAdapter adapter;
    final FriendItem user;
    final ImageView followIcon;

    FollowResultCallback(FollowUserAdapter followUserAdapter, FriendItem friendItem, ImageView icon) {
        adapter = followUserAdapter;
        user = friendItem;
        followIcon = icon;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        if (adapter.listType.equals("funs")) {
            if (!user.isFriend) {
                ToastUtil.showToast(adapter.context, "成功关注");
                // notifyDataSetChanged rebinds the visible rows, and getView then picks the icon
                // from the new isFriend value.
                followIcon.setImageResource(R.drawable.ic_follow_each_unfollow);
                user.isFriend = true;
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(adapter.context, "关注已取消");
                followIcon.setImageResource(R.drawable.ic_follow_each_unfollow);
                user.isFriend = false;
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showToast(adapter.context, "关注已取消");
            adapter.items.remove(user);
            adapter.notifyDataSetChanged();
        }
        adapter.actionListener.onClick(followIcon);
    }
}

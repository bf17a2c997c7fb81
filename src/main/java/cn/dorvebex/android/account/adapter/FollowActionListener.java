/*
 * Click handler for the action icon in FollowUserAdapter rows. A user id of zero or less only
 * shows a toast saying the user is disabled. For "add" it runs an AddBlacklistTask at once; any
 * other action first opens the adapter's confirmation dialog, whose confirm button runs the same
 * task with "del". Both paths carry the row's icon and FollowResultCallback.
 */
package cn.dorvebex.android.account.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.model.FriendItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FollowActionListener implements View.OnClickListener {
    final FollowUserAdapter adapter;
    final FriendItem user;
    final String actionType;
    final ImageView iconView;
    final TaskSuccessListener callback;

    FollowActionListener(FollowUserAdapter followUserAdapter, FriendItem friendItem, String type, ImageView icon, TaskSuccessListener listener) {
        adapter = followUserAdapter;
        user = friendItem;
        actionType = type;
        iconView = icon;
        callback = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (user.user.userId > 0L) {
            // actionType comes from getView, which sets "add" only for a non-friend row in the
            // "funs" list.
            if (actionType.equals("add")) {
                (new AddBlacklistTask(adapter.context, iconView, actionType, user.user.userId, callback)).execute();
            } else {
                adapter.showDeleteDialog(iconView, user.user.userId, callback);
            }
        } else {
            ToastUtil.showToast(adapter.context, "用户已被禁用");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Reacts to the action button on a row of the blocked-users list. It looks up the user at that
 * position and cancels any running update task. It then either unblocks the user right away or
 * shows a confirm dialog whose confirm button starts the block. Both paths use the same
 * BlackUserTaskCallback, which rebinds the adapter and re-enables the row view.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.account.adapter.FollowListAdapter;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.model.UserInfo;

class BlackUserItemClickListener implements FollowListAdapter.OnUnfollowClickListener {
    final BlackUserListActivity activity;

    BlackUserItemClickListener(BlackUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnfollowClick(final int position, final View view) {
        // position indexes activity.users, the same list the callback later hands back to the
        // adapter.
        final UserInfo user = activity.users.get(position);
        TaskSuccessListener callback = new BlackUserTaskCallback(this, view);
        // Only one update task is kept, so a pending one is cancelled before either path stores a
        // new one.
        if (activity.updateTask != null) {
            activity.updateTask.cancel(true);
        }
        // A blocked user is removed with del at once, with no confirm step.
        if (user.blocked) {
            activity.updateTask = activity.new BlackUserUpdateTask(view, position, "del", callback);
            activity.updateTask.execute();
        } else {
            // The confirm dialog is built anew on each block tap, so its confirm button holds this
            // row's view and position.
            String msg = activity.getResources().getString(R.string.black_user_item_click_listener_text);
            activity.loadingDialog = DialogUtils.createDualButtonDialog(activity.context,
                    "确定拉黑该用户", msg,
                    null, "确定", "取消", new BlackUserConfirmClickListener(this, view, position, callback), null);
            activity.loadingDialog.show();
        }
    }
}

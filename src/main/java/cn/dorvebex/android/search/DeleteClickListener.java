/*
 * Handles the confirm button of the unfollow dialog. It dismisses the fragment's dialog if one is
 * set and marks the fragment busy by clearing actionIdle. It then starts a "del" UserActionTask
 * for the stored user, whose success goes to the supplied callback.
 */
package cn.dorvebex.android.search;

import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.async.TaskSuccessListener;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 删除关注点击事件 dialog
 */
class DeleteClickListener implements View.OnClickListener {
    final UserSearchFragment fragment;
    final TextView view;
    final long userId;
    final TaskSuccessListener callback;

    DeleteClickListener(UserSearchFragment fragment, TextView view, long userId, TaskSuccessListener callback) {
        this.fragment = fragment;
        this.view = view;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
        // FollowClickListener refuses follow clicks, with a toast, while actionIdle is false.
        fragment.actionIdle = false;
        fragment.new UserActionTask(fragment.context, this.view, "del", this.userId, callback).execute();
        // The click is reported to the analytics SDK after the task has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

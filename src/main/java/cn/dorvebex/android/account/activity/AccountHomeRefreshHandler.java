package cn.dorvebex.android.account.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.b_2;
import in.srain.cube.views.ptr.e_2;

/**
 * Pull-to-refresh handler for account home, which reloads user info and stats.
 */
class AccountHomeRefreshHandler implements e_2 {
    final AccountHomeActivity activity;

    AccountHomeRefreshHandler(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(PtrFrameLayout ptr) {
        // When logged out, it calls refreshLayout.g() and starts no tasks.
        if (!activity.loggedIn) {
            activity.refreshLayout.g();
            return;
        }
        // Each earlier task is cancelled before its field is replaced, so the fields always hold
        // the newest tasks.
        if (activity.userInfoTask != null) {
            activity.userInfoTask.cancel(true);
        }
        activity.userInfoTask = activity.new UserInfoTask();
        activity.userInfoTask.execute();
        if (activity.userStatsTask != null) {
            activity.userStatsTask.cancel(true);
        }
        activity.userStatsTask = activity.new UserStatsTask(activity.userId);
        activity.userStatsTask.execute();
    }

    @Override
    public boolean a(PtrFrameLayout frame, View content, View header) {
        return b_2.b(frame, content, header);
    }
}

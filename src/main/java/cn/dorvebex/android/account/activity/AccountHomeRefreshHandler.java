/*
 * Drives pull-to-refresh on the account home screen. When the user is logged in, a refresh cancels
 * any running user info and stats tasks and starts new ones. checkCanDoRefresh defers to the
 * library's default check of whether the content can be pulled down.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

class AccountHomeRefreshHandler implements PtrHandler {
    final AccountHomeActivity activity;

    AccountHomeRefreshHandler(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptr) {
        // When logged out, it calls refreshLayout.refreshComplete() and starts no tasks.
        if (!activity.loggedIn) {
            activity.refreshLayout.refreshComplete();
            return;
        }
        // The older task is cancelled before its field is overwritten, while its reference can
        // still reach it.
        if (activity.userInfoTask != null) {
            activity.userInfoTask.cancel(true);
        }
        activity.userInfoTask = activity.new UserInfoTask();
        activity.userInfoTask.execute();
        if (activity.userStatsTask != null) {
            activity.userStatsTask.cancel(true);
        }
        // The stats task takes the activity's userId as it stands at the moment of the refresh.
        activity.userStatsTask = activity.new UserStatsTask(activity.userId);
        activity.userStatsTask.execute();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}

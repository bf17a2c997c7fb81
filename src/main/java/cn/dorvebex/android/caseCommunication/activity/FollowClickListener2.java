/*
 * Toggles following the case author from the detail screen. A logged-in user either gets the
 * unfollow confirmation or starts a PostDataTask that sends an "add" request for the author. A
 * guest is sent to login with request code 1004.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.community.task.PostDataTask;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FollowClickListener2 implements View.OnClickListener {

    final CaseDetailActivity activity;

    FollowClickListener2(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.isLoggedIn) {
            // Disabled before either branch, so repeated taps cannot start another request or
            // dialog while this one is pending.
            activity.followView.setEnabled(false);
            if (activity.isFollowing) {
                activity.showDeleteConfirm();
            } else {
                // caseListTask is the activity's shared task handle, so the old task is cancelled
                // before the field is replaced.
                if (activity.caseListTask != null) {
                    activity.caseListTask.cancel(true);
                }
                // Passes the viewer's id, the author's id from caseDetail, the follow button and
                // the activity's actionListener; the loading view is attached before execute.
                activity.caseListTask = new PostDataTask(activity.activity, activity.followView, "add", activity.userId, activity.caseDetail.userId, activity.actionListener);
                activity.caseListTask.setLoadingView(activity.loadingView);
                activity.caseListTask.execute();
            }
        } else {
            Intent intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1004);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

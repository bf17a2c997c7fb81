package cn.dorvebex.android.account.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 邮件列表“加载更多”按钮点击监听器：取消旧任务后以 load_more 拉下一页。
 */
class UserEmailLoadMoreListener implements View.OnClickListener {
    final UserEmailListActivity activity;

    UserEmailLoadMoreListener(UserEmailListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A load that is still running is left to finish and the tap is ignored. Otherwise the old
        // task is cancelled and a new one is built, because an AsyncTask instance can execute only once.
        if (activity.emailLoadTask != null
                && activity.emailLoadTask.getStatus() != AsyncTask.Status.FINISHED
                && !activity.emailLoadTask.isCancelled()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.emailLoadTask != null) {
            activity.emailLoadTask.cancel(true);
        }
        activity.emailLoadTask = activity.new EmailLoadTask("load_more", activity.userInfo.userId);
        activity.emailLoadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

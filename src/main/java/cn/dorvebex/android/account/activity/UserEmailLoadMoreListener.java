package cn.dorvebex.android.account.activity;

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
        // On every tap the old load is cancelled and a new task is built, because an AsyncTask
        // instance can execute only once.
        if (activity.emailLoadTask != null) {
            activity.emailLoadTask.cancel(true);
        }
        activity.emailLoadTask = activity.new EmailLoadTask("load_more", activity.userInfo.userId);
        activity.emailLoadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

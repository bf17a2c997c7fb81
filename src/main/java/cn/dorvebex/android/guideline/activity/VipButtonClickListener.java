/*
 * Handles the guide VIP button on GuideVipActivity. A user with an empty token is sent to login,
 * while a logged-in user starts a FetchArticleDetailTask whose result goes to
 * activity.taskListener. Every click is tracked as accountGuideOpeningVipClick in Sensors Data,
 * whichever path it takes.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 指南VIP开通入口点击事件
 */
class VipButtonClickListener implements View.OnClickListener {
    final GuideVipActivity activity;

    VipButtonClickListener(GuideVipActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 判断用户是否登录
        if (TextUtils.isEmpty(activity.token)) {
            Intent mIntent = LoginHelper.loginIntent(activity.context,
                    "AccountHomeActivity", "我的-指南VIP-开通", null, null);
            // When LoginHelper returns null, nothing is started, but the click is still tracked
            // below.
            if (mIntent != null) {
                activity.startActivity(mIntent);
            }
        } else {
            // The callback is created once and then reused. An earlier dataTask is cancelled
            // before the new one replaces it, so a newer click supersedes the pending request.
            if (activity.taskListener == null) {
                activity.taskListener = new GuideUrlLoadCallback(VipButtonClickListener.this);
            }
            if (activity.dataTask != null) {
                activity.dataTask.cancel(true);
            }
            activity.dataTask = new FetchArticleDetailTask(activity.context, 0L, 0, activity.taskListener);
            activity.dataTask.execute();
        }

        // 神策统计数据
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.accountGuideOpeningVipClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

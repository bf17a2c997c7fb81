/*
 * Handles taps on the VIP header button. The click is logged to Baidu Mobstat and Sensors
 * analytics. A user with no stored token gets the login intent, while a logged-in user gets a
 * FetchArticleDetailTask whose VipUrlCallback opens the returned VIP page. Both the callback and
 * the task are stored on the fragment, and the callback is reused across taps.
 */
package cn.dorvebex.android.branch2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * vip 按钮点击
 */

class VipButtonListener implements View.OnClickListener {
    final GuideListFragment owner;

    VipButtonListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(owner.activity, AnalyticsEvents.guideVipClick, "GuideHomeFragment", 1);
        SensorsDataAPI.sharedInstance(owner.activity).track(AnalyticsEvents.guideVipClick, null);
        String mToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Only the presence of user_token is checked; an empty or missing token means logged out.
        if (TextUtils.isEmpty(mToken)) {
            Intent mIntent = LoginHelper.loginIntent(owner.activity, "GuideHomeFragment", "指南-开通VIP点击", null);
            if (mIntent != null) {
                owner.activity.startActivity(mIntent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            if (owner.vipCallback == null) {
                owner.vipCallback = new VipUrlCallback(this);
            }

            // A task still held from an earlier tap is cancelled before the new request starts.
            if (owner.vipStatusTask != null) {
                owner.vipStatusTask.cancel(true);
            }

            owner.vipStatusTask = new FetchArticleDetailTask(owner.activity, 0L, 0, owner.vipCallback);
            owner.vipStatusTask.execute();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }
}

/*
 * Opens the topic list of the viewed user by passing only its userId under the key "userid"; with
 * no guard, userInfo must already be set when the tap arrives.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 其他用户主页话题入口监听器：点击后跳转到目标用户的话题列表页（UserTopicActivity）。
 */
class AccountHomeTopicClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeTopicClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, UserTopicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("userid", activity.userInfo.userId);
        intent.putExtras(bundle);
        // No count or login check applies here, unlike the fan and follow listeners.
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

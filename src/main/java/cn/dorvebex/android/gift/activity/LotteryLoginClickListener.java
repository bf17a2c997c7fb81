/*
 * Sends the user to login from the gold coin lottery screen. It asks LoginHelper for a login
 * intent tagged with the activity name and a title, and starts it with request code 1 so the
 * activity receives the result. When no intent is returned, nothing is started.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;

// 处理登录按钮的点击事件
class LotteryLoginClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GoldCoinLotteryActivity activity;

    LotteryLoginClickListener(GoldCoinLotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final String name = "GoldCoinLotteryActivity";
        final String title = "我的-麦粒抽奖";
        // 获得登录Intent跳转
        Intent intent = LoginHelper.loginIntent(activity.context, name, title, null);
        if (intent != null) {
            activity.startActivityForResult(intent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

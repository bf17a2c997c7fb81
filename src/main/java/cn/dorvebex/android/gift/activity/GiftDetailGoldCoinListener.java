/*
 * Handles the gold coin task entry on the gift detail screen. It logs the click to StatService and
 * SensorsData, then sends a logged-out user to login and a logged-in user to
 * GoldCoinTaskListActivity.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftDetailGoldCoinListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    GiftDetailGoldCoinListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(activity.context, AnalyticsEvents.giftDetailGoldTaskClick, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.giftDetailGoldTaskClick, null);

        // 未登录
        if (!activity.loggedIn) {
            // LoginHelper may return no intent, and then nothing opens. Request code 1 identifies
            // this login result when it comes back to the activity's result callback.
            Intent i = LoginHelper.loginIntent(activity.context, "gift_goods_detail", null, null);
            if (i != null) {
                activity.startActivityForResult(i, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // This is a plain start with no result requested, so the task list sends nothing back to
        // the detail screen.
        Intent intent = new Intent(activity.context, GoldCoinTaskListActivity.class);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

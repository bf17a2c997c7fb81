/*
 * Click handler for GoldCoinDetailActivity. It opens GiftHomeActivity from the activity's context,
 * then records the same gift-click event to Baidu Mobile Stats, with label "gift" and count 1, and
 * to Sensors Data with no properties. Finally it reports the clicked view to Sensors Data's
 * auto-track helper.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.gift.activity.GiftHomeActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenGiftHomeClickListener implements View.OnClickListener {
    final GoldCoinDetailActivity activity;

    OpenGiftHomeClickListener(GoldCoinDetailActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // 用户点击前往礼物商城
        Intent i = new Intent(activity.context, GiftHomeActivity.class);
        // The screen is started before any analytics call, so an exception thrown by tracking
        // cannot stop it from opening.
        activity.startActivity(i);
        StatService.onEvent(activity.context, AnalyticsEvents.giftGoldGiftClick, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.giftGoldGiftClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Click handler on the gold-coin detail screen that opens the gold-coin lottery. It logs the click
 * as the giftGoldLotteryClick event in Baidu Mobile Stats and in Sensors Analytics, then passes
 * the view to Sensors auto-tracking.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.gift.activity.GoldCoinLotteryActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LotteryEntryClickListener implements View.OnClickListener {

    final GoldCoinDetailActivity hostActivity;

    LotteryEntryClickListener(GoldCoinDetailActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        hostActivity.startActivity(new Intent(hostActivity.context, GoldCoinLotteryActivity.class));
        // The Baidu event carries the label "gift" and a count of 1, while the Sensors event is
        // sent with no properties.
        StatService.onEvent(hostActivity.context, AnalyticsEvents.giftGoldLotteryClick, "gift", 1);
        SensorsDataAPI.sharedInstance(hostActivity.context).track(AnalyticsEvents.giftGoldLotteryClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}

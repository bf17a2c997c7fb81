/*
 * Leaves the order-success screen for the gift home screen. It logs giftOrderSuccessGiftOther to
 * Baidu and Sensors, starts GiftHomeActivity, then finishes itself.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

/** Back to home button. */
class OrderSuccessBackHomeListener implements View.OnClickListener {
    final GiftOrderSuccessActivity activity;
    OrderSuccessBackHomeListener(GiftOrderSuccessActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        StatService.onEvent(activity.activity, AnalyticsEvents.giftOrderSuccessGiftOther, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.giftOrderSuccessGiftOther, null);
        Intent it = new Intent(activity.activity, GiftHomeActivity.class);
        activity.startActivity(it);
        // Finishing after startActivity removes the success screen, so Back from home does not
        // return to it.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Opens GoldCoinTaskListActivity from the shopping cart and then finishes the cart screen. As a
 * result, leaving the task list does not return to this cart instance. The click is tracked after
 * both steps.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftCartOpenTaskListListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;

    GiftCartOpenTaskListListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity.context, GoldCoinTaskListActivity.class));
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Rating choice for level 1. The icon row and comment.logisticsScore both get 1 so the shown icons and the
 * stored rating stay in step.
 */
class GiftOrderCommentChoice1Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    GiftOrderCommentChoice1Listener(GiftOrderCommentActivity giftOrderCommentActivity) {
        this.activity = giftOrderCommentActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The siblings for levels 2 and 3 differ only in this number and the one below.
        ShopResponseParser.setLevelIcons(this.activity.activity, this.activity.footerImage6, this.activity.footerImage7, this.activity.footerImage8, this.activity.footerImage9, this.activity.footerImage10, 1);
        this.activity.comment.logisticsScore = 1;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

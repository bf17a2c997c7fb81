/*
 * Sets the logistics rating to 3 on the order comment screen. setLevelIcons receives the screen's
 * activity field, the five footer icons 6 to 10, and the level. The sibling choice listeners
 * differ only in that number. Each tap overwrites the score stored by an earlier one, so the last
 * choice tapped is the one kept.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Rating choice for level 3. Icons and comment.logisticsScore are both set to 3 so the display matches the
 * stored rating.
 */
class GiftOrderCommentChoice3Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    GiftOrderCommentChoice3Listener(GiftOrderCommentActivity giftOrderCommentActivity) {
        this.activity = giftOrderCommentActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ShopResponseParser.setLevelIcons(this.activity.activity, this.activity.footerImage6, this.activity.footerImage7, this.activity.footerImage8, this.activity.footerImage9, this.activity.footerImage10, 3);
        this.activity.comment.logisticsScore = 3;
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Rating click for goods level 1. setLevelIcons redraws the five goods icons for level 1, and 1 is
 * stored in comment.goodsScore, which the submit listener requires to be nonzero.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GoodsRating1Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    GoodsRating1Listener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage1, activity.footerImage2, activity.footerImage3, activity.footerImage4, activity.footerImage5, 1);
        // Clicking another goods level later overwrites this value; the last click wins.
        activity.comment.goodsScore = 1;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

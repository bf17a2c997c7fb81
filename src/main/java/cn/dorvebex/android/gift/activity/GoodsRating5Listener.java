/*
 * Rating click for goods level 5. The five goods icons are redrawn for level 5 through
 * setLevelIcons, and 5 is stored in comment.goodsScore, which the submit check requires to be
 * nonzero.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GoodsRating5Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    GoodsRating5Listener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage1, activity.footerImage2, activity.footerImage3, activity.footerImage4, activity.footerImage5, 5);
        // Clicking another goods level later overwrites this value; the last click wins.
        activity.comment.goodsScore = 5;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

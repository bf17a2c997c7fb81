/*
 * Rating click for goods level 4. setLevelIcons redraws the five goods icons for level 4, and 4 is
 * stored in comment.goodsScore, which must be nonzero for the comment to be submitted.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GoodsRating4Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    GoodsRating4Listener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage1, activity.footerImage2, activity.footerImage3, activity.footerImage4, activity.footerImage5, 4);
        // A later click on another goods level replaces this score.
        activity.comment.goodsScore = 4;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Sets the logistics rating to 4. It passes the five views footerImage6–10 and level 4 to
 * ShopResponseParser.setLevelIcons, then stores 4 in the activity's comment.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

class CommentFourStarListener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;
    CommentFourStarListener(GiftOrderCommentActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage6, activity.footerImage7, activity.footerImage8, activity.footerImage9, activity.footerImage10, 4);
        // This is the same shared field that CommentFiveStarListener sets to 5, so the last click
        // wins.
        activity.comment.logisticsScore = 4;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

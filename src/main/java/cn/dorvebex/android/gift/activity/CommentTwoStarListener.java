/*
 * Sets the service rating to 2. It passes the five views footerImage11–15 and level 2 to
 * ShopResponseParser.setLevelIcons, then stores 2 in the activity's comment.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

class CommentTwoStarListener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;
    CommentTwoStarListener(GiftOrderCommentActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage11, activity.footerImage12, activity.footerImage13, activity.footerImage14, activity.footerImage15, 2);
        // This is the same shared field that CommentOneStarListener sets to 1, so the last click
        // wins.
        activity.comment.serviceScore = 2;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

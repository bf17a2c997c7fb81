/*
 * Rating click for service level 3. setLevelIcons redraws the five service icons, footerImage11 to
 * footerImage15, for level 3, and 3 is stored in comment.serviceScore, which must be nonzero
 * before a comment can be submitted.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ServiceRating3Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    ServiceRating3Listener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage11, activity.footerImage12, activity.footerImage13, activity.footerImage14, activity.footerImage15, 3);
        // A later click on another service level replaces this score.
        activity.comment.serviceScore = 3;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

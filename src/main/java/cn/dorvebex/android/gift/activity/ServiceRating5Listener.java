/*
 * Rating click for service level 5. setLevelIcons redraws the five service icons, footerImage11 to
 * footerImage15, for level 5, and 5 is stored in comment.serviceScore, which must be nonzero for
 * submission.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ServiceRating5Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    ServiceRating5Listener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage11, activity.footerImage12, activity.footerImage13, activity.footerImage14, activity.footerImage15, 5);
        // A later click on another service level replaces this score.
        activity.comment.serviceScore = 5;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

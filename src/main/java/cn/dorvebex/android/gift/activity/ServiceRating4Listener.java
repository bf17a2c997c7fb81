/*
 * Rating click for service level 4. The five service icons, footerImage11 to footerImage15, are
 * redrawn for level 4, and 4 is stored in comment.serviceScore, which the submit check requires to
 * be nonzero.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ServiceRating4Listener implements View.OnClickListener {
    final GiftOrderCommentActivity activity;

    ServiceRating4Listener(GiftOrderCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ShopResponseParser.setLevelIcons(activity.activity, activity.footerImage11, activity.footerImage12, activity.footerImage13, activity.footerImage14, activity.footerImage15, 4);
        // Clicking another service level later overwrites this value; the last click wins.
        activity.comment.serviceScore = 4;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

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
        // Redraws the five service icons for level 5 and stores 5. CommentSubmitListener will not
        // submit while serviceRating is 0.
        ShopResponseParser.setLevelIcons(activity.activity, activity.serviceIcon1, activity.serviceIcon2, activity.serviceIcon3, activity.serviceIcon4, activity.serviceIcon5, 5);
        activity.comment.serviceRating = 5;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

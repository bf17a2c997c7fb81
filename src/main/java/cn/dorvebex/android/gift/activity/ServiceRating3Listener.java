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
        // Redraws the five service icons for level 3 and stores 3. CommentSubmitListener will not
        // submit while serviceRating is 0.
        ShopResponseParser.setLevelIcons(activity.activity, activity.serviceIcon1, activity.serviceIcon2, activity.serviceIcon3, activity.serviceIcon4, activity.serviceIcon5, 3);
        activity.comment.serviceRating = 3;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Opens the promotion page for one advert when its marquee entry is tapped: PromotionIntentUtil
 * builds an intent from the marquee's context, the advert and the source tag "content_hp", and the
 * activity starts only if an intent comes back.
 */
package cn.dorvebex.android.learning.widget;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MarqueeContentClickListener implements View.OnClickListener{
    final MarqueeView marqueeView;
    final Advert content;

    MarqueeContentClickListener(MarqueeView marqueeView, Advert content){
        this.marqueeView=marqueeView;
        this.content=content;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = PromotionIntentUtil.createIntent(marqueeView.context, content,"content_hp");
        // With a null intent nothing opens, but the click is still tracked.
        if (intent != null) {
            marqueeView.context.startActivity(intent);
        }
        // Tracking runs last, so it is skipped if starting the activity throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

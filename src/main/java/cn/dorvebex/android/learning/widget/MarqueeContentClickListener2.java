/*
 * Handles a tap on an advert in the marquee by asking PromotionIntentUtil for an intent built from
 * the marquee's context, this advert and the "content_hp" tag, and launching it when one is
 * returned.
 */
package cn.dorvebex.android.learning.widget;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MarqueeContentClickListener2 implements View.OnClickListener{
    final MarqueeView marqueeView;
    final Advert content;

    MarqueeContentClickListener2(MarqueeView marqueeView, Advert content){
        this.marqueeView=marqueeView;
        this.content=content;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = PromotionIntentUtil.createIntent(marqueeView.context, content,"content_hp");
        // No activity starts when no intent is built, yet the tap is still reported.
        if (intent != null) {
            marqueeView.context.startActivity(intent);
        }
        // Reached only after the launch attempt, so an exception there skips tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

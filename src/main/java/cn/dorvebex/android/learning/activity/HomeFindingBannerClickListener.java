/*
 * Handles a tap on one home-page banner image: it opens the promotion that the banner's Advert
 * points to, then reports the click to two analytics services under the same event name and
 * fields. The listener uses the banner loader only to reach a Context through its single field.
 * Its Advert is fixed when the listener is built.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFindingBannerClickListener implements View.OnClickListener {
    final HomeFindingActivity.BannerImageLoader bannerLoader;
    final Advert advert;

    HomeFindingBannerClickListener(HomeFindingActivity.BannerImageLoader bannerImageLoader, Advert advert) {
        this.bannerLoader = bannerImageLoader;
        this.advert = advert;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no advert, the tap is only passed to the auto-track helper at the end.
        if (this.advert != null) {
            Intent intent = PromotionIntentUtil.createIntent(this.bannerLoader.single.context, this.advert, "banner_hp");
            // A null intent means no screen could be built for this advert, but the click is still
            // reported below.
            if (intent != null) {
                this.bannerLoader.single.context.startActivity(intent);
            }
            // 1. 百度
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("info_type", this.advert.bizType);
            // The Baidu map holds only strings, so bizId is converted here, while the JSON
            // properties below keep its own type.
            hashMap.put("content_id", String.valueOf(this.advert.bizId));
            hashMap.put("title", this.advert.title);
            hashMap.put("url", this.advert.url);
            StatService.onEvent(this.bannerLoader.single.context, AnalyticsEvents.HOME_BANNER_CLICK, "home", 1, hashMap);

            // 2. 神策
            JSONObject properties = new JSONObject();
            // If any put fails, the exception is printed and the Sensors event is not sent, but
            // the Baidu event above is already recorded.
            try {
                properties.put("info_type", this.advert.bizType);
                properties.put("content_id", this.advert.bizId);
                properties.put("title", this.advert.title);
                properties.put("url", this.advert.url);
                SensorsDataAPI.sharedInstance(this.bannerLoader.single.context).track(AnalyticsEvents.HOME_BANNER_CLICK, properties);
            } catch (JSONException jsonExce) {
                jsonExce.printStackTrace();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

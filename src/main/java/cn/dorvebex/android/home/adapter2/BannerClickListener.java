/*
 * Handles a tap on a home banner slide: it reads the advert stored in the slide's Bundle under the
 * key "data", opens the screen built for it by PromotionIntentUtil with the source "banner_hp",
 * and records the click with Baidu Mobile Stats and Sensors Data. The Bundle is filled by
 * HomeAdapter when it builds the slides.
 */
package cn.dorvebex.android.home.adapter2;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class BannerClickListener implements BaseSliderView.OnSliderClickListener {
    final HomeAdapter adapter;

    BannerClickListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle data = slider.getBundle();
        // A slide with no Bundle or no advert is ignored: nothing opens and nothing is logged.
        if (data != null) {
            Advert ad = (Advert) data.getSerializable("data");
            if (ad != null) {
                Intent intent = PromotionIntentUtil.createIntent(adapter.context, ad, "banner_hp");
                // When no intent can be built nothing opens, but the click is still logged below.
                if (intent != null) {
                    adapter.context.startActivity(intent);
                }
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("info_type", ad.bizType);
                // Baidu's event map takes only strings, so the id is turned into text here, while
                // the JSON sent to Sensors Data keeps its raw value.
                event.put("content_id", String.valueOf(ad.bizId));
                event.put("title", ad.title);
                event.put("url", ad.url);
                StatService.onEvent(adapter.context, AnalyticsEvents.meetingBannerClick, "home", 1, event);
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("info_type", ad.bizType);
                    properties.put("content_id", ad.bizId);
                    properties.put("title", ad.title);
                    properties.put("url", ad.url);
                    // 神策埋点
                    SensorsDataAPI.sharedInstance(adapter.context).track(AnalyticsEvents.meetingBannerClick, properties);
                } catch (JSONException e) {
                    // A JSON failure only skips the Sensors Data event; the navigation and Baidu
                    // event above have already happened.
                    e.printStackTrace();
                }
            }
        }
    }
}

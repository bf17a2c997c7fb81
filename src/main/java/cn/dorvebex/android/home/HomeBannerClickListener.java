/*
 * Handles a tap on one home-page banner image. When the advert is present, it builds a
 * landing-page Intent through PromotionIntentUtil and starts it from the fragment's activity. It
 * then sends the same four advert fields as a click event to both Baidu Mobstat and Sensors
 * Analytics. The activity is reached through the image loader's enclosing HomeFragment, so the
 * listener depends on that fragment holding its activity when the tap arrives.
 */
package cn.dorvebex.android.home;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 banner 单张广告图点击监听，跳转落地页并上报点击事件。
 */
class HomeBannerClickListener implements View.OnClickListener {

    final HomeFragment.BannerImageLoader owner;
    final Advert item;

    HomeBannerClickListener(HomeFragment.BannerImageLoader owner, Advert item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A null advert skips navigation and both analytics events; only the Sensors auto-track
        // call at the end still runs.
        if (item != null) {
            //创建跳转到落地页的intent
            Intent intent = PromotionIntentUtil.createIntent(
                    owner.home.activity,
                    item,
                    "banner_hp");
            // createIntent may return null; then no screen is opened, but both click events below
            // are still sent.
            if (intent != null) {
                owner.home.activity.startActivity(intent);
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("info_type", item.bizType);
            // Baidu parameters form a String map, so the id is converted with String.valueOf here,
            // while the Sensors properties below receive it unconverted.
            params.put("content_id", String.valueOf(item.bizId));
            params.put("title", item.title);
            params.put("url", item.url);
            StatService.onEvent(
                    owner.home.activity,
                    AnalyticsEvents.homeBannerClick,
                    "home",
                    1,
                    params);
            JSONObject properties = null;
            try {
                properties = new JSONObject();
                properties.put("info_type", item.bizType);
                properties.put("content_id", item.bizId);
                properties.put("title", item.title);
                properties.put("url", item.url);
                // A JSONException from any put skips only the Sensors event; the Baidu event has
                // already been sent.
                SensorsDataAPI.sharedInstance(owner.home.activity).track(AnalyticsEvents.homeBannerClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Handles a tap on the home pop-up advert. It dismisses the fragment's dialog, hands the advert to
 * the fragment's ad handler, and reports the tap with the advert's realUrl to Baidu Mobstat and
 * Sensors Analytics before the auto-track call.
 */
package cn.dorvebex.android.home;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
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
 * 首页弹窗广告点击监听。
 */
class HomeFindingDialogClickListener implements View.OnClickListener {

    final HomeFragment home;
    final Advert item;

    HomeFindingDialogClickListener(HomeFragment fragment, Advert advert) {
        this.home = fragment;
        this.item = advert;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even if handleAdClick throws; an exception
        // there would skip both analytics events.
        home.dialogMainAd.dismiss();
        home.handleAdClick(item);

        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("url", item.realUrl);
        StatService.onEvent(
                home.activity,
                AnalyticsEvents.homeTanchuangClick,
                "HomeFindingActivity",
                1,
                params1);
        JSONObject properties1 = null;
        try {
            properties1 = new JSONObject();
            properties1.put("url", item.realUrl);
            // A JSONException skips only the Sensors event; the Baidu event has already been sent.
            SensorsDataAPI.sharedInstance(home.activity).track(AnalyticsEvents.homeTanchuangClick, properties1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

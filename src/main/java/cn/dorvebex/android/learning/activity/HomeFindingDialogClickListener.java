/*
 * Handles a tap on the home-page popup: it closes the dialog, opens the advert that the popup
 * showed through the activity, and reports the click with the advert's realUrl to both analytics
 * services. The activity's popupDialog must already exist when this runs, because it is dismissed
 * first.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.course.model.Advert;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFindingDialogClickListener implements View.OnClickListener {
    final HomeFindingActivity activity;
    final Advert advert;

    HomeFindingDialogClickListener(HomeFindingActivity homeFindingActivity, Advert advert) {
        this.activity = homeFindingActivity;
        this.advert = advert;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Dismissing first means the popup is already gone when openAdvert starts a new screen.
        this.activity.popupDialog.dismiss();
        this.activity.openAdvert(this.advert);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", this.advert.realUrl);
        StatService.onEvent(this.activity.context, AnalyticsEvents.HOME_TANCHUANG_CLICK, "HomeFindingActivity", 1, hashMap);
        try {
            JSONObject jSONObject = new JSONObject();
            // A JSONException here skips only the Sensors event, because the Baidu event above is
            // already sent.
            jSONObject.put("url", this.advert.realUrl);
            SensorsDataAPI.sharedInstance(this.activity.context).track(AnalyticsEvents.HOME_TANCHUANG_CLICK, jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

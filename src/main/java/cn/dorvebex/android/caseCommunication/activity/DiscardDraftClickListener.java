/*
 * Handles the "不保存" (don't save) button of ReleaseActivity's exit-confirmation dialog, reaching
 * the activity through the ReleaseExitClickListener it was built with. It records the same click
 * event, with type "不保存", to both Baidu Mobstat and Sensors Data. It then closes the dialog and
 * finishes the activity without saving anything itself.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class DiscardDraftClickListener implements View.OnClickListener {
    final ReleaseExitClickListener backListener;

    DiscardDraftClickListener(ReleaseExitClickListener backListener) {
        this.backListener = backListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        HashMap<String,String> nagValue = new HashMap<>();
        nagValue.put("type", "不保存");
        StatService.onEvent(backListener.activity.appContext, AnalyticsEvents.caseexchangeSavedraftClick, "ReleaseActivity", 1, nagValue);
        // A JSONException while building the properties only skips the Sensors Data event; the
        // dialog still closes and the activity still finishes.
        try{
            JSONObject properties = new JSONObject();
            properties.put("type","不保存");
            SensorsDataAPI.sharedInstance(backListener.activity.appContext)
                    .track(AnalyticsEvents.caseexchangeSavedraftClick,properties);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The dialog is dismissed before finish() so its window is not left attached to a
        // finishing activity.
        backListener.activity.exitConfirmDialog.dismiss();
        backListener.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

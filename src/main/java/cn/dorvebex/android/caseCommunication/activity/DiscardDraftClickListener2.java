/*
 * Handles the discard choice in the release screen's restore-draft dialog. It closes the dialog
 * without applying the saved draft values and logs a restore-draft click, with type 放弃, to both
 * Baidu and Sensors analytics.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class DiscardDraftClickListener2 implements View.OnClickListener {
    final ReleaseActivity activity;

    DiscardDraftClickListener2(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the dialog is dismissed here. The stored draft preferences and the editor fields
        // are left untouched.
        activity.restoreDraftDialog.dismiss();
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("type", "放弃");
        StatService.onEvent(activity.appContext, AnalyticsEvents.caseexchangeRestoredraftClick, "ReleaseActivity", 1, eventData);
        // A JSONException only drops the Sensors event; the Baidu event has already been sent by
        // then.
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "放弃");
            SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.caseexchangeRestoredraftClick, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

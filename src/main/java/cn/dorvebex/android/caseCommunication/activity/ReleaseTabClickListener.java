/*
 * Guards publishing with two checks: the form must be valid and no upload may already be running.
 * It then sets uploadInProgress, calls submitCase and logs the publish tab in both analytics
 * services.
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

/** Publishes the case once the form is valid and no upload is running. */
class ReleaseTabClickListener implements View.OnClickListener {
    final ReleaseActivity activity;

    ReleaseTabClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.validateForm();
        if (!activity.isFormValid) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A second tap while uploadInProgress is true returns here, so only one submitCase call
        // starts until the flag is cleared elsewhere.
        if (activity.uploadInProgress) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The flag is set before submitCase, so any tap that arrives during the call is already
        // blocked.
        activity.uploadInProgress = true;
        activity.submitCase();

        // Events are logged only for clicks that reached submitCase, and both early returns report
        // just the click.
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", "发布");
        StatService.onEvent(activity.appContext, AnalyticsEvents.CASE_RELEASE_TAB, "ReleaseActivity", 1, map);

        try {
            JSONObject properties = new JSONObject();
            properties.put("tab", "发布");
            SensorsDataAPI.sharedInstance(activity.appContext).track(AnalyticsEvents.CASE_RELEASE_TAB, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles the "下次吧" button of the account home info-improvement dialog. It only dismisses the
 * dialog and records the click with both analytics SDKs. It uses the same event name as
 * AccountHomeCertifyClickListener but a different type value, so the two choices can be told
 * apart.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AccountHomeLaterClickListener implements View.OnClickListener {
    final AccountHomeActivity activity;

    AccountHomeLaterClickListener(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.alertDialog.dismiss();
        HashMap<String, String> event = new HashMap<>();
        event.put("type", "下次吧");
        StatService.onEvent(this.activity.context, AnalyticsEvents.accountInfoimproveClick, "AccountHomeActivity", 1, event);
        // A JSON failure is only printed; the StatService event above has already been sent by
        // then.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "下次吧");
            SensorsDataAPI.sharedInstance(this.activity.context).track(AnalyticsEvents.accountInfoimproveClick, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

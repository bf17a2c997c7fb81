/*
 * Handles the positive button of the account home info-improvement dialog. For type "certify" it
 * builds a certification intent from the user profile with the "my_popup" source. For any other
 * type it opens PerfectUserInfoActivity with infoList passed as the "complete_info" string list.
 * It then logs the click to both analytics SDKs with type "更新".
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.certify.PerfectUserInfoActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class AccountHomeCertifyClickListener implements View.OnClickListener {
    final AccountHomeActivity activity;
    final String type;
    /**
     * This list is handed to putStringArrayList, so its elements must be strings; it is read only
     * when the type is not "certify".
     */
    final ArrayList infoList;

    AccountHomeCertifyClickListener(AccountHomeActivity activity, String type, ArrayList infoList) {
        this.activity = activity;
        this.type = type;
        this.infoList = infoList;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.alertDialog.dismiss();
        Bundle bundle = new Bundle();
        Intent intent;
        if (this.type.equals("certify")) {
            intent = UrlIntentResolver.buildUserCertifyIntent(this.activity.context, this.activity.userProfile, "my_popup");
        } else {
            bundle.putStringArrayList("complete_info", this.infoList);
            intent = new Intent(this.activity.context, PerfectUserInfoActivity.class);
            intent.putExtras(bundle);
        }
        // Guards against the resolver returning null; in that case no screen opens, but the
        // analytics events below are still sent.
        if (intent != null) {
            this.activity.startActivity(intent);
        }
        HashMap<String, String> event = new HashMap();
        event.put("type", "更新");
        StatService.onEvent(this.activity.context, AnalyticsEvents.accountInfoimproveClick, "AccountHomeActivity", 1, event);
        // A JSONException from put is only printed, so a failed property object never stops the
        // auto-track call at the end.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "更新");
            SensorsDataAPI.sharedInstance(this.activity.context).track(AnalyticsEvents.accountInfoimproveClick, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * On click, closes the popup's dialog if there is one and opens the user certification screen.
 * UrlIntentResolver builds that screen's intent with no user and source "emr_focus". The click
 * then sends an "mr" event to the stat service and is reported to the analytics tracker.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FocusEntryClickListener implements View.OnClickListener {
    final MrGroupAdapter popup;

    FocusEntryClickListener(MrGroupAdapter popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (popup.dialog != null) {
            popup.dialog.dismiss();
        }
        Intent intent = UrlIntentResolver.buildUserCertifyIntent((Context) popup.activity, (UserInfo) null, "emr_focus");
        // The screen is started only when the resolver returns an intent, but the stat event below
        // is sent either way.
        if (intent != null) {
            popup.activity.startActivity(intent);
        }
        StatService.onEvent(popup.activity, AnalyticsEvents.mrFollowMrGoCertify, "mr", 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

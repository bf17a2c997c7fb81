/*
 * Click handler that loads the bounced-message page for the current message into relatedWebView,
 * building the URL from the user token and the message's msgId.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoadBouncedListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    LoadBouncedListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Records which page was requested; LoadSurveyNormalListener writes "normal" to the same
        // field.
        this.activity.cachedText = "bounced";
        String bouncedUrl = "https://mr.service.example/mrapi/api-show-bounced/" + this.activity.userToken
                + "?skipauth=1&msgid=" + this.activity.detail.msgId + "&device_type=android";
        this.activity.relatedWebView.loadUrl(bouncedUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

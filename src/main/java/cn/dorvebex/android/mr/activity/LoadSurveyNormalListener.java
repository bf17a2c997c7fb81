/*
 * Click handler that shows the survey page for the current message in relatedWebView, building the
 * URL from the user token and detail.msgId.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoadSurveyNormalListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    LoadSurveyNormalListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Marks relatedWebView's content as "normal"; LoadBouncedListener sets the same field to
        // "bounced" when it loads into that view.
        this.activity.cachedText = "normal";
        String surveyUrl = "https://mr.service.example/mrapi/api-show-survey/" + this.activity.userToken
                + "?skipauth=1&msgid=" + this.activity.detail.msgId + "&device_type=android";
        this.activity.relatedWebView.loadUrl(surveyUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Click handler that loads the survey-choose page for the current message into thirdWebView, with
 * the user token in the path and msgId as a query parameter.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoadSurveyChooseListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    LoadSurveyChooseListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Unlike the other survey loader, this one leaves cachedText unchanged and targets
        // thirdWebView rather than relatedWebView.
        String mrSurveyUrl = "https://mr.service.example/apisurvey/survey-choose/" + this.activity.userToken
                + "?skipauth=1&msgid=" + this.activity.detail.msgId + "&device_type=android";
        this.activity.thirdWebView.loadUrl(mrSurveyUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

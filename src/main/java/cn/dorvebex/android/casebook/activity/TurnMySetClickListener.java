/*
 * On tap, runs the page's turnMySet function in the activity's WebView through a javascript: URL,
 * then records the click for analytics.
 */
package cn.dorvebex.android.casebook.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TurnMySetClickListener implements View.OnClickListener {

    final CaseBookWebViewActivity activity;

    TurnMySetClickListener(CaseBookWebViewActivity caseBookWebViewActivity) {
        activity = caseBookWebViewActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.webView.loadUrl("javascript:turnMySet()");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * On tap, runs the page's openCaseMenu function inside the activity's WebView through a
 * javascript: URL, then reports the click to analytics.
 */
package cn.dorvebex.android.casebook.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenCaseMenuClickListener implements View.OnClickListener {

    final CaseBookWebViewActivity activity;

    OpenCaseMenuClickListener(CaseBookWebViewActivity caseBookWebViewActivity) {
        activity = caseBookWebViewActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.webView.loadUrl("javascript:openCaseMenu()");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

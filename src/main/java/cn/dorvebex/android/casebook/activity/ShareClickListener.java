/*
 * On tap, asks the page in the activity's WebView to run its doShare function through a
 * javascript: URL, then reports the click to analytics.
 */
package cn.dorvebex.android.casebook.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShareClickListener implements View.OnClickListener {

    final CaseBookWebViewActivity activity;

    ShareClickListener(CaseBookWebViewActivity caseBookWebViewActivity) {
        activity = caseBookWebViewActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.webView.loadUrl("javascript:doShare()");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

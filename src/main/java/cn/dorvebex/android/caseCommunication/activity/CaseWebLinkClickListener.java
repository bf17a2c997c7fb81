/*
 * Opens the case's web page in CaseWebViewActivity when the link view is tapped, passing the
 * address in the "url" extra.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseWebLinkClickListener implements View.OnClickListener {

    final CaseDetailActivity activity;

    CaseWebLinkClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity.activity, CaseWebViewActivity.class);
        // caseDetail must already be loaded, and hUrl is stored as it is, so a null value reaches
        // the web view screen as a null "url".
        bundle.putString("url", activity.caseDetail.hUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

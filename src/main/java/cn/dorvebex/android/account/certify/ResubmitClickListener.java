/*
 * Button handler for the confirm dialog that CertifyResponseHandler creates. It closes the
 * activity's confirmDialog and opens the licence editor with the stored checkUser card. It then
 * reports the click to the analytics helper.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ResubmitClickListener implements View.OnClickListener {
    final CertifyResponseHandler parent;

    ResubmitClickListener(CertifyResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        parent.owner.activity.confirmDialog.dismiss();
        parent.owner.activity.startLicenceEdit(parent.owner.activity.checkUser);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles the listener button of the dialog shown after a first "40001" reply. It dismisses the
 * dialog and opens the licence editor with the card info saved from that reply, reaching the
 * activity through the submit listener chain.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ResubmitDialogClickListener implements View.OnClickListener {
    final CertifySubmitResultListener host;

    ResubmitDialogClickListener(CertifySubmitResultListener host) {
        this.host = host;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        host.host.activity.optionDialog.dismiss();
        host.host.activity.openLicenceEdit(host.host.activity.checkUser);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

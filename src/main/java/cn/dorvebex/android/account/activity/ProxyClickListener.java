/*
 * Lets the save confirm dialog's confirm button reuse the certify button's behaviour by clicking
 * it programmatically, then closes the dialog.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProxyClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    ProxyClickListener(UserInfoActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // simulate a click on the certify button
        activity.certifyButton.performClick();
        // The dialog is dismissed only after performClick returns, so the certify handler runs
        // while the dialog is still showing.
        activity.saveConfirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

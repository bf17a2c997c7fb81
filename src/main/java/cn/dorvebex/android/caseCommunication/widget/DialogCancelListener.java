/*
 * The cancel button's listener for ActionDialog. It dismisses the dialog it was built with, then
 * records the click for analytics.
 */
package cn.dorvebex.android.caseCommunication.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DialogCancelListener implements View.OnClickListener{
    final ActionDialog dialog;

    DialogCancelListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        this.dialog.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

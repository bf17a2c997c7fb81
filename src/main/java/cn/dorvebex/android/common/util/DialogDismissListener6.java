/*
 * Click listener that closes its dialog and then records the click through
 * SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.common.util;

import android.app.Dialog;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class DialogDismissListener6 implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener6(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Dismissal runs before tracking, so the dialog is already closed if tracking fails.
        this.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

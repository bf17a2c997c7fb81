/*
 * Toggles the text size dialog from settings: a click while it is showing closes it, otherwise the
 * activity shows it.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ToggleDialogListener implements View.OnClickListener {
    final SettingActivity activity;

    ToggleDialogListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The null check comes first because the dialog may not have been created before the first
        // click.
        if (activity.textSizeDialog != null && activity.textSizeDialog.isShowing()) {
            activity.textSizeDialog.dismiss();
        } else {
            activity.showTextSizeDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Click listener that dismisses its GroupActionDialog and then reports the click through
 * SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.group.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Closes the action sheet (its cancel row).
 */
class DeleteClickListener implements View.OnClickListener {
    final GroupActionDialog dialog;

    DeleteClickListener(GroupActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dialog.dismiss();
        // Called after dismiss on every click, so each tap is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

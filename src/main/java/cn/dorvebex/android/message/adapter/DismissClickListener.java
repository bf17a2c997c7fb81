/*
 * Closes the dialog held by the given MrGroupAdapter, if one is open, then reports the click to
 * the analytics tracker.
 */
package cn.dorvebex.android.message.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissClickListener implements View.OnClickListener {
    final MrGroupAdapter popup;

    DismissClickListener(MrGroupAdapter popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The null check lets a click that has no dialog to close still get tracked.
        if (popup.dialog != null) {
            popup.dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

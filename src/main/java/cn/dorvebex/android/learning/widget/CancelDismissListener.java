/*
 * Handles clicks on InputDialog's cancel button: it dismisses the owner's dialog through its
 * package-private field, then reports the click to the Sensors Data auto-track helper.
 */
package cn.dorvebex.android.learning.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CancelDismissListener implements View.OnClickListener {

    final InputDialog owner;

    CancelDismissListener(InputDialog owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

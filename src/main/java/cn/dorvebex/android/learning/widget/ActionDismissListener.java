/*
 * Handles clicks on ActionDialog's cancel button: it dismisses the owner's dialog through its
 * package-private field, then reports the click to the Sensors Data auto-track helper.
 */
package cn.dorvebex.android.learning.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ActionDismissListener implements View.OnClickListener {

    final ActionDialog owner;

    ActionDismissListener(ActionDialog owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}

/*
 * Closes the activity's unbind dialog without starting an unbind, leaving mUnbindTask as it is,
 * and records the click for tracking.
 */
package cn.dorvebex.android.account.activity.binding;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UnbindDialogCancelListener implements View.OnClickListener {
    final UserBindingTypeActivity activity;

    UnbindDialogCancelListener(UserBindingTypeActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.mUnbindDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Handles the discard choice in the save confirm dialog: it dismisses the dialog and then finishes
 * the user info activity, closing the screen with no save step.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CancelExitListener implements View.OnClickListener {
    final UserInfoActivity activity;

    CancelExitListener(UserInfoActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.saveConfirmDialog.dismiss();
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

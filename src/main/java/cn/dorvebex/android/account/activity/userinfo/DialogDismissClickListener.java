/*
 * Handles the cancel button of the email verification dialog by dismissing the activity's dialog.
 * The builder listener keeps that dialog in the activity and reuses it, so a later tap shows the
 * same instance again without rebuilding it.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DialogDismissClickListener implements View.OnClickListener {
    final ShowEmailDialogClickListener dialogHolder;

    DialogDismissClickListener(ShowEmailDialogClickListener dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dialogHolder.activity.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

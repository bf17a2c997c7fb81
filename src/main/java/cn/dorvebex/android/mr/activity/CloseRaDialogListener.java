/*
 * Click handler for the right-hand button of the post-visit dialog: it closes that dialog on the
 * owning MessageDetailActivity and reports the click to Sensors analytics.
 */
package cn.dorvebex.android.mr.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 访后弹窗右侧按钮：关闭弹窗 **/
class CloseRaDialogListener implements View.OnClickListener {
    /**
     * The dialog is read from this activity at click time, not at construction, so it must already
     * be assigned when the button is tapped.
     */
    final MessageDetailActivity activity;

    CloseRaDialogListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismissing first means the analytics call below runs only after the dialog is gone.
        this.activity.visitChooseDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

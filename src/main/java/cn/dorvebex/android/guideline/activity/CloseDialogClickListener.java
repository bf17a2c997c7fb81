/*
 * Click listener that closes the activity's confirmDialog and then reports the clicked view to
 * Sensors Data auto-tracking. The @SensorsDataInstrumented annotation marks the method for that
 * tracking.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭弹窗
 */
class CloseDialogClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;

    CloseDialogClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        // 神策统计
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

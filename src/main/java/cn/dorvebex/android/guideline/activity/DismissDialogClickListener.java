/*
 * Click listener that closes the activity's fontSizeDialog and reports the click to Sensors Data.
 * Unlike SaveTextSizeClickListener, it writes nothing to preferences, so the level picked on the
 * seek bar is not stored.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 文字大小菜单消失
 */
class DismissDialogClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;

    DismissDialogClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.fontSizeDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Click listener that closes the activity's shareDialog without sharing, then reports the click to
 * Sensors Data. ShareChannelItemClickListener dismisses the same dialog once a channel has been
 * used.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 分享菜单消失
 */
class ShareDialogClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;

    ShareDialogClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.shareDialog.dismiss();

        //神策统计
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

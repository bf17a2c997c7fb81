/*
 * Closes the guideline download screen when its close button is tapped, then passes the view to
 * the auto-track helper after finish() has been requested.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 指南下载页关闭按钮监听器：点击后直接关闭当前 Activity 并记录埋点。
 */
class GuidelineCloseListener implements View.OnClickListener {
    final GuidelineDownloadListActivity activity;

    GuidelineCloseListener(GuidelineDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

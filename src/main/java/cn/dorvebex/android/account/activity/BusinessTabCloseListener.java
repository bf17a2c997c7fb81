/*
 * Closes the owning BusinessTabActivity on tap; finish() is called first, and the auto-track
 * helper still receives the view afterwards.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭按钮监听器：点击后直接关闭当前 Activity 并记录埋点。
 */
class BusinessTabCloseListener implements View.OnClickListener {
    final BusinessTabActivity activity;

    BusinessTabCloseListener(BusinessTabActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

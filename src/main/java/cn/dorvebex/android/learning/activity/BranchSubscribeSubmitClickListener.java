/*
 * Guards the list screen's confirm button on the activity's pendingCount. Below 1 it shows a toast
 * and stops; otherwise it calls submitSubscribe. The click is tracked on both paths.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 专科订阅列表"确定"按钮点击监听器
 */
class BranchSubscribeSubmitClickListener implements View.OnClickListener {

    final BranchSubscribeActivity activity;

    BranchSubscribeSubmitClickListener(BranchSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // pendingCount is a running tally kept by the row and select-all listeners, so this check
        // does not scan branches.
        if (activity.pendingCount < 1) {
            ToastUtil.showToast(activity, activity.getString(R.string.branch_subscribe_submit_click_listener_text));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        activity.submitSubscribe();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

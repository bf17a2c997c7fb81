/*
 * Handles the bubble screen's confirm button. With no bubbles selected in the picker it shows a
 * toast and stops; otherwise it hands off to the activity's submitSubscription. Both paths report
 * the click to the Sensors Data tracker before returning.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 专科订阅气泡列表"确定"按钮点击监听器
 */
class BranchSubscribeBubbleSubmitClickListener implements View.OnClickListener {

    final BranchSubscribeBubbleActivity activity;

    BranchSubscribeBubbleSubmitClickListener(BranchSubscribeBubbleActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Counts the picker widget's own selection, not the activity's selectedCount field.
        if (activity.bubblePicker.getSelectedItems().size() < 1) {
            ToastUtil.showToast(activity, activity.getString(R.string.branch_subscribe_submit_click_listener_text));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        activity.submitSubscription();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Retries saving the order from the order detail deleteDialog, the same dialog that
 * OrderDetailDialogHideClickListener hides. The given button is disabled, the dialog is hidden,
 * and any running SaveOrderTask is cancelled and replaced with a new one for activity.orderId.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 重试按钮对话框点击事件
class OrderDetailRetryClickListener implements View.OnClickListener {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    // 重试按钮
    final Button button;

    OrderDetailRetryClickListener(GiftOrderDetailActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 设置重试按钮不可用
        button.setEnabled(false);

        // 隐藏对话框
        activity.deleteDialog.hide();

        // 重新执行订单保存线程
        if (activity.saveOrderTask != null) {
            activity.saveOrderTask.cancel(true);
        }
        // The new task is stored in the field before it executes, so a later retry can cancel it
        // through saveOrderTask.
        activity.saveOrderTask = activity.new SaveOrderTask(activity.orderId);
        activity.saveOrderTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

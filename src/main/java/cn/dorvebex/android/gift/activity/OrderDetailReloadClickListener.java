/*
 * Confirms the order detail cancel dialog. The given button is disabled so repeat taps do nothing,
 * the dialog is hidden, and any running delete-order task is cancelled before a new
 * DeleteOrderTask for activity.orderId is started.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 处理对话框确认按钮点击事件
class OrderDetailReloadClickListener implements View.OnClickListener {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    // 提交按钮
    final Button button;

    OrderDetailReloadClickListener(GiftOrderDetailActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 设置提交按钮不可用
        button.setEnabled(false);

        // 隐藏对话框
        activity.cancelDialog.hide();

        // 取消正在执行的线程并重新启动
        if (activity.deleteOrderTask != null) {
            // Cancelling before the field is reassigned leaves deleteOrderTask pointing only at
            // the request started below.
            activity.deleteOrderTask.cancel(true);
        }
        activity.deleteOrderTask = activity.new DeleteOrderTask(activity.orderId);
        activity.deleteOrderTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

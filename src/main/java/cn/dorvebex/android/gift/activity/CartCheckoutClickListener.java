/*
 * Confirms a batch deletion from the shopping-cart delete dialog. The click disables the given
 * button, dismisses the activity's deleteDialog, cancels any delete task still running and starts
 * a new DeleteCartTask for the list passed at construction. activity.deleteDialog must be non-null
 * when the click arrives.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

// 处理删除确认按钮点击事件
class CartCheckoutClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftShoppingCartActivity activity;

    // 提交按钮
    final Button button;

    // 提交删除购物车列表
    final List list;

    CartCheckoutClickListener(GiftShoppingCartActivity activity, Button button, List list) {
        this.activity = activity;
        this.button = button;
        this.list = list;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 设置提交按钮不可用
        button.setEnabled(false);

        // 隐藏删除对话框
        activity.deleteDialog.dismiss();

        // 删除购物车项目
        if (activity.deleteTask != null) {
            // The earlier task is cancelled with interruption before the field is overwritten, so
            // deleteTask ends up referring only to the request started below.
            activity.deleteTask.cancel(true);
        }
        activity.deleteTask = activity.new DeleteCartTask(list);
        activity.deleteTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

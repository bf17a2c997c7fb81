/*
 * Confirms deletion of favorites. The click disables the passed button, dismisses the activity's
 * confirmDialog, cancels a running delete task and starts a GiftDeleteTask for the list given at
 * construction. It follows the same steps as CartCheckoutClickListener, but on
 * GiftCollectListActivity's fields.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

// 处理确认删除按钮点击事件
class CollectCheckoutClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftCollectListActivity activity;

    // 提交按钮
    final Button button;

    // 提交删除的收藏列表
    final List list;

    CollectCheckoutClickListener(GiftCollectListActivity activity, Button button, List list) {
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
        activity.confirmDialog.dismiss();

        // 删除收藏项目
        if(activity.deleteTask != null){
            // Cancelling the earlier task before the field is replaced keeps deleteTask referring
            // to the request started just below.
            activity.deleteTask.cancel(true);
        }
        activity.deleteTask = activity.new GiftDeleteTask(list);
        activity.deleteTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Hides the order detail activity's deleteDialog when its button is tapped. hide() keeps the
 * dialog object so it can be shown again, unlike the dismiss() calls in the cart and favorites
 * listeners.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 处理对话框隐藏按钮点击事件
class OrderDetailDialogHideClickListener implements View.OnClickListener {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    OrderDetailDialogHideClickListener(GiftOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 隐藏对话框
        activity.deleteDialog.hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

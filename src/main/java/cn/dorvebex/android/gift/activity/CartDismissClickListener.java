/*
 * Dismisses the shopping-cart delete dialog when its cancel button is tapped, without starting any
 * task. activity.deleteDialog must already be set, as CartDeleteClickListener does, or the call
 * throws NullPointerException.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 处理对话框取消按钮点击事件
class CartDismissClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftShoppingCartActivity activity;

    CartDismissClickListener(GiftShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 隐藏对话框
        activity.deleteDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Hides the order detail activity's cancelDialog on a button tap. This is the same dialog that
 * OrderDetailReloadClickListener hides before it deletes the order.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 处理对话框按钮点击事件
class OrderDetailHideClickListener implements View.OnClickListener {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    OrderDetailHideClickListener(GiftOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 隐藏对话框
        activity.cancelDialog.hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

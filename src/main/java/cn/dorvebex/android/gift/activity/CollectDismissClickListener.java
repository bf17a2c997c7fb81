/*
 * Dismisses the favorites confirmation dialog when cancel is tapped. It relies on
 * activity.confirmDialog having been set by CollectDeleteClickListener before the dialog could be
 * shown.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 取消，隐藏确认对话框
class CollectDismissClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftCollectListActivity activity;

    CollectDismissClickListener(GiftCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Shows the activity's share dialog when the share button is tapped and reports the click to
 * analytics. activity.shareDialog must exist before this listener can fire.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 处理分享按钮点击事件
class GiftDetailClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftDetailActivity activity;

    GiftDetailClickListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.shareDialog.show(); // 弹出分享菜单
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

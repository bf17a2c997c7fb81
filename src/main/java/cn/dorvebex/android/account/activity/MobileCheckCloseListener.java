/*
 * Finishes the old-phone verification screen when its close button is tapped, then records the tap
 * with the auto-track helper; nothing else is done first.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 旧手机校验页面关闭按钮监听器：点击后直接退出当前 Activity。
 */
class MobileCheckCloseListener implements View.OnClickListener {
    final UserMobileOldCheckByPassActivity activity;

    MobileCheckCloseListener(UserMobileOldCheckByPassActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Closes the home pop-up advert dialog held by the fragment when its close button is tapped, then
 * reports the tap to Sensors auto-tracking.
 */
package cn.dorvebex.android.home;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 首页弹窗广告关闭按钮点击监听，关闭当前 Dialog。
 */
class HomeDialogDismissListener implements View.OnClickListener {

    final HomeFragment home;

    HomeDialogDismissListener(HomeFragment fragment) {
        this.home = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is read from the fragment at click time, so the fragment must hold it before
        // this listener fires.
        home.dialogMainAd.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Toggles the more page's index popup from its button: a showing popup is dismissed, otherwise the
 * activity's showPopup is called, and the click is reported to analytics in both cases.
 */
package cn.dorvebex.android.drugs.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 更多页索引按钮点击监听
 */
class DrugsDetailMoreToggleClickListener implements android.view.View.OnClickListener {

    private final DrugsDetailMoreActivity moreActivity;

    DrugsDetailMoreToggleClickListener(DrugsDetailMoreActivity moreActivity) {
        this.moreActivity = moreActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A null popup counts as not showing, so the tap goes to showPopup.
        if (moreActivity.popupWindow != null && moreActivity.popupWindow.isShowing()) {
            moreActivity.popupWindow.dismiss();
        } else {
            moreActivity.showPopup();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * The font-size button on the guideline detail page. It dismisses the font-size dialog when it is
 * showing, and otherwise asks the activity to show it.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuidelineDialogToggleListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;

    GuidelineDialogToggleListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null dialog and a hidden dialog both go to showFontSizeDialog, so the first tap works
        // before any dialog exists.
        if (activity.fontSizeDialog != null && activity.fontSizeDialog.isShowing()) {
            activity.fontSizeDialog.dismiss();
        } else {
            activity.showFontSizeDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}

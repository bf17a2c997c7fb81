/*
 * Shows the share widget of the PPT detail activity, reached through a PptHost, when the view is
 * tapped.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Shows the share widget of the PPT activity. */
class PptHostClickListener implements View.OnClickListener {

    /**
     * Gives access to the activity whose shareWidget is shown.
     */
    final PptHost pptHolder;

    PptHostClickListener(PptHost pptHolder) {
        this.pptHolder = pptHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        pptHolder.activity.shareWidget.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * The share button on the guideline detail page. It opens the share dialog for the loaded
 * guideline, and before the guideline has loaded it only records the click.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuidelineItemClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;

    GuidelineItemClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no guideline yet, the click is still tracked, but no dialog opens.
        if( activity.guideline == null ){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        activity.showShareDialog( activity.guideline );

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

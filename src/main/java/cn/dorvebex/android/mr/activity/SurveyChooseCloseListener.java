/*
 * Close button handler for the survey-choose web screen that finishes the activity, first hiding a
 * shown custom view on platform versions before KitKat.
 */
package cn.dorvebex.android.mr.activity;

import android.os.Build;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SurveyChooseCloseListener implements View.OnClickListener {
    final MrSurveyChooseWebViewActivity activity;

    SurveyChooseCloseListener(MrSurveyChooseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // On KitKat and later the custom view is not touched here. In every case the activity then
        // finishes, unlike WebViewCloseListener, which returns early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (this.activity.customViewClient != null && this.activity.customViewShown) {
                this.activity.customViewClient.onHideCustomView();
            }
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Toggles the text size dialog of NewsDetailActivity. A click dismisses the dialog when it is
 * showing and otherwise asks the activity to show it, and then the click is reported to Sensors
 * Data tracking.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailDialogClickListener
    implements android.view.View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailDialogClickListener(NewsDetailActivity newsdetailactivity) {
        activity = newsdetailactivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        if(activity.textSizeDialog != null && activity.textSizeDialog.isShowing()) {
            activity.textSizeDialog.dismiss();
        } else {
            activity.showTextSizeDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}

/*
 * Closes the text size dialog on the news detail screen without writing the size to preferences;
 * activity.textSizeValue keeps whatever the seek bar last set.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailDismissClickListener implements View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailDismissClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.textSizeDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Closes the PPT reader. When the reader was opened from a push or a link, the main tab screen is
 * started first, so the user lands in the app rather than leaving it.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Leaves the PPT reader and restores external entry points to the main tab screen. */
class NewsPptExitClickListener implements View.OnClickListener {

    final NewsPPTDetailActivity pptActivity;

    NewsPptExitClickListener(NewsPPTDetailActivity pptActivity) {
        this.pptActivity = pptActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if ("push".equals(pptActivity.fromSource) || "link".equals(pptActivity.fromSource)) {
            Intent intent = new Intent(pptActivity.context, MainTabActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainTabActivity in the task to the front
            // and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pptActivity.startActivity(intent);
        }
        pptActivity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

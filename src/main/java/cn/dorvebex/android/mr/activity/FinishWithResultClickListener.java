/*
 * Click handler that closes MrAccountHomeActivity. Before finishing, it sets RESULT_OK when the
 * current fragment's status is 1 or when hasOtherTab is set.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FinishWithResultClickListener implements View.OnClickListener {

    final MrAccountHomeActivity activity;

    FinishWithResultClickListener(MrAccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.currentFragment != null && this.activity.currentFragment.status == 1) {
            // Sends the activity's own launch intent back as the result data.
            this.activity.setResult(Activity.RESULT_OK, this.activity.getIntent());
        }
        // Runs after the fragment check, so when both conditions hold, this call replaces the
        // result with RESULT_OK and null data.
        if (this.activity.hasOtherTab) {
            this.activity.setResult(Activity.RESULT_OK);
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Close handler for the guide VIP screen that always finishes the activity. When the screen was
 * opened with from equal to "quick" and resultFlag is 1, it first sets RESULT_OK with resultData
 * "success" for the caller.
 */
package cn.dorvebex.android.guideline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuideVipCloseClickListener implements View.OnClickListener {
    final GuideVipActivity activity;

    GuideVipCloseClickListener(GuideVipActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if ("quick".equals(activity.from) && activity.resultFlag == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("resultData", "success");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // setResult has to run before finish() for the caller to receive this result.
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

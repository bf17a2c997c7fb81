/*
 * Closes CaseDetailActivity when tapped. If the activity's needsReload flag is set, it first
 * returns RESULT_OK with an isEditSuccess extra.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EditResultClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    EditResultClickListener(final CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A result is set only when needsReload is true, so the extra is always true; otherwise
        // this listener sets no result before finishing. setResult has to come before finish to
        // reach the caller.
        if (activity.needsReload) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditSuccess", activity.needsReload);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

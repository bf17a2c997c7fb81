/*
 * Handles the back button on the debate detail screen. It may first start the main tab screen,
 * then returns the loaded debate to the caller as the result, and closes the detail screen.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArgueDetailBackClickListener implements View.OnClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailBackClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The main tab activity is started only for these three sources. Any other value,
        // including null, skips it, because equals is called on the literal and not on the field.
        if ("push".equals(this.activity.fromSource) || "link".equals(this.activity.fromSource)
                || "ad_loading".equals(this.activity.fromSource)) {
            Intent intent = new Intent(this.activity.context, MainTabActivity.class);
            activity.startActivity(intent);
        }
        // The result holds the debate under "data" and is set only once data has loaded. Otherwise
        // finish leaves Android's default result, RESULT_CANCELED, with no extras.
        if (this.activity.dataLoaded) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", this.activity.argue);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            this.activity.setResult(Activity.RESULT_OK, intent);
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

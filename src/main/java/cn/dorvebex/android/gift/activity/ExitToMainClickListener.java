/*
 * Handles leaving the gift detail screen. It first opens MainTabActivity when the screen was
 * entered from a push, a link or an ad loading source. It returns RESULT_OK when resultChanged is
 * 1, and then finishes the activity.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ExitToMainClickListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    ExitToMainClickListener(GiftDetailActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Calling equals on the literals also handles a null fromSource, which, like any other
        // source, skips the main screen and only finishes.
        if ("push".equals(this.activity.fromSource) || "link".equals(this.activity.fromSource) || "ad_loading".equals(this.activity.fromSource)) {
            this.activity.startActivity(new Intent(this.activity.context, MainTabActivity.class));
        }
        // For any other value no result is set here.
        if (this.activity.resultChanged == 1) {
            this.activity.setResult(Activity.RESULT_OK);
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

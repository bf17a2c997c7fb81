/*
 * Handles the header close button. Unlike back, it skips fullscreen video and web history and
 * closes the activity at once.
 */
package cn.dorvebex.android.casebook.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CloseClickListener implements View.OnClickListener {

    final CaseBookWebViewActivity activity;

    CloseClickListener(CaseBookWebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // For the push, link and ad_loading sources, the main tab screen is started before
        // finishing, as on the back path.
        if (activity.fromSource != null && ("push".equals(activity.fromSource) || "link".equals(activity.fromSource) || "ad_loading".equals(activity.fromSource))) {
            Intent intent = new Intent(activity.context, MainTabActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Handles the header back button with the same three-step order as
 * CaseBookWebViewActivity.onBackPressed. It reads the activity's package-level fields directly.
 */
package cn.dorvebex.android.casebook.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BackClickListener implements View.OnClickListener {

    final CaseBookWebViewActivity activity;

    BackClickListener(CaseBookWebViewActivity activity) {

        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A fullscreen video is closed first, then web history is walked back. Only when neither
        // applies does the activity close, starting the main tab screen first for the push, link
        // and ad_loading sources.
        if(activity.fullscreenChromeClient != null && activity.customViewShowing) {
            activity.fullscreenChromeClient.onHideCustomView();
        } else if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            if (activity.fromSource != null && ("push".equals(activity.fromSource) || "link".equals(activity.fromSource) || "ad_loading".equals(activity.fromSource))) {
                Intent intent = new Intent(activity.context, MainTabActivity.class);
                activity.startActivity(intent);
            }
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

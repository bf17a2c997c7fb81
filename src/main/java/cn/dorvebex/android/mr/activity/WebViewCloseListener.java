/*
 * Close button handler for the web view screen. Before KitKat, if a full-screen custom view is
 * showing, a click only hides it; otherwise the activity finishes.
 */
package cn.dorvebex.android.mr.activity;

import android.os.Build;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class WebViewCloseListener implements View.OnClickListener {
    final MrWebViewActivity activity;

    WebViewCloseListener(MrWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (this.activity.customViewClient != null && this.activity.fullscreen) {
                this.activity.customViewClient.onHideCustomView();
                // Tracking happens before the early return, so this click is still recorded even
                // though the screen stays open.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

/*
 * Close button handler for the popup that PopupBoxTask sets up: it hides the task's root view with
 * GONE, so the view takes no layout space, then reports the click to Sensors tracking.
 */
package cn.dorvebex.android.mr.loader;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HidePopupClickListener implements View.OnClickListener {
    final PopupBoxTask owner;
    HidePopupClickListener(PopupBoxTask owner){
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        owner.rootView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

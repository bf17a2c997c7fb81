/*
 * Toggles edit mode on the downloading fragment's adapter, which relabels the edit button and
 * shows or hides row delete controls, then records the click with the Sensors Data auto-track
 * helper.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DownloadEditClickListener implements View.OnClickListener {
    final OffLineDownloadingFragment fragment;

    DownloadEditClickListener(OffLineDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        fragment.getAdapter().toggleEditMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

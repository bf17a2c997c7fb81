/*
 * Passes the clicked PdfDownloadAdapter row's bind-time position to the adapter's listener, then
 * reports the click to SensorsData tracking. There is no null check, so the listener must be set
 * before any click.
 */
package cn.dorvebex.android.adapter3;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DownloadClickListener implements View.OnClickListener {
    final  PdfDownloadAdapter adapter;
    final  int position;
    DownloadClickListener(PdfDownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        adapter.listener.onItemClick(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

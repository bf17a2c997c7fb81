/*
 * Asks the given MrGroupAdapter to open the detail view for the DoctorInfo's messageInfo, then
 * records the click for analytics.
 */
package cn.dorvebex.android.message.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MrDetailClickListener implements View.OnClickListener {
    final MrGroupAdapter popup;
    final cn.dorvebex.android.mr.model.DoctorInfo item;

    MrDetailClickListener(MrGroupAdapter popup, cn.dorvebex.android.mr.model.DoctorInfo item) {
        this.popup = popup;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The item is captured when the listener is built, so each row's listener opens that row's
        // message.
        popup.openMessageDetail(item.messageInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

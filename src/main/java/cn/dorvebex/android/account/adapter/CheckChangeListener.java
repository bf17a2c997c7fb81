/*
 * Forwards a checkbox change from a SelectableAdapter row to that adapter's OnItemCheckListener,
 * if one is set, with the row position fixed at bind time and the new checked state, then reports
 * the tap to Sensors Data tracking.
 */
package cn.dorvebex.android.account.adapter;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final SelectableAdapter owner;
    final int position;

    CheckChangeListener (SelectableAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (this.owner.listener != null) {
            this.owner.listener.onItemChecked(this.position, b);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

}

/*
 * Closes the fragment's sort popup on a click, then reports the click to Sensors Data analytics.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Dismisses the popup window if it is showing. */
class PopupCloseClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    PopupCloseClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // sortPopup is dereferenced with no null check, so this listener assumes the popup already
        // exists. The isShowing test skips dismissing a window that is already closed.
        if (owner.sortPopup.isShowing()) {
            owner.sortPopup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

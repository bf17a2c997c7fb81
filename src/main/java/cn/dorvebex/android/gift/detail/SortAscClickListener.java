/*
 * Handles a tap on one option of the sort popup. It sets owner.sortDesc to true and leaves
 * sortDefaultOption as the only selected option of three, then redraws the labels.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Selects the default option, marks it as chosen and refreshes the sort labels. */
class SortAscClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    SortAscClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Of the three option listeners, only this one sets sortDesc to true; the other two set it
        // to false.
        owner.sortDesc = true;
        owner.sortDefaultOption.setSelected(true);
        owner.sortAscOption.setSelected(false);
        owner.sortDescOption.setSelected(false);
        // No reload starts here. The choice is only stored and shown, and the labels are refreshed
        // after the flags so they match.
        owner.updateSortLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

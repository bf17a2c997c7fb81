/*
 * Marks sortAscOption as the single selected sort option and clears sortDesc. It then refreshes
 * the sort labels and reports the click to analytics.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Selects the ascending option and refreshes the sort labels. */
class SortDescClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    SortDescClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.sortDesc = false;
        // Exactly one of the three option views ends up selected, as in the other two option
        // listeners, which keeps the options mutually exclusive.
        owner.sortDefaultOption.setSelected(false);
        owner.sortAscOption.setSelected(true);
        owner.sortDescOption.setSelected(false);
        owner.updateSortLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
